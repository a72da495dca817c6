/*
 * Abstract base for stored searches that adds an update timestamp, a summary and an unread flag to
 * Search. Subclasses set only the search type in their constructors; nothing here assigns the
 * three fields.
 */
package com.galterix.rewandroid.model.search.saved_search;

import com.galterix.rewandroid.model.search.Search;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;

public abstract class SavedSearch extends Search {

    protected String timestampUpdated;

    protected String summary;

    protected boolean unread;

    protected SavedSearch() {
    }

    public String getTimestampUpdated() {
        return timestampUpdated;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isUnread() {
        return unread;
    }

    /**
     * Copies id, title, search type and criteria into a new DynamicSearch; the timestamp, summary
     * and unread flag are not carried over.
     */
    public DynamicSearch toDynamicSearch() {
        DynamicSearch.Builder builder = new DynamicSearch.Builder()
                .setId(this.getId())
                .setTitle(this.getTitle())
                .setSearchType(this.getSearchType())
                .setCriteria(this.getCriteria());
        return builder.create();
    }
}
