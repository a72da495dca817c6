/*
 * Fixed body that makes the shared listing POST favorite the listing.
 */
package com.galterix.rewandroid.network.account.accountlisting;

public class AccountListingFavoriteBody {

    private String action = "favorite";

}
