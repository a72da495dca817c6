/*
 * Page position of a search result set, filled by Gson from the JSON keys and passed through
 * Parcels by Pagination$$Parcelable, which reads and writes the public fields directly. Pages are
 * numbered from 1, and page is the current one out of pages.
 */
package com.galterix.rewandroid.model.search.search_results;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Pagination {
    @SerializedName("pages")
    public int pages;

    @SerializedName("start")
    public int start;

    @SerializedName("end")
    public int end;

    @SerializedName("page")
    public int page;

    public static final int NO_PAGE = -1;

    /**
     * Page 1 of 1, so hasNextPage is false and getNextPage returns NO_PAGE.
     */
    public static Pagination buildSinglePage() {
        Pagination page = new Pagination();

        page.page   = 1;
        page.pages  = 1;
        page.start  = 1;
        page.end    = 1;

        return page;
    }

    public int getPages() {
        return pages;
    }

    public int getPage() {
        return page;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean hasNextPage() {
        return (this.page < this.pages);
    }

    /**
     * Example: page 2 of 3 gives 3; page 3 of 3 gives NO_PAGE (-1).
     */
    public int getNextPage() {
        return (hasNextPage()) ? this.page+1 : NO_PAGE;
    }
}
