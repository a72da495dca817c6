/*
 * Table of refine-search location filters, holding a row per location field in use plus an
 * optional map-shape row. Callers set location fields, search parameters and shape, and then
 * build() adds a spacer and an entry for each saved value. Later additions go through
 * addSearchParameter, which also broadcasts an ADD event on the EventBus. buildSearchParameter
 * merges a value into the existing row for its field, or creates a new row at the top. Removing a
 * map row through removeView broadcasts a REMOVE event.
 */
package com.galterix.rewandroid.ui.refine_search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.RefineSearchEvent;
import com.galterix.rewandroid.model.search.dynamic_search.SearchParameters;
import com.galterix.rewandroid.model.search.dynamic_search.SearchUpdateData;
import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape;
import com.galterix.rewandroid.rew.feed.LocationField;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleSearch;
import com.galterix.rewandroid.rew.style.StyleTable;
import com.galterix.rewandroid.views.SpacerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LocationCategoryContainer extends TableLayout {
    private LayoutInflater inflater;
    private StyleSearch styleSearch = null;
    private StyleTable styleTable = null;
    private SearchShape searchShape;
    private SearchParameters searchParameters;

    /**
     * Keyed by field name, so two fields with the same name keep only the later one.
     */
    HashMap<String, LocationField> locationFields = new HashMap();

    public LocationCategoryContainer(Context context) {
        super(context);
        init(context);
    }

    public LocationCategoryContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setLocationFields(ArrayList<LocationField> fields) {

        // An empty list returns early and keeps the previous fields, while a non-empty list
        // replaces them all.
        if (fields.isEmpty())
            return;

        if (!locationFields.isEmpty())
            locationFields.clear();

        for (LocationField locationField : fields) {
            locationFields.put(locationField.getField(), locationField);
        }
    }

    /**
     * Requires setShapeSearchParams, setSearchParams and setLocationFields first; each saved value
     * becomes an item whose title and value are the same string.
     */
    public void build() {

        addView(SpacerView.getSpacer(inflater, this, styleTable));

        searchShape.getShapeType();

        // HashMap order is not defined and each new row is inserted at index 0, so the
        // top-to-bottom order of categories can vary between runs.
        for (Map.Entry<String, LocationField> entry : locationFields.entrySet()) {
            String key = entry.getKey();
            LocationField field = entry.getValue();

            // Values seeded here go straight to buildSearchParameter and send no event, unlike
            // addSearchParameter.
            if (searchParameters.getParameter(key).size() > 0) {

                for (String value : searchParameters.getParameter(key)) {
                    LocationItem item = new LocationItem(value, value);

                    buildSearchParameter(item, field);
                }
            }
        }
    }

    public void setStyle(Style style) {

        // A null style or a missing part leaves the field null, and rows then keep their default
        // look.
        this.styleSearch = (style != null && style.getSearch() != null) ? style.getSearch()
                : null;

        this.styleTable = (style != null && style.getTable() != null) ? style.getTable() : null;
    }

    public void setShapeSearchParams(SearchShape search) {
        searchShape = search;
    }

    public void setSearchParams(SearchParameters search) {
        searchParameters = search;
    }

    public void addSearchParameter(LocationItem item, LocationField field) throws IOException, JSONException {

        if (item == null)
            return;

        RefineSearchEvent refineSearchEvent = new RefineSearchEvent(
                new SearchUpdateData(false, field.getField(), item.getValue(), SearchUpdateData.actionType.ADD));

        // The event is sent before the row is touched, whether or not the row already holds the
        // value.
        EventBus.getInstance().send(refineSearchEvent);

        buildSearchParameter(item, field);

    }

    private void buildSearchParameter(LocationItem item, LocationField field) {

        if (item == null)
            return;

        String fieldName = field.getField();

        // Children that are not LocationCategoryRow are skipped. The title match is
        // case-insensitive, so with "Austin" present, adding "austin" changes nothing.
        for (int x = 0; x < this.getChildCount(); x++) {
            View cv = getChildAt(x);

            if (cv instanceof LocationCategoryRow) {
                LocationCategoryRow category = ((LocationCategoryRow) cv);

                if (category.getField().equals(fieldName)) {
                    if (category.hasParameter(item.getTitle()))
                        return;

                    category.addParameter(item.getTitle());
                    category.update();
                    return;
                }
            }
        }
        addCategory(item.getTitle(), field);
    }

    private void addCategory(String parameter, LocationField field) {

        // An empty title creates no row. Field and style are set before init because init reads
        // the field title and update applies the style.
        if (!parameter.equals("")) {
            LocationCategoryRow row = (LocationCategoryRow) inflater.inflate(R.layout.location_category, this, false);
            row.setLocationField(field);
            row.setStyleSearch(styleSearch);
            row.addParameter(parameter);
            row.init();

            // Index 0 places the new row above existing rows and the spacer added by build.
            addView(row, 0);
        }

    }

    public void addMapCategory(SearchShape shape) {

        // Every child is checked, so an older map row is found wherever it sits. removeViewAt
        // bypasses the removeView override, so this
        // replacement sends no REMOVE event.
        for (int x = this.getChildCount() - 1; x >= 0; x--) {
            if (this.getChildAt(x) instanceof LocationMapCategoryRow) {
                this.removeViewAt(x);
            }
        }

        LocationMapCategoryRow row = (LocationMapCategoryRow) inflater.inflate(R.layout.location_map_category, this, false);
        row.setStyleSearch(styleSearch);
        row.init(shape);
        this.addView(row, 0);
    }

    @Override
    public void removeView(View view) {

        // Only map rows trigger an event here, carrying a true flag and no field or value.
        // LocationCategoryRow sends its own REMOVE in removeParameter before asking the container
        // to remove it.
        if (view instanceof LocationMapCategoryRow) {
            RefineSearchEvent refineSearchEvent = new RefineSearchEvent(
                    new SearchUpdateData(true, null, null, SearchUpdateData.actionType.REMOVE));

            EventBus.getInstance().send(refineSearchEvent);
        }

        super.removeView(view);

    }

}
