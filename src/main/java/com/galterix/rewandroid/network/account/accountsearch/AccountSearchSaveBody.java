/*
 * Body for an account search POST with the action fixed as save, naming the new saved search by
 * search_title.
 */
package com.galterix.rewandroid.network.account.accountsearch;

public class AccountSearchSaveBody {

    private String action = "save";
    private String search_title;

    //--------------------------------------------------------------------------------------------
    public AccountSearchSaveBody(String search_title) {
        this.search_title = search_title;
    }

}
