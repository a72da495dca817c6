/*
 * Displays an agent's bio screen by extending AgentBioFragment with argument injection, view
 * binding and thread dispatch, using the AndroidAnnotations runtime API. A FragmentBuilder_ packs
 * style, agent, user, device and price into the arguments Bundle, and onCreate copies them back
 * into the inherited fields. Once the view exists, onViewCreated fires this fragment's notifier,
 * which calls onViewChanged to look up every child view, attach the click handlers and then run
 * initialSetup and afterViewBinding. Most overridden callbacks re-post the base implementation to
 * the UI thread; onReconnectEvent instead runs on a background executor.
 */
package com.galterix.rewandroid.ui.details;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.map.ListingSelectData;
import com.galterix.rewandroid.model.MortgageResults;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.dynamic_search.SearchUpdateData;
import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.model.search.search_results.VisibleListings;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.views.Avatar;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgentBioFragment_
  extends AgentBioFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Per-fragment notifier; onCreate makes it the current one just long enough for init_ to
   * register this fragment as its listener.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Root view from onCreateView, the only source for internalFindViewById; null before creation
   * and after onDestroyView.
   */
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier swaps the static current notifier and returns the old one, so the
    // registration inside init_ lands on onViewChangedNotifier_ rather than on some other
    // component's notifier; restoring the previous one afterwards keeps nested components
    // unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so the base class already sees the injected style, agent, user,
    // device and price fields during its own onCreate.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null rather than throwing when no view exists, which is why onViewChanged guards
    // each listener with a null check.
    return (contentView_== null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base class gets the first chance to supply a view; the layout below is inflated only
    // when it returns null.
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
    	// attachToRoot is false because the fragment manager adds the returned view to the
    	// container itself; attaching here too would add it twice.
    	contentView_ = inflater.inflate(R.layout.fragment_agent_bio, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping every view reference lets the old hierarchy be collected while the fragment
    // instance stays alive, for example on the back stack; the next onViewChanged reassigns them
    // all.
    this.contentView_ = null;
    this.card_view = null;
    this.action_bar_title = null;
    this.toolbar = null;
    this.avatar = null;
    this.agentName = null;
    this.agentTagline = null;
    this.agentWebsite = null;
    this.agentWebsiteTitle = null;
    this.agentEmail = null;
    this.agentEmailTitle = null;
    this.agentPhone = null;
    this.agentCellPhone = null;
    this.agentHomePhone = null;
    this.agentOfficePhone = null;
    this.agentPhoneTitle = null;
    this.agentCellPhoneTitle = null;
    this.agentHomePhoneTitle = null;
    this.agentOfficePhoneTitle = null;
    this.agentBioAboutTitle = null;
    this.agentBioAboutContents = null;
    this.agentEmailIcon = null;
    this.agentWebsiteIcon = null;
    this.agentPhoneIcon = null;
    this.agentCellPhoneIcon = null;
    this.agentHomePhoneIcon = null;
    this.agentOfficePhoneIcon = null;
    this.agentPhoneContainer = null;
    this.agentCellPhoneContainer = null;
    this.agentHomePhoneContainer = null;
    this.agentOfficePhoneContainer = null;
    this.agentDetailsContainer = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Registers with whatever notifier is current, which onCreate has set to
    // onViewChangedNotifier_.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires only after super.onViewCreated, so contentView_ is set and the lookups in
    // onViewChanged find real views.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  /**
   * Called once per view creation through the notifier. It assigns all the inherited view fields
   * from the inflated layout, wires the icon clicks, and only then calls initialSetup followed by
   * afterViewBinding, so both can rely on every field being bound and every listener in place. A
   * missing id leaves its field null and skips its listener.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
    action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
    toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
    avatar = ((Avatar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_avatar));
    agentName = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_name));
    agentTagline = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_tagline));
    agentWebsite = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_website));
    agentWebsiteTitle = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_website_title));
    agentEmail = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_email));
    agentEmailTitle = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_email_title));
    agentPhone = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_phone));
    agentCellPhone = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_cell_phone));
    agentHomePhone = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_home_phone));
    agentOfficePhone = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_office_phone));
    agentPhoneTitle = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_phone_title));
    agentCellPhoneTitle = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_cell_phone_title));
    agentHomePhoneTitle = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_home_phone_title));
    agentOfficePhoneTitle = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_office_phone_title));
    agentBioAboutTitle = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_bio_about_title));
    agentBioAboutContents = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_bio_about_contents));
    agentEmailIcon = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_email_icon));
    agentWebsiteIcon = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_website_icon));
    agentPhoneIcon = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_phone_icon));
    agentCellPhoneIcon = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_cell_phone_icon));
    agentHomePhoneIcon = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_home_phone_icon));
    agentOfficePhoneIcon = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_office_phone_icon));
    agentPhoneContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_phone_container));
    agentCellPhoneContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_cell_phone_container));
    agentHomePhoneContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_home_phone_container));
    agentOfficePhoneContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_profile_office_phone_container));
    agentDetailsContainer = ((LinearLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_details_container));
    if (agentPhoneIcon!= null) {
      // All four phone icons share phoneButtonOnClick and pass the clicked view along, so the base
      // method has to tell from that view which number was tapped.
      agentPhoneIcon.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          AgentBioFragment_.this.phoneButtonOnClick(view);
        }

      }
      );
    }
    if (agentOfficePhoneIcon!= null) {
      agentOfficePhoneIcon.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          AgentBioFragment_.this.phoneButtonOnClick(view);
        }

      }
      );
    }
    if (agentHomePhoneIcon!= null) {
      agentHomePhoneIcon.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          AgentBioFragment_.this.phoneButtonOnClick(view);
        }

      }
      );
    }
    if (agentCellPhoneIcon!= null) {
      agentCellPhoneIcon.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          AgentBioFragment_.this.phoneButtonOnClick(view);
        }

      }
      );
    }
    // Email and website handlers take no argument because each maps to a single icon.
    if (agentEmailIcon!= null) {
      agentEmailIcon.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          AgentBioFragment_.this.emailButtonOnClick();
        }

      }
      );
    }
    if (agentWebsiteIcon!= null) {
      agentWebsiteIcon.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          AgentBioFragment_.this.websiteButtonOnClick();
        }

      }
      );
    }
    // Order matters: initialSetup runs before afterViewBinding, both after every lookup and
    // listener above.
    initialSetup();
    afterViewBinding();
  }

  private void injectFragmentArguments_() {
    // A missing Bundle or a missing key leaves the matching field at whatever value it already
    // held, usually null; the key strings must match the ones FragmentBuilder_ writes.
    Bundle args_ = getArguments();
    if (args_!= null) {
      if (args_.containsKey("style")) {
        style = ((Style) args_.getParcelable("style"));
      }
      if (args_.containsKey("assignedAgent")) {
        assignedAgent = ((InfoAgent) args_.getParcelable("assignedAgent"));
      }
      if (args_.containsKey("user")) {
        user = ((User) args_.getParcelable("user"));
      }
      if (args_.containsKey("device")) {
        device = ((Device) args_.getParcelable("device"));
      }
      if (args_.containsKey("price")) {
        price = args_.getString("price");
      }
    }
  }

  @Override
  protected void updateStyle() {
    // Each override of this kind wraps the super call in a Runnable and hands it to
    // UiThreadExecutor with an empty id and zero delay, so the base implementation runs on the
    // main thread whatever thread the caller is on. The call returns before the work has been
    // done.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.updateStyle();
      }
    }, 0L);
  }

  @Override
  protected void showCompleteTaskDialog(final int resString) {
    // resString is final so the anonymous Runnable can capture it; the same holds for every
    // parameter passed through below.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.showCompleteTaskDialog(resString);
      }
    }, 0L);
  }

  @Override
  protected void showProgressTaskDialog(final int resString) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.showProgressTaskDialog(resString);
      }
    }, 0L);
  }

  @Override
  protected void dismissProgressDialog() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.dismissProgressDialog();
      }
    }, 0L);
  }

  @Override
  public void setIcon(final com.rey.material.widget.ImageView imageView, final int imageResID) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.setIcon(imageView, imageResID);
      }
    }, 0L);
  }

  @Override
  public void onNewMessage(final int newMessageCount) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.onNewMessage(newMessageCount);
      }
    }, 0L);
  }

  @Override
  public void onNewSearch(final int newSearchCount) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.onNewSearch(newSearchCount);
      }
    }, 0L);
  }

  @Override
  public void onNewFavorite(final int newFavoriteCount) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.onNewFavorite(newFavoriteCount);
      }
    }, 0L);
  }

  /**
   * Event callbacks from here through onREWContextEvent are marshalled to the UI thread in the
   * same way, so the base handlers can touch views directly; events arrive on the main thread in
   * the order they were posted.
   */
  @Override
  public void onStateEvent(final StateEvent event) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.onStateEvent(event);
      }
    }, 0L);
  }

  @Override
  public void onSearchEvent(final DynamicSearch dynamicSearch) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.onSearchEvent(dynamicSearch);
      }
    }, 0L);
  }

  @Override
  public void onSearchResultEvent(final SearchResults searchResults) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.onSearchResultEvent(searchResults);
      }
    }, 0L);
  }

  @Override
  public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.onRefineSearchEvent(searchUpdateData);
      }
    }, 0L);
  }

  @Override
  public void onListingSelectEvent(final ListingSelectData listingSelectData) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.onListingSelectEvent(listingSelectData);
      }
    }, 0L);
  }

  @Override
  public void onVisibleListingEvent(final VisibleListings visibleListings) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.onVisibleListingEvent(visibleListings);
      }
    }, 0L);
  }

  @Override
  public void onDetailListing(final ListingDetails listingDetails) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.onDetailListing(listingDetails);
      }
    }, 0L);
  }

  @Override
  public void onMortgageResult(final MortgageResults mortgageResults) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.onMortgageResult(mortgageResults);
      }
    }, 0L);
  }

  @Override
  public void onListingNoteEvent(final String note) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.onListingNoteEvent(note);
      }
    }, 0L);
  }

  @Override
  public void onSignInPrompt(final Boolean isOptional) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.onSignInPrompt(isOptional);
      }
    }, 0L);
  }

  @Override
  public void onErrorEvent(final REWError error) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.onErrorEvent(error);
      }
    }, 0L);
  }

  @Override
  public void onEulaAcceptedEvent(final Boolean event) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.onEulaAcceptedEvent(event);
      }
    }, 0L);
  }

  @Override
  public void onREWContextEvent(final Boolean isFullUpdate) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AgentBioFragment_.super.onREWContextEvent(isFullUpdate);
      }
    }, 0L);
  }

  @Override
  public void onReconnectEvent(final REWError.ErrorHandler handler) {
    // Unlike the other overrides, this one runs the base onReconnectEvent on a background
    // executor, again with an empty id, zero delay and an empty serial, so it must not touch views
    // directly.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        // The catch forwards any Throwable to the process-wide default uncaught exception handler,
        // so a failure inside the background task is reported the same way as an uncaught
        // exception on an ordinary thread.
        try {
          AgentBioFragment_.super.onReconnectEvent(handler);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  /**
   * Fluent builder whose setters write into the inherited args Bundle under the same keys that
   * injectFragmentArguments_ reads; a setter that is never called leaves its field unset in the
   * new fragment.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, AgentBioFragment> {


    @Override
    public AgentBioFragment build() {
      // Instantiates this subclass rather than AgentBioFragment so the injection, binding and
      // thread dispatch above apply to the returned fragment.
      AgentBioFragment_ fragment_ = new AgentBioFragment_();
      // Arguments are set before the fragment is attached, which Android requires; they are read
      // back in onCreate through init_.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ style(Style style) {
      // Style, InfoAgent, User and Device are stored with putParcelable, so each must implement
      // Parcelable; price is stored as a plain String.
      args.putParcelable("style", (style));
      return this;
    }

    public FragmentBuilder_ assignedAgent(InfoAgent assignedAgent) {
      args.putParcelable("assignedAgent", (assignedAgent));
      return this;
    }

    public FragmentBuilder_ user(User user) {
      args.putParcelable("user", (user));
      return this;
    }

    public FragmentBuilder_ device(Device device) {
      args.putParcelable("device", (device));
      return this;
    }

    public FragmentBuilder_ price(String price) {
      args.putString("price", price);
      return this;
    }

  }
}
