/*
 * Body for saving a search with the action save, like AccountSearchSaveBody, but it also carries
 * the recommended_id passed to the constructor.
 */
package com.galterix.rewandroid.network.account.accountsearch;

public class AccountSearchSaveRecommendedBody {

    // String
    private String action = "save";
    private String search_title;
    private String recommended_id;

    //--------------------------------------------------------------------------------------------
    public AccountSearchSaveRecommendedBody(String search_title, String recommended_id) {
        this.search_title = search_title;
        this.recommended_id = recommended_id;
    }

}
