/*
 * Request body for AccountInquireService.inquire, carrying only the comments text passed to the
 * constructor.
 */
package com.galterix.rewandroid.network.account.accountinquire;

public class AccountInquireBody {

    // String
    private String comments;

    //--------------------------------------------------------------------------------------------
    public AccountInquireBody(String comments) {
        this.comments = comments;
    }

}
