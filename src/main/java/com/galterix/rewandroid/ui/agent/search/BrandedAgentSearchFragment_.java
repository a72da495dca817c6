/*
 * Subclass of BrandedAgentSearchFragment that wires the fragment up through the AndroidAnnotations
 * runtime. It copies builder arguments into fields and restores saved agent results. It inflates
 * fragment_agent_search when the parent returns no view, and binds views by id once onViewCreated
 * fires. View binding goes through a per-instance OnViewChangedNotifier, which is the current
 * notifier only while onCreate runs, so the listener registered in init_ attaches to this
 * instance. Most overridden methods re-run the parent's method on the UI thread via
 * UiThreadExecutor, while onReconnectEvent, updateContext and getBrandedAgents run it on
 * BackgroundExecutor, so callers may invoke them from any thread.
 */
package com.galterix.rewandroid.ui.agent.search;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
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
import com.galterix.rewandroid.rew.agent.AgentResult;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.common.REWToast_;
import com.rey.material.widget.ImageView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BrandedAgentSearchFragment_
  extends BrandedAgentSearchFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Collects the listener registered in init_; onViewCreated fires it so that onViewChanged binds
   * this instance's views.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Root view returned by onCreateView. internalFindViewById searches only under it, and it is
   * cleared in onDestroyView, so lookups return null between view lifecycles.
   */
  private View contentView_;

  /** Launch this fragment using BrandedAgentSearchFragment_.FragmentBuilder_.build() */
  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped in only for the span of init_, so
    // registerOnViewChangedListener attaches to this fragment's notifier; the previous notifier is
    // restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so the injected arguments, rewToast and the restored
    // agentResults are already set when the parent's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView. The cast is unchecked, so a wrong
    // T only fails where the result is used.
    return (contentView_ == null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The parent's view takes priority; the layout is inflated only when the parent returns null,
    // with attachToRoot false because the fragment manager adds the view itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_agent_search, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Every bound view is dropped after super returns, so no field keeps the destroyed hierarchy;
    // onViewChanged rebinds them for the next view.
    super.onDestroyView();
    contentView_ = null;
    this.card_view = null;
    this.action_bar_title = null;
    this.toolbar = null;
    this.agentSearch = null;
    this.progressBar = null;
    this.listview = null;
    this.noticeContainer = null;
    this.AgentFindNotice = null;
    this.AgentSearchNoticeDetailed = null;
    this.autocompleteProgressBar = null;
    this.noticeContainer = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    rewToast = REWToast_.getInstance_(getActivity());
    // With a null bundle, as on first creation, agentResults keeps its initial value.
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The parent setup runs first, then the notifier calls onViewChanged, which binds views and
    // runs the setup hooks.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Stores arguments in the inherited args Bundle. Only style and user have setters here, so
   * agent, device and comingFromSplash, although read by injectFragmentArguments_, are never set
   * through this builder.
   */
  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, BrandedAgentSearchFragment>
  {


    @Override
    public BrandedAgentSearchFragment build() {
      // build returns this subclass rather than the bare parent, so the view binding and thread
      // routing apply.
      BrandedAgentSearchFragment_ fragment_ = new BrandedAgentSearchFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
    
    public FragmentBuilder_ style(Style style) {
      args.putParcelable("style", style);
      return this;
    }

    public FragmentBuilder_ user(User user) {
      args.putParcelable("user", user);
      return this;
    }

  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup yields null when the id is absent from the current layout, so any of these
    // fields may be null.
    card_view = ((CardView) hasViews.internalFindViewById(R.id.card_view));
    action_bar_title = ((TextView) hasViews.internalFindViewById(R.id.action_bar_title));
    toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.activity_toolbar));
    agentSearch = ((EditText) hasViews.internalFindViewById(R.id.agent_search_bar));
    progressBar = ((CircularProgressView) hasViews.internalFindViewById(R.id.agent_search_progress_bar));
    listview = ((RecyclerView) hasViews.internalFindViewById(R.id.agent_list));
    noticeContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.agentSearchNoticeContainer));
    AgentFindNotice = ((TextView) hasViews.internalFindViewById(R.id.findAgent));
    AgentSearchNoticeDetailed = ((TextView) hasViews.internalFindViewById(R.id.agentSearch));
    autocompleteProgressBar = ((CircularProgressView) hasViews.internalFindViewById(R.id.autocomplete_loading_indicator));
    {
      // The privacy link is optional; if the view is missing, no click listener is attached.
      View view = hasViews.internalFindViewById(R.id.privacy_policy_link);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            BrandedAgentSearchFragment_.this.openPrivacyPolicy(view);
          }

        }
        );
      }
    }
    // These hooks run only after every field above is bound, so each one may use those views; they
    // run again each time a new view is created.
    initialSetup();
    afterViewBinding();
    afterView();
    initAutocompleteActionBar();
  }

  private void injectFragmentArguments_() {
    // Only keys that are present are copied, so a missing key leaves its field at the parent's
    // default, and a null arguments Bundle skips all of them.
    Bundle args = getArguments();
    if (args!= null) {
      if (args.containsKey("style")) {
        style = ((Style) args.getParcelable("style"));
      }
      if (args.containsKey("user")) {
        user = ((User) args.getParcelable("user"));
      }
      if (args.containsKey("agent")) {
        agent = ((InfoAgent) args.getParcelable("agent"));
      }
      if (args.containsKey("device")) {
        device = ((Device) args.getParcelable("device"));
      }
      if (args.containsKey("comingFromSplash")) {
        comingFromSplash = args.getBoolean("comingFromSplash");
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // agentResults is the only value this class saves; restoreSavedInstanceState_ reads it back
    // under the same key.
    outState.putParcelableArrayList("agentResults", this.agentResults);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return ;
    }
    this.agentResults = savedInstanceState.getParcelableArrayList("agentResults");
  }

  @Override
  protected void updateStyle() {
    // The delay of 0 asks for no wait; the parent method runs on the UI thread whichever thread
    // called updateStyle.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.updateStyle();
      }
    }
    , 0);
  }

  @Override
  protected void showCompleteTaskDialog(final int resString) {
    // The argument is final so the Runnable can capture it, and it is passed through unchanged.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.showCompleteTaskDialog(resString);
      }
    }
    , 0);
  }

  @Override
  protected void showProgressTaskDialog(final int resString) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.showProgressTaskDialog(resString);
      }
    }
    , 0);
  }

  @Override
  protected void dismissProgressDialog() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.dismissProgressDialog();
      }
    }
    , 0);
  }

  @Override
  public void setIcon(final com.rey.material.widget.ImageView imageView, final int imageResID) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.setIcon(imageView, imageResID);
      }
    }
    , 0);
  }

  @Override
  public void onNewMessage(final int unread) {
    // Event callbacks like this one may arrive off the main thread; posting keeps the parent's
    // view updates on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.onNewMessage(unread);
      }
    }
    , 0);
  }

  @Override
  public void onNewSearch(final int newSearchCount) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.onNewSearch(newSearchCount);
      }
    }
    , 0);
  }

  @Override
  public void onNewFavorite(final int newFavoriteCount) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.onNewFavorite(newFavoriteCount);
      }
    }
    , 0);
  }

  @Override
  public void onStateEvent(final StateEvent stateEvent) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.onStateEvent(stateEvent);
      }
    }
    , 0);
  }

  @Override
  public void onSearchEvent(final DynamicSearch dynamicSearch) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.onSearchEvent(dynamicSearch);
      }
    }
    , 0);
  }

  @Override
  public void onSearchResultEvent(final SearchResults searchResults) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.onSearchResultEvent(searchResults);
      }
    }
    , 0);
  }

  @Override
  public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.onRefineSearchEvent(searchUpdateData);
      }
    }
    , 0);
  }

  @Override
  public void onListingSelectEvent(final ListingSelectData listingSelectData) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.onListingSelectEvent(listingSelectData);
      }
    }
    , 0);
  }

  @Override
  public void onVisibleListingEvent(final VisibleListings listings) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.onVisibleListingEvent(listings);
      }
    }
    , 0);
  }

  @Override
  public void onDetailListing(final ListingDetails listingDetails) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.onDetailListing(listingDetails);
      }
    }
    , 0);
  }

  @Override
  public void onMortgageResult(final MortgageResults mortgageResults) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.onMortgageResult(mortgageResults);
      }
    }
    , 0);
  }

  @Override
  public void onListingNoteEvent(final String result) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.onListingNoteEvent(result);
      }
    }
    , 0);
  }

  @Override
  public void onSignInPrompt(final Boolean isOptional) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.onSignInPrompt(isOptional);
      }
    }
    , 0);
  }

  @Override
  public void onErrorEvent(final REWError rewError) {
    // The parent handler is reached through three nested UI-thread posts, each one scheduling the
    // next.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
            UiThreadExecutor.runTask("", new Runnable() {
              @Override
              public void run() {
                BrandedAgentSearchFragment_.super.onErrorEvent(rewError);
              }

            }
            , 0);
          }

        }
        , 0);
      }
    }
    , 0);
  }

  @Override
  public void onEulaAcceptedEvent(final Boolean result) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.onEulaAcceptedEvent(result);
      }
    }
    , 0);
  }

  @Override
  public void onREWContextEvent(final Boolean isFullUpdate) {
    // Two nested UI-thread posts come before the parent runs.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
            BrandedAgentSearchFragment_.super.onREWContextEvent(isFullUpdate);
          }
        }
        , 0);
      }
    }
    , 0);
  }

  @Override
  public void startDashboard() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.startDashboard();
      }
    }
    , 0);
  }

  @Override
  public void showErrorToast(final String title, final String message) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.showErrorToast(title, message);
      }
    }
    , 0);
  }

  @Override
  public void dismissToast() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.dismissToast();
      }
    }
    , 0);
  }

  @Override
  public void populateAgentList() {
    // The methods that show or hide the list, spinner and notice touch views, so they are posted
    // to the UI thread, and background work can call them directly.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.populateAgentList();
      }
    }
    , 0);
  }

  @Override
  void hideProgressBar() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.hideProgressBar();
      }
    }
    , 0);
  }

  @Override
  void hideNoticeContainer() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.hideNoticeContainer();
      }
    }
    , 0);
  }

  @Override
  void updateAgentList(final ArrayList<AgentResult> agents) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.updateAgentList(agents);
      }
    }
    , 0);
  }

  @Override
  void showNoticeContainer() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.showNoticeContainer();
      }
    }
    , 0);
  }

  @Override
  void showProgressBar() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BrandedAgentSearchFragment_.super.showProgressBar();
      }
    }
    , 0);
  }

  @Override
  public void onReconnectEvent(final REWError.ErrorHandler reconnectHandler) {
    // Two nested background tasks are queued before the parent runs. A Throwable at either level
    // goes to the default uncaught exception handler instead of being swallowed by the executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
              try {
                BrandedAgentSearchFragment_.super.onReconnectEvent(reconnectHandler);
              } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
              }
            }
          });
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  protected void updateContext(final AgentResult agentResult) {
    // The parent runs off the UI thread, and any failure is reported through the default uncaught
    // exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          BrandedAgentSearchFragment_.super.updateContext(agentResult);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  void getBrandedAgents() {
    // Fetching branded agents runs on BackgroundExecutor, so any view changes it makes should go
    // through the UI-thread overrides above.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          BrandedAgentSearchFragment_.super.getBrandedAgents();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

}
