/*
 * Extends the base search with search parameters, sort settings and a map shape, and turns them
 * into an ordered string map for a query. The Builder writes the inherited fields directly.
 * create() then walks each criteria entry once and hands it to the first part that accepts it:
 * shape first, then sort, then search parameters. toQueryMap puts id and title first, then sort,
 * shape and parameter pairs, in that insertion order. toJSON exports only the search parameters.
 */
package com.galterix.rewandroid.model.search.dynamic_search;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galterix.rewandroid.model.search.Search;
import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape;
import com.galterix.rewandroid.model.search.dynamic_search.shape.UndefinedShape;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicSearch extends Search {

    /**
     * Key under which toJSON stores the serialized search parameters.
     */
    public static String SEARCH_PARAMETERS_KEY = "search_parameters_key";
    private static ArrayList<String> skipList = new ArrayList<>();

    static {
        skipList.add("saved_search_id");
    }

    private final String SEARCH_ID_IDENTIFIER = "idx_search_id";
    private final String SEARCH_TITLE_IDENTIFIER = "search_title";
    private final String REFINE_IDENTIFIER = "refine";

    private SearchParameters searchParameters;
    private SortParameters sortParameters;
    private SearchShape searchShape;

    /**
     * When true and the query map holds at least one pair, toQueryMap appends refine=true.
     */
    private boolean isModified = false;

    public DynamicSearch() {
        super();
        this.searchParameters = new SearchParameters();
        this.sortParameters = new SortParameters();
        this.searchShape = new UndefinedShape();
    }

    /**
     * Every setter writes into the single DynamicSearch held here. Calling create() twice returns
     * the same object and parses the criteria into it again.
     */
    public static class Builder {
        private final DynamicSearch search = new DynamicSearch();
        /**
         * Defaults to an empty object, so create() without setCriteria parses nothing and keeps
         * the constructor defaults.
         */
        private JsonObject criteria = new JsonObject();

        public Builder setId(Integer id) {
            search.id = id;
            return this;
        }

        public Builder setTitle(String title) {
            search.title = title;
            return this;
        }

        public Builder setSearchType(SearchType searchType) {
            search.type = searchType;
            return this;
        }

        public Builder setCriteria(JsonObject criteria) {
            this.criteria = criteria;
            return this;
        }

        public DynamicSearch create() {
            search.parseCriteria(criteria);
            return search;
        }
    }

    /**
     * Each entry goes to the first test that matches. A "sort" key with a string value goes to
     * sortParameters and is never offered to searchParameters. Entries that match no test are
     * dropped.
     */
    private void parseCriteria(JsonObject criteria) {
        Iterator<Map.Entry<String, JsonElement>> iterator = criteria.entrySet().iterator();
        while (iterator.hasNext()) {

            final Map.Entry<String, JsonElement> entry = iterator.next();
            final String key = entry.getKey();
            final JsonElement value = entry.getValue();

            // Replaces the UndefinedShape default; a later map entry overwrites an earlier one.
            if (SearchShape.isMapCriteria(key, value))
                this.searchShape = SearchShape.buildSearchShape(value.getAsJsonObject());

            else if (sortParameters.isSortParameter(key, value))
                sortParameters.parseParameter(key, value);

            else if (searchParameters.isSearchParameter(key, value))
                searchParameters.parseParameter(key, value);
        }
    }

    /**
     * @param title The custom title this search will show
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public SearchParameters getSearchParameters() {
        return searchParameters;
    }

    public void setSearchParameters(SearchParameters searchParameters) {
        this.searchParameters = searchParameters;
    }

    public void setSortParameters(SortParameters sortParameters) {
        this.sortParameters = sortParameters;
    }

    public SortParameters getSortParameters() {
        return sortParameters;
    }

    public SearchShape getSearchShape() {
        return searchShape;
    }

    public void setSearchShape(SearchShape searchShape) {
        this.searchShape = searchShape;
    }

    /**
     * LinkedHashMap keeps insertion order. When a later putAll repeats a key, it overwrites the
     * value but keeps the key's first position.
     */
    public LinkedHashMap<String, String> toQueryMap() {
        LinkedHashMap<String, String> args = new LinkedHashMap<>();

        if (id != null)
            args.put(SEARCH_ID_IDENTIFIER, id.toString());
        if (title != null && !title.isEmpty())
            args.put(SEARCH_TITLE_IDENTIFIER, title);

        //Sorted order
        args.putAll(sortParameters.toQueryMap());
        // Shape pairs follow the sort pairs, and search parameters come last, so a parameter key
        // equal to a shape key replaces that value.
        args.putAll(searchShape.toQueryMap());
        args.putAll(searchParameters.toQueryMap());

        // An empty search yields an empty map, even when isModified is true.
        if (!args.isEmpty() && isModified)
            args.put(REFINE_IDENTIFIER, "true");

        return args;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DynamicSearch that = (DynamicSearch) o;

        // Equality compares only title, sort and shape; id, type and search parameters don't
        // affect it.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (sortParameters != null ? !sortParameters.equals(that.sortParameters) : that.sortParameters != null)
            return false;
        return searchShape != null ? searchShape.equals(that.searchShape) : that.searchShape == null;
    }

    @Override
    public int hashCode() {
        int result;
        // Uses the same three fields as equals, so equal searches hash alike.
        result = (title != null ? title.hashCode() : 0);
        result = 31 * result + (sortParameters != null ? sortParameters.hashCode() : 0);
        result = 31 * result + (searchShape != null ? searchShape.hashCode() : 0);
        return result;
    }


    public JSONObject toJSON() throws JSONException {

        JSONObject destinationObject = new JSONObject();

        Gson gson = new Gson() ;
        // Gson's output is stored as a JSON string value under the key, not as a nested object.
        String searchJSON = gson.toJson(searchParameters);

        destinationObject.put(SEARCH_PARAMETERS_KEY, searchJSON);

        return destinationObject;
    }
}
