/*
 * Saved search whose constructor fixes its type as recommended.
 */
package com.galterix.rewandroid.model.search.saved_search;

public class RecommendedSearch extends SavedSearch {


    public RecommendedSearch() {
        setSearchType(SearchType.RECOMMENDED);
    }
}
