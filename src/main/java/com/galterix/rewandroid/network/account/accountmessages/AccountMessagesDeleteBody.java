/*
 * Body for a messages POST with the action fixed as delete, applied to the id passed to the
 * constructor.
 */
package com.galterix.rewandroid.network.account.accountmessages;

public class AccountMessagesDeleteBody {

    // String
    private String action = "delete";
    private String id;

    //--------------------------------------------------------------------------------------------
    public AccountMessagesDeleteBody(String id) {
        this.id = id;
    }

}
