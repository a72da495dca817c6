/*
 * Fixed body that makes the shared listing POST unfavorite the listing.
 */
package com.galterix.rewandroid.network.account.accountlisting;

public class AccountListingUnfavoriteBody {

    private String action = "unfavorite";

}
