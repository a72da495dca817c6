/*
 * Holds the recommended and favorite listing lists read from the JSON keys "recommended" and
 * "results", and copies them through an Android Parcel. writeToParcel writes each list as a count
 * followed by its items, recommended first, and Creator.createFromParcel reads them back in that
 * same order, so the two must change together.
 */
package com.galterix.rewandroid.rew.favorite

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galterix.rewandroid.rew.listing.ListingResult

data class FavoriteResults(
    @SerializedName("recommended") val recommended: ArrayList<ListingResult>,
    @SerializedName("results") val favorites: ArrayList<ListingResult>
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so the reader knows how many items follow; an empty list writes
        // only 0.
        parcel.writeInt(recommended.size)
        recommended.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeInt(favorites.size)
        favorites.forEach {
            parcel.writeParcelable(it, flags)
        }
    }

    class Creator : Parcelable.Creator<FavoriteResults> {
        override fun createFromParcel(parcel: Parcel): FavoriteResults {
            // Reads mirror the write order exactly; any mismatch shifts every later read.
            val size = parcel.readInt()
            val recommended: ArrayList<ListingResult> =
                ArrayList<ListingResult>(size).also {
                    for (i in 0 until size) {
                        it.add(parcel.readParcelable<ListingResult>(FavoriteResults::class.java.classLoader))
                    }
                }
            val favoritesSize = parcel.readInt()
            val favorites: ArrayList<ListingResult> =
                ArrayList<ListingResult>(favoritesSize).also {
                    for (i in 0 until favoritesSize) {
                        it.add(parcel.readParcelable<ListingResult>(FavoriteResults::class.java.classLoader))
                    }
                }
            return FavoriteResults(recommended, favorites)
        }

        override fun newArray(size: Int): Array<FavoriteResults?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FavoriteResults> = Creator()
    }
}
