package com.galterix.rewandroid.rew.favorite

import android.os.Parcel
import android.os.Parcelable
import com.galterix.rewandroid.event.ListItemMove
import com.galterix.rewandroid.rew.listing.ListingResult

/**
 * Wraps 3 separate lists into one so it can be treated as a single scrollable list
 *
 * @property [recommended] User recommended properties
 * @property [favorites] User saved/favorite properties
 * @property [rankingUIDMap] a list of favorite UIDs in their custom ranked order
 * @property [lastRankChange] the last change a user made to the ranked list.
 */
data class RankedFavoritesList(
    val recommended: ArrayList<ListingResult>,
    val favorites: ArrayList<ListingResult>,
    val rankingUIDMap: ArrayList<String>,
    val lastRankChange: ListItemMove? = null
) : Parcelable {
    /**
     * A map of UIDs to Listing Results. Since [rankingUIDMap] only contains a list UIDs and no other
     * information about the listing, we need a way to query the [favorites] list quickly.
     */
    val uidListingsMap : HashMap<String, ListingResult> by lazy {
        // Built once, on first access, so later changes to favorites are not reflected. If two
        // listings share a UID, the last one wins.
        HashMap<String, ListingResult>().apply {
            favorites.forEach { listing ->
                put(listing.uid, listing)
            }
        }
    }

    /**
     * Get the type of item at the adapter position
     *
     * @param [position] Adapter position to lookup item for
     * @return One of the following view types
     *          [Type.RECOMMENDED_TITLE]
     *          [Type.RECOMMENDED_ITEM]
     *          [Type.FAVORITE_TITLE]
     *          [Type.FAVORITE_ITEM]
     *          [Type.EMPTY]
     */
    fun getType(position: Int): Int {
        // Layout with 2 recommended and 3 favorites: 0 recommended title, 1-2 recommended items, 3
        // favorites title, 4-6 favorite items, 7 empty. Any position past that is also EMPTY.
        var currentIndex = 0

        if (recommended.size > 0 ) {
            if (position == currentIndex) {
                return Type.RECOMMENDED_TITLE
            } else {
                // add 1 for the title header
                currentIndex += recommended.size + 1
                if (position < currentIndex) {
                    return Type.RECOMMENDED_ITEM
                }
            }
        }

        if (favorites.size > 0) {
            if (position == currentIndex) {
                return Type.FAVORITE_TITLE
            } else {
                // add 1 for the title header
                currentIndex += favorites.size + 1
                if (position < currentIndex) {
                    return Type.FAVORITE_ITEM
                }
            }
        }

        return Type.EMPTY
    }

    /**
     * @return the total number of cells in the combined list
     */
    fun getCount(): Int {
        var size = 0

        try {
            if (recommended.size > 0) {
                size += recommended.size + 1
            }

            if (favorites.size > 0) {
                size += favorites.size + 1
            }
        } catch (e: NullPointerException) {
        }

        // The trailing empty cell is always counted, so an instance with both lists empty still
        // has a count of 1.
        return size + 1 // Empty cell
    }

    /**
     * The index of the object inside [Type.RECOMMENDED_ITEM] or [Type.FAVORITE_ITEM] array
     * If item at given position was a [Type.RECOMMENDED_ITEM] this will return the index (pos - 1).
     * If item at given position was a [Type.FAVORITE_ITEM] this will return the index (pos - recommendedSize - 2),
     * or (pos - 1) when there are no recommended items.
     *
     * @param position the adapter position
     *
     * @return the index of the object within the recommended or favorite's list
     */
    fun getSubIndex(position: Int): Int {
        // Title and empty positions return 0. With 2 recommended items, position 5 is a favorite
        // item, and 5 - (2 + 1) - 1 = 1.
        val type = getType(position)

        var currentIndex = 0

        when (type) {
            Type.RECOMMENDED_ITEM -> {
                // Starts with a title cell. Subtract 1 to correct the offset.
                currentIndex += 1
            }

            Type.FAVORITE_ITEM -> {
                // Skip the recommended title and items (if any) and the favorite items title cell.
                if (recommended.size > 0) {
                    currentIndex += recommended.size + 1
                }
                currentIndex += 1
            }

            else -> return currentIndex
        }

        // All index's have an offset from the types
        return position - currentIndex
    }

    /**
     * Get the [ListingResult] at a given adapter position.
     *
     * @param [position] the adapter position to get the ListingResult at.
     *
     * @return the [ListingResult] at the position.
     *         null if the position is a Title or Empty cell.
     */
    fun getListing(position: Int): ListingResult? {
        return when (getType(position)) {
            Type.RECOMMENDED_ITEM -> recommended[getSubIndex(position)]
            // Favorites are shown in rankingUIDMap order, not favorites order. A UID with no
            // matching favorite yields null.
            Type.FAVORITE_ITEM -> uidListingsMap[rankingUIDMap[getSubIndex(position)]]
            else -> null
        }
    }

    /**
     * Get the adapter position of a listing by UID
     *
     * @param [uid] the UID of the listing to find
     *
     * @return the adapter position of the listing that contains the UID.
     *         Returns -1 if the UID does not exist in the list.
     */
    fun getListingIndex(uid: String): Int {
        // Incrementing before the check skips the recommended title cell, so the first recommended
        // item is position 1.
        var index = 0
        recommended.forEach {
            index ++
            if (it.uid == uid) {
                return index
            }
        }

        // Resetting to recommended.size + 1 lands on the favorites title cell. The increment in
        // the next loop moves past it.
        if (recommended.isNotEmpty()) {
            // Skip the recommended title cell and the recommended items
            index = recommended.size + 1
        }

        // This searches rankingUIDMap so the returned position matches the ranked order that
        // getListing uses.
        rankingUIDMap.forEach {
            index++
            if (it == uid) {
                return index
            }
        }

        return -1
    }

    /**
     * Moves a listing to a new location within a copy of [rankingUIDMap].
     *
     * @see getSubIndex for sub index information
     *
     * @param [moveData] a move object indicating a move from pos to pos
     *
     * @return A new instance with [rankingUIDMap] moved as indicated by the move object and the
     *          last move recorded.
     */
    fun moveItem(moveData: ListItemMove): RankedFavoritesList {
        val rankings = ArrayList(rankingUIDMap)
        // Both sub indexes come from positions in the current list. The item is removed before it
        // is inserted, so moving sub index 0 to 2 in [a, b, c] gives [b, c, a].
        rankings.add(getSubIndex(moveData.to), rankings.removeAt(getSubIndex(moveData.from)))

        return copy(
            rankingUIDMap = rankings,
            lastRankChange = moveData
        )
    }

    /**
     * Get a favorite listing by its MLS tag. Listing tag must be exactly the same to match.
     *
     * @param [tag] String to match the listing against
     *
     * @return The [ListingResult] that has a tag that is exactly the same as the one passed in.
     *          Null if no match is found.
     */
    fun getListingByMLS(tag: String?): ListingResult? {
        // A null tag returns null without searching. Listings are checked in favorites order, not
        // ranked order, and the first match wins.
        return tag?.let { mlsSearch ->
            favorites.forEach { listing ->
                if (mlsSearch == listing.listingMLS) {
                    return listing
                }
            }
            return null
        }
    }

    object Type {
        const val RECOMMENDED_TITLE = 1
        const val RECOMMENDED_ITEM = 2
        const val FAVORITE_TITLE = 3
        const val FAVORITE_ITEM = 4
        const val EMPTY = 5
    }

    // Parcelable
    override fun describeContents() = 0

    /**
     * Write order must match createFromParcel: each list is preceded by its size, then comes the
     * optional last move.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(recommended.size)
        recommended.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeInt(favorites.size)
        favorites.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeInt(rankingUIDMap.size)
        rankingUIDMap.forEach {
            parcel.writeString(it)
        }
        // ListItemMove is written inline without a class name, so a 1/0 marker tells the reader
        // whether one follows.
        if (lastRankChange != null) {
            parcel.writeInt(1)
            lastRankChange.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<RankedFavoritesList> {
        override fun createFromParcel(parcel: Parcel): RankedFavoritesList {
            val size = parcel.readInt()
            val recommended: ArrayList<ListingResult> =
                ArrayList<ListingResult>(size).also {
                    for (i in 0 until size) {
                        it.add(parcel.readParcelable<ListingResult>(RankedFavoritesList::class.java.classLoader))
                    }
                }
            val favoritesSize = parcel.readInt()
            val favorites: ArrayList<ListingResult> =
                ArrayList<ListingResult>(favoritesSize).also {
                    for (i in 0 until favoritesSize) {
                        it.add(parcel.readParcelable<ListingResult>(RankedFavoritesList::class.java.classLoader))
                    }
                }
            val rankingUIDSize = parcel.readInt()
            val rankingUIDMap: ArrayList<String> =
                ArrayList<String>(rankingUIDSize).also {
                    for (i in 0 until rankingUIDSize) {
                        it.add(parcel.readString() )
                    }
                }

            // ListItemMove is read through its CREATOR directly, because no class name was written
            // for it.
            val lastChange = if (parcel.readInt() != 0) ListItemMove.CREATOR.createFromParcel(parcel) else null

            return RankedFavoritesList(
                recommended,
                favorites,
                rankingUIDMap,
                lastChange
            )
        }

        override fun newArray(size: Int): Array<RankedFavoritesList?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RankedFavoritesList> = Creator()
    }
}
