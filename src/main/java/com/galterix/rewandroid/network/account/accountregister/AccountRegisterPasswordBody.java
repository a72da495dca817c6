/*
 * Request body for AccountRegisterService.registerPassword, which has password and
 * confirm_password in place of agent_id. The constructor takes opt_searches before the two
 * passwords.
 */
package com.galterix.rewandroid.network.account.accountregister;

public class AccountRegisterPasswordBody {

    // String
    private String first_name;
    private String last_name;
    private String email;
    private String phone;
    private String opt_searches;
    private String password;
    private String confirm_password;

    //--------------------------------------------------------------------------------------------
    public AccountRegisterPasswordBody(String first_name, String last_name, String email, String phone, Boolean opt_searches, String password, String confirm_password) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.phone = phone;
        // Only true sets opt_searches, so false leaves it null. A null argument throws
        // NullPointerException when it is unboxed.
        if (opt_searches) { this.opt_searches = "true"; }
        this.password = password;
        this.confirm_password = confirm_password;
    }

}
