/*
 * Body for an account search POST with the action fixed as update, which sets search_title on the
 * saved search identified by search_id.
 */
package com.galterix.rewandroid.network.account.accountsearch;

public class AccountSearchUpdateBody {

    // String
    private String action = "update";
    private String search_id;
    private String search_title;

    //--------------------------------------------------------------------------------------------
    public AccountSearchUpdateBody(String search_id, String search_title) {
        this.search_id = search_id;
        this.search_title = search_title;
    }

}
