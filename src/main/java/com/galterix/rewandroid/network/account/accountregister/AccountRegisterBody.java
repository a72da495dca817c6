/*
 * Request body for AccountRegisterService.register, which signs up with contact details and an
 * agent_id but no password.
 */
package com.galterix.rewandroid.network.account.accountregister;

public class AccountRegisterBody {

    // String
    private String first_name;
    private String last_name;
    private String email;
    private String phone;
    private String agent_id;
    private String opt_searches;

    //--------------------------------------------------------------------------------------------
    public AccountRegisterBody(String first_name, String last_name, String email, String phone, String agent_id, Boolean opt_searches) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.phone = phone;
        this.agent_id = agent_id;
        // opt_searches is set only when the argument is true, so false leaves it null. A null
        // argument throws NullPointerException when it is unboxed.
        if (opt_searches) { this.opt_searches = "true"; }
    }

}
