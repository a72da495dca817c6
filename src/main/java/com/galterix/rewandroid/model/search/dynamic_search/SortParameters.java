/*
 * Holds a sort field and direction, parsed from "sort" and "order" criteria entries and turned
 * back into a query pair. The defaults are field ListingPrice, direction DESC and an empty title,
 * and static factories build named presets. toQueryMap always emits exactly one pair, merging
 * field and direction when both are set.
 */
package com.galterix.rewandroid.model.search.dynamic_search;

import com.google.gson.JsonElement;

import java.util.HashMap;

public class SortParameters {

    public static final SortDirection SORT_DEFAULT = SortDirection.DESC;
    /**
     * Maps each direction to its query text; UNSET maps to null.
     */
    private static final HashMap<SortDirection, String> criteriaMap = new HashMap<>();
    static {
        criteriaMap.put(SortDirection.UNSET, null);
        criteriaMap.put(SortDirection.ASC, "ASC");
        criteriaMap.put(SortDirection.DESC, "DESC");
    }

    private String title;
    private String field;
    private SortDirection sortDirection;

    public SortParameters() {
        this.title = "";
        this.field = "ListingPrice";
        this.sortDirection = SORT_DEFAULT;
    }

    public SortParameters(String title, String field, SortDirection sortDirection) {
        this.title = title;
        this.field = field;
        this.sortDirection = sortDirection;
    }

    public String getTitle() {
        return title;
    }

    public void setField(String sortField) {
        this.field = sortField;
    }

    /**
     * Matching ignores case. Any other text, "unset" included, leaves the direction unchanged, and
     * a null argument throws NullPointerException.
     */
    public void setSortDirection(String sortDirection) {
        if (sortDirection.equalsIgnoreCase("ASC"))
            this.sortDirection = SortDirection.ASC;
        if (sortDirection.equalsIgnoreCase("DESC"))
            this.sortDirection = SortDirection.DESC;
    }

    public static SortParameters buildNewMatchesSort() {
        return new SortParameters("New Matches First", "Created", SortDirection.DESC);
    }

    public static SortParameters buildNewestSort() {
        return new SortParameters("Date - Newest First", "ListingDOM", SortDirection.ASC);
    }

    public static SortParameters buildOldestSort() {
        return new SortParameters("Date - Oldest First", "ListingDOM", SortDirection.DESC);
    }

    public static SortParameters buildHighPriceSort() {
        return new SortParameters("Price - High to Low", "ListingPrice", SortDirection.DESC);
    }

    public static SortParameters buildLowPriceSort() {
        return new SortParameters("Price - Low to High", "ListingPrice", SortDirection.ASC);
    }

    /**
     * Only string primitives under "sort" or "order" qualify. A value like "sort": 1 is rejected
     * here and falls through to the search parameters in DynamicSearch.
     */
    public boolean isSortParameter(String key, JsonElement value) {
        final boolean isString = value.isJsonPrimitive() && value.getAsJsonPrimitive().isString();
        final boolean isKey = key.equals("sort")
                              || key.equals("order");

        return isKey && isString;

    }

    public void parseParameter(String key, JsonElement value) {
        String actualValue = value.getAsJsonPrimitive().getAsString();
        setParameter(key, actualValue);
    }

    /**
     * "sort" carries the direction and "order" the field, the same keys toQueryMap emits when only
     * one of them is set.
     */
    public void setParameter(String key,String value) {
        if (key.equals("sort"))
            setSortDirection(value);
        if (key.equals("order"))
            setField(value);
    }

    public enum SortDirection {
        UNSET,
        ASC,
        DESC
    }

    /**
     * Field ListingPrice with DESC gives {"sortorder": "DESC-ListingPrice"}. A field alone gives
     * order=field, and a direction alone gives sort=ASC or sort=DESC.
     */
    public HashMap<String, String> toQueryMap() {
        final boolean hasField = field != null && !field.isEmpty();
        final boolean hasDirection = sortDirection != SortDirection.UNSET;

        String key = "";
        String value = "";

        HashMap<String, String> args = new HashMap<>();


        if (hasField && hasDirection)
        {
            key = "sortorder";
            final String direction = criteriaMap.get(sortDirection);
            value = direction + "-" + field;
        }
        else
        {
            if (hasField)
            {
                key = "order";
                value = field;
            }
            // Runs only when the field is missing, so it never overwrites the order pair.
            if (hasDirection)
            {
                key = "sort";
                value = criteriaMap.get(sortDirection);
            }
        }

        // With no field and an UNSET direction, the single pair has an empty key and an empty
        // value.
        args.put(key, value);
        return args;
    }
}
