/*
 * Saved search whose constructor fixes its type as user.
 */
package com.galterix.rewandroid.model.search.saved_search;

public class UserSearch extends SavedSearch {


    public UserSearch() {
        setSearchType(SearchType.USER);
    }
}
