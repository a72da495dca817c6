/*
 * Stores one ranking of a listing for an account and lead, and flattens it into a Parcel field by
 * field, with the optional rankingId placed behind an int marker.
 */
package com.galterix.rewandroid.model.db

import android.os.Parcel
import android.os.Parcelable

data class FavoriteRanking(
        val accountId: String,
        val leadId: String,
        val listingId: String,
        val rank: Int,
        val rankingId: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountId)
        parcel.writeString(leadId)
        parcel.writeString(listingId)
        parcel.writeInt(rank)
        // presence flag, followed by the value only when set
        val rankingId = rankingId
        // Copying the property into a local val lets the null check smart-cast it to Int inside
        // this branch.
        if (rankingId != null) {
            parcel.writeInt(1)
            parcel.writeInt(rankingId)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FavoriteRanking> {
        override fun createFromParcel(parcel: Parcel): FavoriteRanking {
            // The constructor arguments are read in write order. The marker int is read first, and
            // only a nonzero marker reads a further int as rankingId.
            return FavoriteRanking(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    if (parcel.readInt() != 0) parcel.readInt() else null)
        }

        override fun newArray(size: Int): Array<FavoriteRanking?> {
            return arrayOfNulls(size)
        }
    }
}
