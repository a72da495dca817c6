/*
 * Builds the profile-update body. Name, email and phone pass through unchanged, while Boolean
 * settings become string values: the two opt-in flags have two states and the three Android push
 * flags have three.
 */
package com.galterix.rewandroid.network.account.accountprofile;

public class AccountProfileBody {

    // String
    private String first_name;
    private String last_name;
    private String email;
    private String phone;
    private String opt_searches;
    private String opt_marketing;
    private String push_searches_android;
    private String push_messages_android;
    private String push_favorites_android;

    //--------------------------------------------------------------------------------------------
    public AccountProfileBody(String first_name, String last_name, String email, String phone, Boolean opt_searches, Boolean opt_marketing, Boolean push_searches, Boolean push_messages, Boolean push_favorites) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.phone = phone;
        // opt_searches and opt_marketing must not be null, because the if unboxes them and a null
        // throws NullPointerException. true is sent as the string true, and false as an empty
        // string rather than false.
        if (opt_searches) {
            this.opt_searches = "true";
        } else {
            this.opt_searches = "";
        }
        if (opt_marketing) {
            this.opt_marketing = "true";
        } else {
            this.opt_marketing = "";
        }
        // A null push flag keeps its field null, which is distinct from disabled. Otherwise true
        // gives enabled and false gives disabled, and the same three-way mapping repeats for
        // messages and favorites.
        if (push_searches != null) {
            if (push_searches) { this.push_searches_android = "enabled"; }
            else { this.push_searches_android = "disabled"; }
        }
        else { push_searches_android = null; }
        if (push_messages != null) {
            if (push_messages) { this.push_messages_android = "enabled"; }
            else { this.push_messages_android = "disabled"; }
        }
        else { this.push_messages_android = null; }
        if (push_favorites != null) {
            if (push_favorites) { this.push_favorites_android = "enabled"; }
            else { this.push_favorites_android = "disabled"; }
        }
        else { this.push_favorites_android = null; }
    }

}
