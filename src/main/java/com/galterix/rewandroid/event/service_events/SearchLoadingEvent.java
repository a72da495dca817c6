/*
 * Retained event carrying a DynamicSearch; before publishing, it writes a readable title into
 * unsaved searches. The constructor hands the search to the parent first, so getData() works, then
 * builds the title. That title joins the "search_type" and "search_subtype" parameter values with
 * the shape suffix.
 */
package com.galterix.rewandroid.event.service_events;

import com.galterix.rewandroid.event.REWEvent;
import com.galterix.rewandroid.model.search.Search;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape;

public class SearchLoadingEvent extends REWEvent<DynamicSearch> {
    /**
     * Both strings start empty and are never reset, so each call to setCorrectTitle appends to
     * what earlier calls built.
     */
    private String types = "";
    private String subTypes = "";
    private String polygon;

    public SearchLoadingEvent(DynamicSearch data) {
        super(data);
        // Runs after super(data), because setCorrectTitle reads the search back through getData().
        setCorrectTitle();
        this.setIsRetained(true);
    }

    /**
     * Builds the title of an unsaved search from its property types, subtypes and shape.
     */
    public void setCorrectTitle() {
        // Searches of any other type keep whatever title they already have.
        if (getData().getType().equals(Search.SearchType.UNSAVED)) {

            if (getData().getSearchParameters().isContainingKey("search_type")) {
                for (String s : getData().getSearchParameters().getParameter("search_type")) {
                    if (types.equals("")) {
                        types += s;
                    } else {
                        types += ", " + s;
                    }
                }
            }

            if (getData().getSearchParameters().isContainingKey("search_subtype")) {
                for (String s : getData().getSearchParameters().getParameter("search_subtype")) {
                    // A subtype gets a leading ", " whenever any type or earlier subtype exists,
                    // so subtypes read as a continuation of the types list.
                    if (types.equals("") && subTypes.equals("")) {
                        subTypes += s;
                    } else {
                        subTypes += ", " + s;
                    }
                }
            }

            // Each of the four shape types maps to its own suffix.
            if(getData().getSearchShape().getShapeType().equals(SearchShape.ShapeType.UNDEFINED)) {
                polygon = " in All Cities";
            } else if (getData().getSearchShape().getShapeType().equals(SearchShape.ShapeType.MAP_BOUNDS)) {
                polygon = " in Map Bounds";
            } else if (getData().getSearchShape().getShapeType().equals(SearchShape.ShapeType.POLYGON)) {
                polygon = " in Polygon Bounds";
            } else if (getData().getSearchShape().getShapeType().equals(SearchShape.ShapeType.RADIUS)) {
                polygon = " in Radius Bounds";
            }

            // For example, types House and Condo, subtype Ranch and MAP_BOUNDS give "House, Condo,
            // Ranch in Map Bounds"; no types and UNDEFINED give "All Property Types in All
            // Cities".
            getData().setTitle((types+subTypes).equals("") ? "All Property Types"+polygon :types+subTypes+polygon);
        }
    }

    @Override
    public String getEventTag() {
        return "SearchLoadingEvent";
    }
}
