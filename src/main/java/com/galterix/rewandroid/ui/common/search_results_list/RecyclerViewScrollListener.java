/*
 * Declares a listener type with no methods, so implementers owe nothing.
 */
package com.galterix.rewandroid.ui.common.search_results_list;

public interface RecyclerViewScrollListener {
}
