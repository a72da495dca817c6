/*
 * Wires the base activity to its layout, its intent extras and its threads. `onCreate` registers
 * this instance for view-change callbacks and reads the "notification" extra before the base
 * `onCreate`, then sets the layout. Any content change triggers `onViewChanged`, which looks up
 * every view field, attaches the click handlers and finally calls `afterView`. `init` runs the
 * base setup on a background task, and its `setActionBarStyles` call is posted back to the UI
 * thread, where the view work happens. `IntentBuilder_` starts this activity from a context or
 * fragment.
 */
package com.galterix.rewandroid.ui.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.notification.Notification;
import com.galterix.rewandroid.rew.style.Style;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuickReplyActivity_
    extends QuickReplyActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered during `init_`. `setContentView` notifies it so that
     * `onViewChanged` runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so `registerOnViewChangedListener` in
        // `init_` attaches to it. The previous notifier is restored once `super.onCreate` returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before `super.onCreate` so that `notification` is already set when base code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called last: the override below fires `onViewChanged`, which needs the inflated views
        // and calls `afterView`.
        setContentView(R.layout.activity_quick_reply);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of the wrong type fails with `ClassCastException` at the
        // caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify, so a later content change repeats the view lookups and also
        // reruns `afterView` and `init`.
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

    public static QuickReplyActivity_.IntentBuilder_ intent(Context context) {
        return new QuickReplyActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id returns null and leaves the field null.
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        agentMessage = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_message));
        relativeLayout = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.toolbar_container));
        agentImage = ((SimpleDraweeView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.agent_image));
        responseEditText = ((MaterialEditText) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.response_box));
        sendButton = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.chat_send_button));
        viewButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.quick_reply_button_view));
        closeButton = ((Button) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.quick_reply_button_close));
        {
            View view = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.chat_send_button);
            // Click handlers are attached only to views that exist in the current layout.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        sendMessage();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.quick_reply_button_close);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        closeWindow();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.quick_reply_button_view);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        viewMessage();
                    }

                });
            }
        }
        // Comes after every field is assigned, since `init` uses them through
        // `setActionBarStyles`.
        afterView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing bundle or key leaves `notification` unchanged, which is null on first
        // creation.
        if (extras_ != null) {
            if (extras_.containsKey("notification")) {
                notification = ((Notification) extras_.getParcelable("notification"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only the field follows the new intent; the displayed text changes only if `init` runs
        // again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setActionBarStyles(final Style style, final String agentImageUri) {
        // `init` calls this from a background thread, so the view updates are posted to the UI
        // thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                QuickReplyActivity_.super.setActionBarStyles(style, agentImageUri);
            }
        }, 0L);
    }

    @Override
    public void init() {
        // The base `init` runs off the UI thread under the "service_thread" serial, so tasks
        // sharing that serial run one after another.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "service_thread") {


            @Override
            public void execute() {
                try {
                    QuickReplyActivity_.super.init();
                } catch (Throwable e) {
                    // Any failure is passed to the default uncaught-exception handler instead of
                    // ending silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<QuickReplyActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, QuickReplyActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context.
            // A plain context falls back to `startActivity`, which returns no result to the
            // caller.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
