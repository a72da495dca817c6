/*
 * Request body for AccountLoginService.loginPassword. It differs from AccountLoginBody only by the
 * added password field.
 */
package com.galterix.rewandroid.network.account.accountlogin;

public class AccountLoginPasswordBody {

    // String
    private String email;
    private String password;

    //--------------------------------------------------------------------------------------------
    public AccountLoginPasswordBody(String email, String password) {
        this.email = email;
        this.password = password;
    }

}
