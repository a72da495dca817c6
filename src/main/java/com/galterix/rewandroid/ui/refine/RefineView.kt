package com.galterix.rewandroid.ui.refine

import com.galterix.formlibrary.ui.form.FormView
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch

/**
 * View to display a form for refining a users search
 *
 */
interface RefineView : FormView {

    fun showSearchLoading();

    fun hideSearchLoading();

    fun setSearchResultsCount(count: Int);

    /**
     * A null search is allowed; RefineFragment then leaves the location tokens unchanged.
     */
    fun onSearchUpdated(search: DynamicSearch?);

}
