/*
 * Launches and prepares the intro activity. The static intent(context) builder puts a Notification
 * extra under "notification", and on the receiving side injectExtras_ copies that extra into the
 * inherited notification field. Extras are injected in onCreate before the parent's onCreate runs,
 * and again whenever setIntent supplies a new intent. Each setContentView variant fires the
 * notifier so that listeners registered during onCreate can bind views from the new content.
 */
package com.galterix.rewandroid.ui.intro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.galterix.rewandroid.rew.notification.Notification;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IntroAct_
    extends IntroAct
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes any listener registered during init_ or the parent's
        // onCreate attach to this activity's notifier. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, so a wrong type only fails with a
        // ClassCastException where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static IntroAct_.IntentBuilder_ intent(Context context) {
        return new IntroAct_.IntentBuilder_(context);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            // The field is overwritten only when the key is present, so an intent without it keeps
            // the earlier value rather than clearing it.
            if (extras_.containsKey("notification")) {
                this.notification = extras_.getParcelable("notification");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting lets the notification from the new intent replace the one read in onCreate.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntroAct_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IntroAct_.class);
        }

        /**
         * Starts through the first available launcher: support fragment, then framework fragment,
         * then an Activity context. A plain Context falls back to startActivity, where requestCode
         * is not used.
         */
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntroAct_.IntentBuilder_ notification(Notification notification) {
            // Uses the same "notification" key that injectExtras_ reads, so the two must stay in
            // sync.
            return super.extra("notification", notification);
        }

    }

}
