/*
 * Avatar is a FrameLayout that inflates view_avatar into itself and shows one agent either as a
 * Fresco image or as name initials. The constructor reads the custom shadow, circle, borders and
 * initialsSize attributes. It fixes the card container at 75dp square, gives the card 5dp corners
 * unless circle is set, and swaps in a bitmap-only rounding hierarchy when borders is off.
 * onMeasure then grows the measured size when borders is set and repositions and raises the
 * container when shadow is set. onDraw clips to a rounded path when circle is set, and bind picks
 * which child view is visible.
 */
package com.galterix.rewandroid.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.rew.info.InfoAgentAccountAssignedAgent;
import com.galterix.rewandroid.util.DimenUtil;

public class Avatar extends FrameLayout {
    private static final int[] attrsArray = new int[] { android.R.attr.layout_width, android.R.attr.layout_height };
    /**
     * Fixed after construction: shadow is used by onMeasure, circle by the corner setup and
     * onDraw, and borders by the image hierarchy and onMeasure.
     */
    private boolean shadow, circle, borders;
    /**
     * Forwarded to NameInitialsRoundTextView.setInitialsSize, where 0 and 1 pick preset sizes and
     * any other value picks the largest text.
     */
    private int initialsSize;
    /**
     * Always 75dp converted to pixels; used for containerParam's size and, in onDraw, as the clip
     * corner radius.
     */
    private int height;
    private int width;

    /**
     * Centered MATCH_PARENT params set on this view; onMeasure changes them in place when shadow
     * is set.
     */
    private FrameLayout.LayoutParams params;
    private FrameLayout.LayoutParams containerParam;

    SimpleDraweeView image;
    NameInitialsRoundTextView noImage;
    CardView container;
    FrameLayout wrapper;

    /**
     * Reused by each onDraw call and reset before it is filled.
     */
    private Path path = new Path();

    public Avatar(Context context) {
        this(context, null);
    }

    public Avatar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Avatar(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Avatar, 0, 0);
        TypedArray android_attributes = context.obtainStyledAttributes(attrs, attrsArray);

        // indices into R.styleable.Avatar
        shadow = typedArray.getBoolean(3, false);
        circle = typedArray.getBoolean(1, false);
        borders = typedArray.getBoolean(0, false);
        initialsSize = typedArray.getInteger(2, 0);

        typedArray.recycle();

        height = DimenUtil.convertDpToPx(75);
        width = DimenUtil.convertDpToPx(75);

        android_attributes.recycle();

        setBackgroundColor(Color.TRANSPARENT);

        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        containerParam = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        setLayoutParams(params);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the returned view is this Avatar, so the lookups below search the
        // children just inflated.
        View view = inflater.inflate(com.galterix.fpolsinello.R.layout.view_avatar, this, true);

        image = (SimpleDraweeView) view.findViewById(R.id.avatar_image);
        noImage = (NameInitialsRoundTextView) view.findViewById(R.id.avatar_no_image);
        container = (CardView) view.findViewById(R.id.avatar_container);
        wrapper = (FrameLayout) view.findViewById(R.id.avatar_wrapper);

        image.setPadding(-1, -1, -1, -1);

        noImage.setInitialsSize(initialsSize);

        // Only non-circle avatars get 5dp card corners; circle avatars are rounded by the clip in
        // onDraw.
        if(!circle) {
            setContainerCorner(DimenUtil.convertDpToPx(5));
        }

        if(!borders) {
            // The rounding method is the only rounding setting made here; this hierarchy replaces
            // the one the layout gave the image.
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);

            GenericDraweeHierarchy roundedHierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setRoundingParams(roundingParams)
                    .build();


            image.setHierarchy(roundedHierarchy);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These locals hide the 75dp fields of the same name; they hold the parent's offered
        // sizes.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (shadow) {
            // Grows params by convertDpToPx(20) over the offered size, while the margins below are
            // a raw 20 pixels on each side.
            params.height = MeasureSpec.getSize(heightMeasureSpec) + DimenUtil.convertDpToPx(20);
            params.width = MeasureSpec.getSize(widthMeasureSpec) + DimenUtil.convertDpToPx(20);
            params.gravity = Gravity.CENTER;
            params.setMargins(20,20,20,20);

            containerParam.gravity = Gravity.CENTER;
            container.setLayoutParams(containerParam);

            // Elevation is 5 pixels on the wrapper, which gives the shadow.
            ViewCompat.setElevation(wrapper, 5);
        }

        // Keeps each mode but adds convertDpToPx(20) to each size; for example, where that is
        // 40px, an exact 150px width becomes 190px.
        if(borders) {
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width + DimenUtil.convertDpToPx(20), widthMode),
                    MeasureSpec.makeMeasureSpec(height + DimenUtil.convertDpToPx(20), heightMode));
        } else {
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, widthMode),
                    MeasureSpec.makeMeasureSpec(height, heightMode));
        }
    }

    private void setContainerCorner(float corner) {
        container.setRadius(corner);
    }

    public void bind(InfoAgentAccountAssignedAgent contact) {
        // Initials show only when the image is empty and a name exists. Otherwise the image is
        // shown and the initials are hidden.
        if((contact.getImage() == null || contact.getImage().isEmpty()) && contact.getName() != null) {
            image.setVisibility(View.GONE);
            noImage.setVisibility(View.VISIBLE);
            noImage.setText(contact.getName());
        } else {
            image.setVisibility(View.VISIBLE);
            noImage.setVisibility(View.GONE);
            // Reached when the image is non-empty or the name is null, so with both null this is
            // passed a null URI.
            image.setImageURI(contact.getImage());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circle) {
            // The corner radius is the 75dp width field, at least half the side of any square view
            // up to 150dp, so such a view is clipped to a circle.
            RectF roundRect = new RectF(0, 0, getWidth(), getHeight());
            path.reset();
            path.addRoundRect(roundRect, width, width, Path.Direction.CW);
            // Clipping comes before super.onDraw so that what follows is drawn inside the path.
            canvas.clipPath(path);
        }

        super.onDraw(canvas);
    }
}
