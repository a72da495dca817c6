/*
 * Table row showing one location field's title and a flow of removable value chips. Each value is
 * stored under an id from ViewBuilder.generateViewId. update rebuilds every chip using that id as
 * its view id, so a delete click can find both its chip and the matching entry. Deleting fades the
 * chip out, and removeParameter then broadcasts a REMOVE event. It either redraws the remaining
 * chips or, when none are left, removes the row from its LocationCategoryContainer. Style colours,
 * when given, tint each chip's background, text and delete icon.
 */
package com.galterix.rewandroid.ui.refine_search;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.RefineSearchEvent;
import com.galterix.rewandroid.model.search.dynamic_search.SearchUpdateData;
import com.galterix.rewandroid.rew.feed.LocationField;
import com.galterix.rewandroid.rew.style.StyleSearch;
import com.galterix.rewandroid.views.viewbuilder.view.ViewBuilder;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;

public class LocationCategoryRow extends TableRow {
    private String TAG = "LocationCategoryRow";

    protected LocationField locationField;
    protected StyleSearch styleSearch;

    /**
     * The key is the chip's view id and the value is the displayed and searched text. SparseArray
     * keeps keys in ascending order, which sets the chip order.
     */
    protected SparseArray<String> searchParameters = new SparseArray<>();

    private TextView categoryTitle;
    private FlowLayout flowLayout;

    /**
     * Fade-out length for a deleted chip, in milliseconds.
     */
    protected static final Integer FADE_OUT_DURATION = 200;

    public LocationCategoryRow(Context context) {
        super(context);
    }

    public LocationCategoryRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs setLocationField first, since the title is read here. The row's layout must also be
     * inflated, since update writes into the flow layout found here. Parameters added before init
     * are drawn immediately.
     */
    public void init() {

        categoryTitle = (TextView) findViewById(R.id.location_label);
        flowLayout = (FlowLayout) findViewById(R.id.parameter_layout);

        if (categoryTitle != null) {
            categoryTitle.setText(locationField.getTitle());
        }

        update();

    }

    public void setLocationField(LocationField field) {
        locationField = field;
    }

    public void setStyleSearch(StyleSearch search) {
        styleSearch = search;
    }

    public void addParameter(String param) {

        // There is no duplicate check here. The container calls hasParameter first, but a direct
        // caller can add the same text twice under two ids.
        int id = ViewBuilder.generateViewId();
        searchParameters.put(id, param);

    }

    public void removeParameter(final int id) {

        String pValue = searchParameters.get(id);

        // The event carries the value read before the entry is removed. An id not in the array
        // gives a null value.
        SearchUpdateData searchData = new SearchUpdateData(false, locationField.getField(),pValue, SearchUpdateData.actionType.REMOVE);

        RefineSearchEvent refineSearchEvent = new RefineSearchEvent(searchData);

        EventBus.getInstance().send(refineSearchEvent);

        searchParameters.remove(id);

        if(searchParameters.size() == 0){
            // The parent must be a LocationCategoryContainer or the cast fails. Its removeView
            // sends an extra event only for LocationMapCategoryRow.
            LocationCategoryContainer locationCategoryContainer = (LocationCategoryContainer) this.getParent();
            locationCategoryContainer.removeView(this);
        } else {
            update();
        }
    }

    public String getField() {
        return locationField.getField();
    }

    public String getTitle() {
        return locationField.getTitle();
    }

    public JSONArray getSearchParameters() {

        if(searchParameters == null)
            return null;

        JSONArray searchParams = new JSONArray();

        // Values come out in ascending key order, matching the order of the chips.
        for (int p = 0; p < searchParameters.size(); p++) {
            searchParams.put(searchParameters.valueAt(p));
        }

        return searchParams;
    }

    public boolean hasParameter(String pTitle) {
        // Both sides are lowercased with the default locale, so "Austin" and "AUSTIN" match.
        for (int x = 0; x < searchParameters.size(); x++) {
            if (searchParameters.valueAt(x).toLowerCase().equals(pTitle.toLowerCase()))
                return true;
        }

        return false;
    }

    @Override
    public String toString() {
        if (locationField == null) {
            return TAG;
        }

        return TAG + " : " + locationField.getTitle();
    }

    public void update() {

        // With no values, the existing chips are left as they are.
        if (searchParameters.size() == 0) {
            return;
        }

        // All chips are rebuilt from scratch on every call, so the flow always mirrors the array.
        flowLayout.removeAllViews();

        for (int p = 0; p < searchParameters.size(); p++) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout locationItem = (LinearLayout) inflater.inflate(com.galterix.fpolsinello.R.layout.location_item, flowLayout, false);

            final int viewId = searchParameters.keyAt(p);
            // Setting the chip id to the array key lets the click handler find this chip with
            // findViewById and remove the right entry.
            locationItem.setId(viewId);

            TextView parameterTextView = (TextView) locationItem.findViewById(R.id.parameter_text);
            ImageButton deleteButton = (ImageButton) locationItem.findViewById(R.id.parameter_delete);

            parameterTextView.setText(searchParameters.valueAt(p));

            setLocationCellContainerStyle(styleSearch, locationItem);
            setLocationCellTextStyle(styleSearch, parameterTextView);
            setLocationCellDeleteStyle(styleSearch, deleteButton);


            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                    final View singleLocationCell = findViewById(viewId);

                    fadeOut.setDuration(FADE_OUT_DURATION);
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                            singleLocationCell.setVisibility(View.VISIBLE);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        // The chip is detached before removeParameter runs, and removeParameter
                        // then either redraws the remaining chips or removes the whole row.
                        public void onAnimationEnd(Animation animation) {
                            singleLocationCell.setVisibility(View.GONE);
                            ((ViewGroup) singleLocationCell.getParent()).removeView(singleLocationCell);
                            removeParameter(viewId);
                        }
                    });

                    singleLocationCell.startAnimation(fadeOut);
                }
            });

            flowLayout.addView(locationItem);

        }
    }

    private void setLocationCellContainerStyle(StyleSearch styleSearch, LinearLayout container) {
        // A null style leaves the inflated default look, and the two methods below do the same.
        if (styleSearch == null) {
            return;
        }
        Integer backgroundColor = styleSearch.getLocationCellBackgroundColor();
        if (backgroundColor != null) {
            // SRC_ATOP keeps the drawable's shape while replacing its colour with the style
            // colour.
            Drawable greenBackground = ContextCompat.getDrawable(container.getContext(), com.galterix.fpolsinello.R.drawable.green_border_image);
            greenBackground.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
            container.setBackground(greenBackground);
        }

    }

    private void setLocationCellTextStyle(StyleSearch styleSearch, TextView textView) {
        if (styleSearch == null) {
            return;
        }

        Integer textColor = styleSearch.getLocationCellTextColor();
        if (textColor != null) {
            textView.setTextColor(textColor);
        }

    }

    private void setLocationCellDeleteStyle(StyleSearch styleSearch, ImageView deleteXView) {
        if (styleSearch == null) {
            return;
        }

        // The delete icon reuses the text colour, multiplied into the icon's pixels so the cross
        // matches the label. A button without a drawable is left untouched.
        Integer textColor = styleSearch.getLocationCellTextColor();
        if (textColor != null) {
            Drawable deleteXLogo = deleteXView.getDrawable();
            if (deleteXLogo != null) {
                deleteXLogo.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
            }
        }

    }
}
