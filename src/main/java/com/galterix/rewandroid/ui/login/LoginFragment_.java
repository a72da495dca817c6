/*
 * Hosts the login screen by extending LoginFragment with AndroidAnnotations wiring: it copies
 * fragment arguments into fields, inflates the layout, binds view fields and click handlers, and
 * routes many calls onto the UI thread or a background thread. During onCreate a private
 * OnViewChangedNotifier is installed so that this fragment registers as its listener.
 * onViewCreated later fires that notifier, which runs onViewChanged to look up views and then
 * calls initialSetup and afterView. onDestroyView clears every bound view, so the next
 * onViewChanged binds fresh ones. Instances are meant to be made through builder(), whose argument
 * keys match those read back in injectFragmentArguments_.
 */
package com.galterix.rewandroid.ui.login;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragment_
    extends LoginFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This notifier belongs to this instance alone; it holds the listener registered in init_ and
     * is fired once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the root view from onCreateView and is null before it and after onDestroyView;
     * internalFindViewById searches only inside this view.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so ours is swapped
        // in first and the previous one is put back afterwards, leaving any outer notifier
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that argument fields such as style and user are already
        // set when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists, so lookups made before onCreateView or after
        // onDestroyView give null rather than throwing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes priority; the login layout is inflated only when
        // it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references keeps the fragment, which can outlive its view, from holding
        // on to the destroyed hierarchy; onViewChanged assigns them again for the next view.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        signIn = null;
        loginEmailText = null;
        loginPasswordText = null;
        loginContainer = null;
        loginWrapper = null;
        loginNotice = null;
        passwordContainer = null;
    }

    /**
     * Must run during onCreate while onViewChangedNotifier_ is the current notifier; registered
     * anywhere else, this listener would land on another notifier and onViewChanged would not be
     * called by ours.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fires only after the superclass has handled the view, so onViewChanged binds fields from
        // the view that was just created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for making the fragment with arguments, for example
     * LoginFragment_.builder().user(u).fromSetting(true).build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the layout has no view with that id, so any of these fields
        // can be null and later code must allow for that.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        signIn = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.login_button));
        loginEmailText = ((MaterialEditText) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.login_email));
        loginPasswordText = ((MaterialEditText) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.login_password));
        loginContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.login_container));
        loginWrapper = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.login_wrapper));
        loginNotice = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.login_notice));
        passwordContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.password_container));
        // The privacy link is kept only as a local because it needs no field, just a click
        // handler.
        View view_privacyPolicyLink = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.privacy_policy_link);
        // Listeners are attached only to views that were found, so a layout without either id
        // simply gets no handler for it.
        if (view_privacyPolicyLink!= null) {
            view_privacyPolicyLink.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openPrivacyPolicy(view);
                }

            }
            );
        }
        if (signIn!= null) {
            signIn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    signInOnClick();
                }

            }
            );
        }
        // Both hooks run after every field above is assigned, initialSetup first and afterView
        // second, so either can rely on the bound views.
        initialSetup();
        afterView();
    }

    /**
     * Reads back the keys written by FragmentBuilder_; a key that is absent leaves its field at
     * the value it already had, and a null Bundle changes nothing.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("style")) {
                style = ((Style) args_.getParcelable("style"));
            }
            if (args_.containsKey("assignedAgent")) {
                assignedAgent = ((InfoAgent) args_.getParcelable("assignedAgent"));
            }
            if (args_.containsKey("feed")) {
                feed = ((Feed) args_.getParcelable("feed"));
            }
            if (args_.containsKey("device")) {
                device = ((Device) args_.getParcelable("device"));
            }
            if (args_.containsKey("user")) {
                user = ((User) args_.getParcelable("user"));
            }
            if (args_.containsKey("fromSetting")) {
                // fromSetting is stored as Serializable rather than Parcelable, matching
                // FragmentBuilder_.fromSetting; a stored null gives a null Boolean here.
                fromSetting = ((Boolean) args_.getSerializable("fromSetting"));
            }
        }
    }

    @Override
    protected void updateStyle() {
        // Hands the superclass call to UiThreadExecutor so it runs on the main thread, letting
        // callers on any thread reach code that touches views; the overrides that follow, through
        // exitFragment, use the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.updateStyle();
            }

        }, 0);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.showCompleteTaskDialog(resString);
            }

        }, 0);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.showProgressTaskDialog(resString);
            }

        }, 0);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.dismissProgressDialog();
            }

        }, 0);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.setIcon(imageView, imageResID);
            }

        }, 0);
    }

    @Override
    public void onNewMessage(final int unread) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.onNewMessage(unread);
            }

        }, 0);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.onNewSearch(newSearchCount);
            }

        }, 0);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.onNewFavorite(newFavoriteCount);
            }

        }, 0);
    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.onStateEvent(stateEvent);
            }

        }, 0);
    }

    @Override
    public void onSearchEvent(final DynamicSearch search) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.onSearchEvent(search);
            }

        }, 0);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.onSearchResultEvent(searchResults);
            }

        }, 0);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.onRefineSearchEvent(searchUpdate);
            }

        }, 0);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData selected) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.onListingSelectEvent(selected);
            }

        }, 0);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.onVisibleListingEvent(visibleListings);
            }

        }, 0);
    }

    @Override
    public void onDetailListing(final ListingDetails details) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.onDetailListing(details);
            }

        }, 0);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgResult) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.onMortgageResult(mortgResult);
            }

        }, 0);
    }

    @Override
    public void onListingNoteEvent(final String listingNote) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.onListingNoteEvent(listingNote);
            }

        }, 0);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.onSignInPrompt(isOptional);
            }

        }, 0);
    }

    @Override
    public void onErrorEvent(final REWError rewError) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The superclass handler is reached only after this inner task is handed to
                // UiThreadExecutor again from within the outer task.
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        LoginFragment_.super.onErrorEvent(rewError);
                    }

                }, 0);
            }

        }, 0);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean accepted) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.onEulaAcceptedEvent(accepted);
            }

        }, 0);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        LoginFragment_.super.onREWContextEvent(isFullUpdate);
                    }

                }, 0);
            }

        }, 0);
    }

    @Override
    public void exitFragment() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.exitFragment();
            }

        }, 0);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler handler) {
        // Runs the reconnect handling off the main thread; the caller returns before it finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    LoginFragment_.super.onReconnectEvent(handler);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Callers return at once; the superclass sign-in runs with the given email and password on a
     * background thread so it does not block the UI.
     */
    @Override
    void signIn(final String email, final String password) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    LoginFragment_.super.signIn(email, password);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments into the Bundle args inherited from FragmentBuilder, then build hands
     * that Bundle to a new instance.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LoginFragment>
    {


        @Override
        public LoginFragment build() {
            // Builds LoginFragment_ rather than plain LoginFragment, so the argument injection and
            // view binding above take effect.
            LoginFragment_ fragment_ = new LoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns this so calls chain; its key must stay equal to the one checked in
         * injectFragmentArguments_, or the value is never read.
         */
        public FragmentBuilder_ style(Style style) {
            args.putParcelable("style", style);
            return this;
        }

        public FragmentBuilder_ assignedAgent(InfoAgent assignedAgent) {
            args.putParcelable("assignedAgent", assignedAgent);
            return this;
        }

        public FragmentBuilder_ feed(Feed feed) {
            args.putParcelable("feed", feed);
            return this;
        }

        public FragmentBuilder_ device(Device device) {
            args.putParcelable("device", device);
            return this;
        }

        public FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }

        public FragmentBuilder_ fromSetting(Boolean fromSetting) {
            args.putSerializable("fromSetting", fromSetting);
            return this;
        }

    }

}
