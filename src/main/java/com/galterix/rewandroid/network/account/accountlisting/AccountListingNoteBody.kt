/*
 * Request body that carries a single note string.
 */
package com.galterix.rewandroid.network.account.accountlisting

data class AccountListingNoteBody(val note: String)
