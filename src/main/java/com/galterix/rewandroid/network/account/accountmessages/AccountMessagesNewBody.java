/*
 * Body for a messages POST with the action fixed as new, built from a message text and a subject.
 * The constructor takes message before subject.
 */
package com.galterix.rewandroid.network.account.accountmessages;

public class AccountMessagesNewBody {

    // String
    private String action = "new";
    private String message;
    private String subject;

    //--------------------------------------------------------------------------------------------
    public AccountMessagesNewBody(String message, String subject) {
        this.message = message;
        this.subject = subject;
    }

}
