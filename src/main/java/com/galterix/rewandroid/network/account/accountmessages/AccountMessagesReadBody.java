/*
 * Body for a messages POST that marks the given id as read; both action (mark) and status (read)
 * are fixed.
 */
package com.galterix.rewandroid.network.account.accountmessages;

public class AccountMessagesReadBody {

    // String
    private String action = "mark";
    private String status = "read";
    private String id;

    //--------------------------------------------------------------------------------------------
    public AccountMessagesReadBody(String id) {
        this.id = id;
    }

}
