/*
 * Carries search update data as a non-retained event, so only subscribers already listening with
 * mask bit 0x20 receive it.
 */
package com.galterix.rewandroid.event;

import com.galterix.rewandroid.model.search.dynamic_search.SearchUpdateData;

public class RefineSearchEvent extends REWEvent<SearchUpdateData> {

    public RefineSearchEvent(SearchUpdateData searchUpdateData) {
        super(searchUpdateData);

        setIsRetained(false);
    }

    @Override
    public String getEventTag() {
        return "RefineSearchEvent";
    }

}
