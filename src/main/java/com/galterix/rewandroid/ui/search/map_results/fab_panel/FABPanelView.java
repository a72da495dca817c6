/*
 * Drives the panel's widgets for a given FABPanelState. renderView picks icons and labels per
 * state and shows or hides the second and third button rows and the grey overlay with view
 * animations. It also animates the primary button's tint between a positive and a negative color
 * taken from the Style. Completion goes through FABPanelViewCallback.onRenderComplete, either at
 * once when nothing animates or from the end listeners of the out animations and the color
 * animator. Widgets, animations and context are assigned by a subclass before afterViewInjection,
 * which marks the view ready and does the first render.
 */
package com.galterix.rewandroid.ui.search.map_results.fab_panel;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleButton;
import com.galterix.rewandroid.rew.style.StyleDashboard;

public class FABPanelView implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, Animation.AnimationListener {
    public interface FABPanelViewCallback {
        void onRenderComplete();
    }

    Context context;
    FloatingActionButton mapPrimaryFAB;
    RelativeLayout mapSecondFABContainer;
    FloatingActionButton mapSecondaryFAB;
    TextView mapSecondFABText;
    RelativeLayout mapThirdFABContainer;
    FloatingActionButton mapThirdFAB;
    TextView mapThirdFABText;
    View fabGreyscreen;

    Animation rightIn;
    Animation rightOut;
    Animation fadeIn;
    Animation fadeOut;

    /**
     * Replaced by each color animation; this object serves as both its update listener and its end
     * listener.
     */
    ValueAnimator colorAnimator = null;

    private String drawRadiusText;
    private String drawPolygonText;
    private Style style;
    /**
     * Primary-button background from the style, used for the idle, select-shape and clear states
     * and as the tint of all three buttons; while null, no color animation runs.
     */
    private Integer positiveButtonColor = null;
    /**
     * Badge background from the dashboard style, which the primary button turns to while the
     * selector is open or a shape is being drawn.
     */
    private Integer negativeButtonColor = null;

    /**
     * Set only in afterViewInjection; until then renderView does nothing, so widgets are never
     * touched before they are found.
     */
    private boolean isReady = false;
    private FABPanelViewCallback fabPanelViewCallback;
    /**
     * Its own default state until the panel passes the shared one through setState.
     */
    private FABPanelState fabPanelState = new FABPanelState();

    public void afterViewInjection() {
        drawRadiusText = context.getString(R.string.map_fab_radius_text);
        drawPolygonText = context.getString(R.string.map_fab_polygon_text);
        isReady = true;
        // Only the out animations get listeners, since their ends hide widgets and report
        // completion; rightIn and fadeIn report nothing.
        rightOut.setAnimationListener(this);
        fadeOut.setAnimationListener(this);
        renderView();
    }

    public void renderView() {
        if (! isReady()) {
            return;
        }
        // True when a listener will report completion later; false means it is reported at the end
        // of this method.
        boolean pendingAnimation = false;
        switch (fabPanelState.getState()) {
            case DEFAULT:
                mapPrimaryFAB.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_edit));
                pendingAnimation = transitionToSingleButton(positiveButtonColor);
                break;
            case SELECT_SHAPE:
                mapPrimaryFAB.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_clear_white));
                mapSecondaryFAB.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_circle));
                mapThirdFAB.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_polygon));
                mapSecondFABText.setText(drawRadiusText);
                mapThirdFABText.setText(drawPolygonText);
                transitionToThreeButtons();
                // Here completion comes only from the color animator, which animatePrimaryFABColor
                // starts only when both colors are set.
                pendingAnimation = positiveButtonColor != null && negativeButtonColor != null;
                break;
            case DRAW_RADIUS:
            case DRAW_POLYGON:
                pendingAnimation = transitionToSingleButton(negativeButtonColor);
                break;
            case CLEAR_RADIUS:
            case CLEAR_POLYGON:
                mapPrimaryFAB.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_delete_white));
                pendingAnimation = transitionToSingleButton(positiveButtonColor);
                break;
        }

       if (! pendingAnimation) {
           fabPanelViewCallback.onRenderComplete();
       }
    }

    /**
     * Animates the visible overlay and rows out and moves the primary tint from its current
     * default color to buttonColor. Example: going from SELECT_SHAPE to DRAW_RADIUS with the tint
     * positive and a negative color set animates the overlay, both rows and the color, and returns
     * true. A DEFAULT render with everything hidden and the tint already positive returns false.
     */
    private boolean transitionToSingleButton(Integer buttonColor) {
        boolean pendingAnimation = false;
        if (fabGreyscreen.getVisibility() == View.VISIBLE) {
            fabGreyscreen.startAnimation(fadeOut);
            pendingAnimation = true;
        }
        if (mapSecondFABContainer.getVisibility() == View.VISIBLE) {
            mapSecondFABContainer.startAnimation(rightOut);
            pendingAnimation = true;
        }
        if (mapThirdFABContainer.getVisibility() == View.VISIBLE) {
            mapThirdFABContainer.startAnimation(rightOut);
            pendingAnimation = true;
        }
        ColorStateList tintList = mapPrimaryFAB.getBackgroundTintList();
        Integer backgroundColor = null;
        if (tintList != null) {
            backgroundColor = tintList.getDefaultColor();
        }
        if (backgroundColor != null && buttonColor != null && !backgroundColor.equals(buttonColor)) {
            animatePrimaryFABColor(backgroundColor, buttonColor);
            pendingAnimation = true;
        }
        return pendingAnimation;
    }
    /**
     * Visibility is set before the in animations start so the widgets are drawn while animating;
     * the tint goes from positive to negative.
     */
    private void transitionToThreeButtons() {
        fabGreyscreen.setVisibility(View.VISIBLE);
        mapSecondFABContainer.setVisibility(View.VISIBLE);
        mapThirdFABContainer.setVisibility(View.VISIBLE);

        fabGreyscreen.startAnimation(fadeIn);
        mapSecondFABContainer.startAnimation(rightIn);
        mapThirdFABContainer.startAnimation(rightIn);

        animatePrimaryFABColor(positiveButtonColor, negativeButtonColor);
    }

    private void animatePrimaryFABColor(Integer objStart, Integer objEnd) {
        // A null color means no animation and no completion from this path.
        if (objStart == null || objEnd == null)
            return;
        // Lollipop and later animate an ARGB int directly; older versions animate the tint
        // property of the mutated background drawable with ArgbEvaluator. Either way each frame's
        // color is applied in onAnimationUpdate, and completion is reported at the end after 250
        // ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorAnimator = ValueAnimator.ofArgb(objStart, objEnd);
        } else {
            colorAnimator = ObjectAnimator.ofObject(mapPrimaryFAB.getBackground().mutate(), "tint", new ArgbEvaluator(), objStart, objEnd);
        }
        colorAnimator.setDuration(250);
        colorAnimator.addUpdateListener(this);
        colorAnimator.addListener(this);
        colorAnimator.setInterpolator(new LinearInterpolator());
        colorAnimator.start();
    }

    public void setFabPanelViewCallback(FABPanelViewCallback fabPanelViewCallback) {
        this.fabPanelViewCallback = fabPanelViewCallback;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setStyle(Style style) {
        // A null style keeps the earlier colors; a style without a button or dashboard section
        // leaves the matching color unchanged.
        if (style == null) {
            return;
        }
        this.style = style;
        StyleButton buttonStyle = style.getButton();
        StyleDashboard dashboardStyle = style.getDashboard();
        if (buttonStyle != null) {
            positiveButtonColor = buttonStyle.getPrimaryBackgroundColor();
        }
        if (dashboardStyle != null) {
            negativeButtonColor = dashboardStyle.getBadgeBackgroundColor();
        }
        styleFABButtons();
    }

    /**
     * Only stores the state; the caller must call renderView afterwards.
     */
    public void setState(FABPanelState state) {
        this.fabPanelState = state;
    }

    public void styleFABButtons() {
        // Without a positive color the buttons keep their layout tint.
        if (positiveButtonColor == null) {
            return;
        }

        mapPrimaryFAB.setBackgroundTintList(ColorStateList.valueOf(positiveButtonColor));
        mapSecondaryFAB.setBackgroundTintList(ColorStateList.valueOf(positiveButtonColor));
        mapThirdFAB.setBackgroundTintList(ColorStateList.valueOf(positiveButtonColor));
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // If the selector was reopened while an out animation ran, the widgets stay visible for
        // the new SELECT_SHAPE render; rightOut is shared by both rows, so its end hides both.
        if (fabPanelState.getState() != FABPanelState.State.SELECT_SHAPE) {
            if (animation.equals(fadeOut)) {
                fabGreyscreen.setVisibility(View.INVISIBLE);
            } else if (animation.equals(rightOut)) {
                mapSecondFABContainer.setVisibility(View.INVISIBLE);
                mapThirdFABContainer.setVisibility(View.INVISIBLE);
            }
        }
        fabPanelViewCallback.onRenderComplete();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ofArgb and ArgbEvaluator both produce boxed ARGB ints.
        Integer newColor = (Integer)animation.getAnimatedValue();
        mapPrimaryFAB.setBackgroundTintList(ColorStateList.valueOf(newColor));
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Reports completion for color animations.
        fabPanelViewCallback.onRenderComplete();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
