package com.galterix.rewandroid.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

/**
 * General animation helper class
 */
public class AnimateUtil {
    /**
     * In milliseconds, the unit setDuration expects.
     */
    public static final Integer DEFAULT_ANIMATION_DURATION = 1000;

    /**
     * Fade out a view alpha 1 -> 0
     *
     * @param view View to fade out
     * @param duration nullable duration, defaults to DEFAULT_ANIMATION_DURATION
     */
    public static void fadeOut(final View view, Integer duration) {
        // view must not be null here, unlike fadeIn. The old listener is detached before clearing
        // so an earlier fadeOut's end handler cannot set GONE on the view after this call.
        if (view.getAnimation() != null) {
            view.getAnimation().setAnimationListener(null);
            view.clearAnimation();
            view.animate().cancel();
        }

        // AlphaAnimation only changes how the view is drawn, not its alpha property. Setting GONE
        // at the end is what keeps the view hidden once the animation stops.
        Animation a = new AlphaAnimation(1.00f, 0.00f);
        // A null duration falls back to DEFAULT_ANIMATION_DURATION.
        a.setDuration(duration == null ? DEFAULT_ANIMATION_DURATION : duration);

        // Show the view while fading and hide it once the animation ends
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(a);
    }

    /**
     * Fade in a view alpha 0 -> 1
     *
     * @param view View to fade in
     * @param duration nullable duration, defaults to DEFAULT_ANIMATION_DURATION
     */
    public static void fadeIn(final View view, Integer duration) {
        if (view == null) return; // nothing to do

        // Detach and clear any running view Animation so a pending fadeOut cannot hide the view
        // after it fades in.
        if (view.getAnimation() != null) {
            view.getAnimation().setAnimationListener(null);
            view.clearAnimation();
            view.animate().cancel();
        }

        // Alpha is set to 0 before VISIBLE so the view never shows a frame at full opacity.
        view.setAlpha(0.0f);
        view.setVisibility(View.VISIBLE);

        duration = duration == null ? DEFAULT_ANIMATION_DURATION : duration;

        // animate() returns the same animator for this view each time, so setListener(null) drops
        // a listener left by crossFade that would otherwise set GONE when this fade ends.
        view.animate()
                .alpha(1.0f)
                .setDuration(duration)
                .setListener(null);
    }

    /**
     * Fade between 2 views alpha1 0 -> 1, alpha2 1 -> 0
     * @param inView View to fade in
     * @param outView View to fade out
     * @param duration animation duration
     */
    public static void crossFade(final View inView, final View outView, Integer duration) {
        // duration is unboxed here, so it must be non-null; there is no default as in fadeIn and
        // fadeOut.
        inView.setAlpha(0.0f);
        inView.setVisibility(View.VISIBLE);

        inView.animate()
                .alpha(1.0f)
                .setDuration(duration)
                .setListener(null);

        outView.animate()
                .alpha(0.0f)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        outView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Scale in animation on a view scaleX/Y -> 1
     * @param view View to scale in
     * @param delay animation delay
     * @param duration animation duration
     */
    public static void scaleIn(View view, int delay, int duration) {
        // This only animates toward 1, so the caller must first set a smaller scale (e.g. 0) for
        // anything to show. Delay and duration are in milliseconds.
        ViewCompat.animate(view)
                .scaleY(1)
                .scaleX(1)
                .setStartDelay(delay)
                .setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Fade color state animation for a text view
     * @param view TextView to animate
     * @param initialColor Start color
     * @param finalColor End color
     * @param duration Duration of animation and update listener
     */
    public static void fadeTextColor(final TextView view, int initialColor, int finalColor, int duration) {
        final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), initialColor, finalColor);
        colorAnimation.setDuration(duration);

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // ArgbEvaluator with int colors yields an Integer, which is unboxed here.
                view.setTextColor((int) animator.getAnimatedValue());
            }

        });
        colorAnimation.start();

        // After the duration, the update listener is removed so the animator no longer references
        // the TextView.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                colorAnimation.removeAllUpdateListeners();
            }
        },duration);
    }

}
