package com.galterix.rewandroid.network.account.accountsearches;

/**
 * Same delete action as AccountSearchesDeleteBody. The id travels as recommended_id, as in the
 * save-recommended body.
 */
public class AccountSearchesDeleteRecommendedBody {

    // String
    private String action = "delete";
    private String recommended_id;

    //--------------------------------------------------------------------------------------------
    public AccountSearchesDeleteRecommendedBody(String recommended_id) {
        this.recommended_id = recommended_id;
    }

}
