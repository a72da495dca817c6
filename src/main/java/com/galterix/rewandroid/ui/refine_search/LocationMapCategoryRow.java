/*
 * Renders one location row for a map-based search shape. init reads the shape's type, picks a
 * matching label and icon, wires the delete button, and applies optional cell colors from
 * styleSearch. Both constructors give the row a LocationField labelled with the search_map string
 * and an empty second value before init runs. Pressing delete fades the row out. When the
 * animation ends, the row hides itself and detaches from whatever parent holds it then, so the
 * container plays no part in removing it.
 */
package com.galterix.rewandroid.ui.refine_search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape;
import com.galterix.rewandroid.rew.feed.LocationField;

public class LocationMapCategoryRow extends LocationCategoryRow {
    public LocationMapCategoryRow(Context context) {
        super(context);
        locationField = new LocationField(context.getString(R.string.search_map), "");
    }

    public LocationMapCategoryRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        locationField = new LocationField(context.getString(R.string.search_map), "");
    }

    /**
     * Call only after the row's layout is inflated, because the three findViewById results are
     * used directly; only the text-color step checks for null.
     */
    public void init(final SearchShape searchShape) {
        final TextView mapCategoryText = (TextView) findViewById(com.galterix.rewandroid.R.id.autocomplete_map_category_text);
        final ImageButton deleteIcon = (ImageButton) findViewById(com.galterix.rewandroid.R.id.parameter_delete);
        final ImageView mapCategoryIcon = (ImageView) findViewById(com.galterix.rewandroid.R.id.autocomplete_map_category_icon);

        // Captured for the listener so that onAnimationEnd removes this row itself from its
        // parent, not an inner view.
        final ViewGroup categoryRow = this;

        Integer mapCategoryIconID = R.drawable.ic_my_location_white;

        String shapeTypeToString = "";
        final SearchShape.ShapeType shapeType = searchShape.getShapeType();

        switch (shapeType) {
            case RADIUS:
                shapeTypeToString = "Radius Search";
                mapCategoryIconID = R.drawable.ic_radio_button_unchecked_white;
                break;
            case POLYGON:
                shapeTypeToString = "Polygon Search";
                mapCategoryIconID = R.drawable.ic_polygon;
                break;
            case CURRENT_LOCATION:
                shapeTypeToString = "Use Current Location";
                mapCategoryIconID = R.drawable.ic_my_location_white;
                break;
            case MAP_BOUNDS:
                shapeTypeToString = "Map Boundary Search";
                mapCategoryIconID = R.drawable.ic_crop_free_white;
                break;
            // Any shape type not listed above leaves the label empty and the icon at its initial
            // my-location value.
            default:
                break;
        }

        mapCategoryIcon.setImageResource(mapCategoryIconID);
        mapCategoryText.setText(shapeTypeToString);

        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opacity goes from fully opaque to fully transparent over FADE_OUT_DURATION.
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f , 0.0f);
                fadeOut.setDuration(FADE_OUT_DURATION);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        LocationMapCategoryRow.this.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The fade's effect ends with the animation, so the row is set to GONE
                        // first and then detached from its parent, which is looked up at that
                        // moment.
                        LocationMapCategoryRow.this.setVisibility(View.GONE);

                        ViewGroup parent = (ViewGroup) (LocationMapCategoryRow.this).getParent();
                        parent.removeView(categoryRow);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                LocationMapCategoryRow.this.startAnimation(fadeOut);
            }
        });

        // With no styleSearch, the colors from the layout stay as they are.
        if (styleSearch != null){
            Integer bgColor = styleSearch.getCurrentLocationCellBackgroundColor();
            Integer textColor = styleSearch.getCurrentLocationCellTextColor();

            if (bgColor != null){
                // The background goes to each direct child of the row's first child view, which is
                // cast to ViewGroup, rather than to the row itself.
                ViewGroup mapCategoryParent = (ViewGroup)getChildAt(0);
                for (int i = 0; i < mapCategoryParent.getChildCount(); i++){
                    View child = mapCategoryParent.getChildAt(i);
                    child.setBackgroundColor(bgColor);
                }
            }

            if (mapCategoryText != null && textColor != null){
                mapCategoryText.setTextColor(textColor);
            }
        }
    }
}
