package com.galterix.rewandroid.service;

import android.content.Context;

/**
 * serviceRequest already sends its search asynchronously with enqueue and must mark the service
 * pending on the caller's thread, so nothing is moved to a background thread here.
 */
public final class SearchResultsService_
    extends SearchResultsService
{

    private Context context_;

    private SearchResultsService_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static SearchResultsService_ getInstance_(Context context) {
        return new SearchResultsService_(context);
    }

    private void init_() {
    }

}
