/*
 * A plain-coloured view that starts hidden and clickable and fades in or out on request. show and
 * hide each stop any running animation first, then start fadeIn or fadeOut with this view as
 * listener. Only the end of fadeOut sets the view INVISIBLE, so the view stays on screen while it
 * fades. fadeIn and fadeOut must be set before show or hide runs; ErrorScreen_ loads both before
 * it calls afterInjection.
 */
package com.galterix.rewandroid.ui.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.galterix.fpolsinello.R;

public class ErrorScreen extends View implements Animation.AnimationListener {
    Animation fadeIn;

    Animation fadeOut;

    public ErrorScreen(Context context) {
        super(context);
    }

    public ErrorScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setClickable(true) makes the view consume taps on itself rather than let them pass on.
     */
    void afterInjection() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.progress_bar_background));
        setVisibility(View.INVISIBLE);
        setClickable(true);
    }

    public void cancelPendingAnimation() {
        if (getAnimation() != null) {
            // The listener is removed before clearAnimation, so a cut-off fadeOut cannot reach
            // onAnimationEnd and hide the view after a new show.
            getAnimation().setAnimationListener(null);
            clearAnimation();
            animate().cancel();
        }
    }

    public void show() {
        cancelPendingAnimation();
        if (getVisibility() != VISIBLE) {
            setVisibility(View.VISIBLE);
            fadeIn.setAnimationListener(this);
            startAnimation(fadeIn);
        }
    }

    public void hide() {
        cancelPendingAnimation();
        // Visibility is left unchanged here; it becomes INVISIBLE only when fadeOut ends.
        if (getVisibility() != View.INVISIBLE) {
            fadeOut.setAnimationListener(this);
            startAnimation(fadeOut);
        }

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // fadeIn also reports here because show sets this as its listener, so the check keeps the
        // end of a fade-in from hiding the view.
        if (animation.equals(fadeOut)) {
            this.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
