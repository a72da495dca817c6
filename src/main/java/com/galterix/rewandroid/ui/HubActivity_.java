/*
 * Wraps HubActivity with view binding, intent-extra injection, saved-state handling and thread
 * dispatch, and leaves the screen logic to the base class. onCreate makes this instance's notifier
 * current and runs init_, which registers for view callbacks, reads the "notification" extra and
 * restores three flags. It then runs the base onCreate and sets the hub layout. Every
 * setContentView variant fires onViewChanged, which binds the toolbar and fragment container and
 * then calls afterView. Event and display overrides re-run the base method on the main thread,
 * three others run it on a background executor, and IntentBuilder_ starts this class with an
 * optional notification.
 */
package com.galterix.rewandroid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.rew.notification.Notification;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HubActivity_
    extends HubActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: listeners registered in init_ land here, and each setContentView
     * override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the static current one so the registerOnViewChangedListener call in
        // init_ targets it. The prior notifier is put back right after the base onCreate, so later
        // registrations elsewhere are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first so the base onCreate already sees the injected notification and the
        // restored flags.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after the base onCreate returns, is what triggers
        // onViewChanged. So toolbar, defaultFragmentContainer and afterView are not available
        // during the base onCreate.
        setContentView(R.layout.activity_hub);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // This reaches onViewChangedNotifier_ only because onCreate made it the current notifier
        // before calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the super call means the new hierarchy is in place when onViewChanged
        // looks views up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null, and a view of another type throws ClassCastException. Because
        // every setContentView call notifies, the fields are rebound and afterView runs again each
        // time the content is replaced.
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        defaultFragmentContainer = ((LinearLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.hub_fragment_container));
        afterView();
    }

    private void injectExtras_() {
        // getExtras is null for an intent with no extras. When the key is absent, notification
        // keeps whatever value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("notification")) {
                notification = ((Notification) extras_.getParcelable("notification"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras keeps notification in step with the replacement intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreSavedInstanceState_.
        outState.putBoolean("showBackButton", showBackButton);
        outState.putBoolean("firstRun", firstRun);
        outState.putBoolean("notificationConsumed", notificationConsumed);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A fresh start passes null, which leaves the fields at their initial values. With a
        // bundle, a missing key reads as false.
        if (savedInstanceState == null) {
            return ;
        }
        showBackButton = savedInstanceState.getBoolean("showBackButton");
        firstRun = savedInstanceState.getBoolean("firstRun");
        notificationConsumed = savedInstanceState.getBoolean("notificationConsumed");
    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        // Schedules the base handler on the main thread with id "" and no delay, so callers on any
        // thread may invoke it. The same pattern repeats for every override down to
        // dismissErrorMessage.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HubActivity_ .super.onStateEvent(stateEvent);
            }

        }
        , 0);
    }

    @Override
    void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HubActivity_ .super.onREWContextEvent(isFullUpdate);
            }

        }
        , 0);
    }

    @Override
    public void onErrorEvent(final REWError error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HubActivity_ .super.onErrorEvent(error);
            }

        }
        , 0);
    }

    @Override
    public void onGCMRegistration(final Bundle result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HubActivity_ .super.onGCMRegistration(result);
            }

        }
        , 0);
    }

    @Override
    public void startServices() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HubActivity_ .super.startServices();
            }

        }
        , 0);
    }

    @Override
    public void pauseServices() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HubActivity_ .super.pauseServices();
            }

        }
        , 0);
    }

    @Override
    public void destroyServices() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HubActivity_ .super.destroyServices();
            }

        }
        , 0);
    }

    @Override
    public void displayError(final REWError error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HubActivity_ .super.displayError(error);
            }

        }
        , 0);
    }

    @Override
    public void displayError(final REWError error, final ViewGroup container) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HubActivity_ .super.displayError(error, container);
            }

        }
        , 0);
    }

    @Override
    public void dismissErrorMessage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HubActivity_ .super.dismissErrorMessage();
            }

        }
        , 0);
    }

    @Override
    public void onDismissErrorEvent() {
        // Runs the base method on BackgroundExecutor with an empty id, an empty serial and no
        // delay, so it executes off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0 , "") {


            @Override
            public void execute() {
                try {
                    HubActivity_.super.onDismissErrorEvent();
                } catch (final Throwable throwable) {
                    // Any throwable is handed to the default uncaught-exception handler along with
                    // the worker thread, so a failure surfaces instead of ending silently inside
                    // the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler handler) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0 , "") {


            @Override
            public void execute() {
                try {
                    HubActivity_.super.onReconnectEvent(handler);
                } catch (final Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    @Override
    public void pushTokenToServer(final Bundle result) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0 , "") {


            @Override
            public void execute() {
                try {
                    HubActivity_.super.pushTokenToServer(result);
                } catch (final Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    /**
     * Fluent builder whose intent targets HubActivity_; the base builder holds the context, intent
     * and lastOptions used below.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Both fields stay null unless assigned, and startForResult checks fragmentSupport_ before
         * fragment_.
         */
        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, HubActivity_.class);
        }

        /**
         * Picks the starter in this order: support fragment, then framework fragment with options,
         * then an Activity context through ActivityCompat, then any other context.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so requestCode is dropped
                        // and the activity simply starts.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the Parcelable under "notification", the same key injectExtras_ reads back.
         */
        public IntentBuilder_ notification(Notification notification) {
            return super.extra("notification", notification);
        }

    }

}
