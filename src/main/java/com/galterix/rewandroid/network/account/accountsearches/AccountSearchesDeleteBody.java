package com.galterix.rewandroid.network.account.accountsearches;

/**
 * Deletes a saved search by id. The action is fixed, as in the messages delete body.
 */
public class AccountSearchesDeleteBody {

    // String
    private String action = "delete";
    private String id;

    //--------------------------------------------------------------------------------------------
    public AccountSearchesDeleteBody(String id) {
        this.id = id;
    }

}
