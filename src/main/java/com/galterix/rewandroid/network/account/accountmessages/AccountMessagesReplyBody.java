/*
 * Body for a messages POST with the action fixed as reply. It carries the id being answered and
 * then the reply text, in that constructor order.
 */
package com.galterix.rewandroid.network.account.accountmessages;

public class AccountMessagesReplyBody {

    // String
    private String action = "reply";
    private String id;
    private String message;

    //--------------------------------------------------------------------------------------------
    public AccountMessagesReplyBody(String id, String message) {
        this.id = id;
        this.message = message;
    }

}
