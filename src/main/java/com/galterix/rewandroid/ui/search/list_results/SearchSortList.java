/*
 * Keeps an ordered list of sort options, starting with high-price then low-price sorts, and turns
 * it into display titles in the same order.
 */
package com.galterix.rewandroid.ui.search.list_results;

import com.galterix.rewandroid.model.search.dynamic_search.SortParameters;

import java.util.ArrayList;

public class SearchSortList {
    private ArrayList<SortParameters> searchSortList;
    private int selectedIndex = 0;

    public SearchSortList() {
        searchSortList = new ArrayList<SortParameters>();
        searchSortList.add(SortParameters.buildHighPriceSort());
        searchSortList.add(SortParameters.buildLowPriceSort());
    }

    public void addNewMatchOption() {
        // Inserting at index 0 shifts existing options down, so [high, low] becomes [new matches,
        // high, low]; calling it twice adds a second copy.
        searchSortList.add(0, SortParameters.buildNewMatchesSort());
    }

    public void addSortParameters(ArrayList<SortParameters> sortParameters) {
        searchSortList.addAll(sortParameters);
    }

    public CharSequence[] getTitles() {
        CharSequence[] titles = new CharSequence[searchSortList.size()];

        for (int i = 0; i < searchSortList.size(); i++) {
            // Titles keep list order, so index i of the returned array names option i.
            titles[i] = searchSortList.get(i).getTitle();
        }

        return titles;
    }
}
