/*
 * An in-layout toast with an optional title, a message and an optional progress bar. Calls must
 * come in order: construct, init to inflate and store position and flag, then fill the view fields
 * and run afterViewInjection, which REWToast_ does when its notifier reports views. Only after
 * that can the toast be used. showToast fades the container in and posts message 1 on
 * animationHandler after a delay; handleMessage then fades it out, and onAnimationEnd hides it.
 * The progress bar is shown and hidden on its own, with a delayed runnable posted on progressView.
 */
package com.galterix.rewandroid.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterix.fpolsinello.R;
import com.rey.material.widget.ProgressView;

public class REWToast implements Handler.Callback, Animation.AnimationListener {
    public enum Position {
        TOP,
        CENTER,
        BOTTOM;
    }

    public enum DurationType {
        SHORT,
        LONG;
    }
    Animation fadeIn;

    Animation fadeOut;

    Animation fastFadeOut;

    RelativeLayout toast_container;
    TextView toast_title, toast_message;

    ViewGroup progressContainer;
    ProgressView progressView;

    private Handler animationHandler;

    private Runnable hideRunnable;

    private boolean hasProgressBar;

    private Context context;

    private Position position;

    /**
     * position and hasProgressBar are read only in afterViewInjection, so init must run before the
     * views are injected.
     */
    public void init(ViewGroup layout, Position position, boolean hasProgressBar) {
        View.inflate(context, R.layout.rew_toast, layout)
                .bringToFront();
        this.position = position;
        this.hasProgressBar = hasProgressBar;
    }

    public REWToast(Context context) {
        super();
        this.context = context;
    }

    /**
     * The Handler binds to the looper of the calling thread, so this must run on a looper thread
     * such as the UI thread. The casts require toast_container to sit in a RelativeLayout. TOP
     * adds no rule and keeps the inflated placement.
     */
    public void afterViewInjection() {
        animationHandler = new Handler(this);
        if (position == Position.CENTER) {
            RelativeLayout.LayoutParams params;
            params = (RelativeLayout.LayoutParams) toast_container.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            toast_container.setLayoutParams(params);
        }
        if (position == Position.BOTTOM) {
            RelativeLayout.LayoutParams params;
            params = (RelativeLayout.LayoutParams) toast_container.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            toast_container.setLayoutParams(params);
        }
        // Without a progress bar the container is removed from layout (GONE) rather than left as
        // blank space.
        if (!hasProgressBar && progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
        }
    }

    public void showProgressBar() {
        // Removing the pending hideRunnable keeps an earlier hideProgressBar from making the
        // container INVISIBLE after the delay while the bar runs again.
        hideToast();
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        if (progressView != null) {
            if (hideRunnable != null) {
                progressView.removeCallbacks(hideRunnable);
            }
            progressView.start();
        }
    }

    public void hideProgressBar() {
        if (progressView != null) {
            progressView.stop();
            // Each call makes a new runnable and stores it, so showProgressBar can only cancel the
            // latest one. The delay comes from a resource integer in milliseconds.
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    progressContainer.setVisibility(View.INVISIBLE);
                }
            };
            Integer duration = context.getResources().getInteger(R.integer.map_progress_animation_duration);
            progressView.postDelayed(hideRunnable, duration.intValue());
        }
    }

    public void showToast(String title, String message) {
        showToast(title, message, DurationType.SHORT);
    }

    public void showToast(String title, String message, DurationType type) {
        // Dropping all queued messages restarts the timer, so an earlier toast's hide cannot cut
        // this one short.
        animationHandler.removeCallbacksAndMessages(null);
        // The listener is detached before clearing, so an interrupted fade-out cannot set the new
        // toast INVISIBLE.
        if (toast_container.getAnimation() != null) {
            toast_container.getAnimation().setAnimationListener(null);
            toast_container.clearAnimation();
            toast_container.animate().cancel();
        }
        if (title == null) {
            toast_title.setVisibility(View.GONE);
        } else {
            toast_title.setVisibility(View.VISIBLE);
            toast_title.setText(title);
        }
        toast_message.setText(message);
        // A toast that is already visible only has its text swapped and is not faded in again.
        if (toast_container.getVisibility() != View.VISIBLE) {
            toast_container.startAnimation(fadeIn);
            toast_container.setVisibility(View.VISIBLE);
        }

        // SHORT posts the hide after 2500 ms and LONG after 5000 ms.
        int duration = (type == DurationType.SHORT) ? 2500 : 5000;
        animationHandler.sendEmptyMessageDelayed(1, duration);
    }

    /**
     * This uses fastFadeOut and clears the pending timed hide; it does nothing when the toast is
     * not VISIBLE.
     */
    public void hideToast() {
        if (toast_container.getVisibility() == View.VISIBLE) {
            animationHandler.removeCallbacksAndMessages(null);
            fastFadeOut.setAnimationListener(this);
            toast_container.startAnimation(fastFadeOut);
        }
    }

    /**
     * This hides the toast at once with no animation. A timed message still queued later finds the
     * container not VISIBLE and does nothing.
     */
    public void cancelToast() {
        if (toast_container.getVisibility() == View.VISIBLE) {
            toast_container.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // The fade-out is skipped when the container was never injected, is already hidden, or
        // when another message 1 is still queued.
        if (toast_container != null && toast_container.getVisibility() == View.VISIBLE
                && !animationHandler.hasMessages(1)) {
            fadeOut.setAnimationListener(this);
            toast_container.startAnimation(fadeOut);
        }
        return true;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This ends both fadeOut and fastFadeOut, since only those two get this listener here.
        toast_container.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
