/*
 * Retained event that carries a SearchResults object as its payload and reports the tag
 * "SearchResultEvent".
 */
package com.galterix.rewandroid.event.service_events;

import com.galterix.rewandroid.event.REWEvent;
import com.galterix.rewandroid.model.search.search_results.SearchResults;

public class SearchResultEvent extends REWEvent<SearchResults> {

    public SearchResultEvent(SearchResults data) {
        super(data);
        this.setIsRetained(true);
    }

    @Override
    public String getEventTag() {
        return "SearchResultEvent";
    }
}
