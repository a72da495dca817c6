/*
 * Request body for AccountLoginService.login that sends only the email and has no password field.
 */
package com.galterix.rewandroid.network.account.accountlogin;

public class AccountLoginBody {

    // String
    private String email;

    //--------------------------------------------------------------------------------------------
    public AccountLoginBody(String email) {
        this.email = email;
    }

}
