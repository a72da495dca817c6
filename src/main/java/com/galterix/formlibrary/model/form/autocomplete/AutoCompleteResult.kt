/*
 * Models the sectioned suggestion list for an autocomplete field and flattens it into list
 * positions. count gives the number of rows, getType marks a row as searching, header or item, and
 * getItem returns a header title or an AutoCompleteItem. All three skip empty sections and share
 * the collapseHeaders decision, so they must stay consistent with each other. In the initial
 * state, a single searching row replaces the list.
 */
package com.galterix.formlibrary.model.form.autocomplete

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AutoCompleteResult(
    val initState: Boolean = false,
    @SerializedName("sections") val sections: ArrayList<AutoCompleteSection> = ArrayList()
): Parcelable {
    /**
     * The read order mirrors writeToParcel: the flag as an int, then the section count, then each
     * section.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.run {
            val size = readInt()
            ArrayList<AutoCompleteSection>(size).apply {
                repeat(size) {
                    add(AutoCompleteSection.CREATOR.createFromParcel(parcel))
                }
            }
        }) {
    }

    // Headers are hidden while searching or when no section has a title
    val collapseHeaders: Boolean by lazy {
        // Computed once on first access, so later changes to sections do not change it.
        initState || sections.isEmpty() || sections.all { it.title.isEmpty() }
    }

    val count: Int
        get() = when (initState) {
            true -> 1
            // Example: titled sections of sizes 2, 0 and 3 give 3 + 0 + 4 = 7 rows, and 5 rows
            // when headers are collapsed.
            false -> sections.sumBy {
                if (it.count > 0)
                    it.count + when (collapseHeaders) {
                        true -> 0
                        false -> 1
                    }
                else
                    0
            }
        }

    fun getType(position: Int): Int {
        // First check for searching state
        if (initState) return SEARCHING_TYPE

        if (collapseHeaders) return ITEM_TYPE

        // base is the flat position of the current header. ++base moves it to the first item, and
        // adding count moves it to the next header. With sizes 2 and 3, the headers sit at 0 and
        // 3, so position 4 is an item.
        var base = 0
        for (section in sections) {
            if (section.count == 0) continue
            return if (position == base) {
                HEADER_TYPE
            }
            else if (position - ++base < section.count)
                ITEM_TYPE
            else {
                base += section.count
                continue
            }
        }
        // Reached for positions at or beyond count.
        return UNKNOWN_TYPE
    }

    fun getItem(position: Int): Any {
        // The searching row carries no data, so it returns an empty string.
        if (initState) return ""

        var base = 0
        for (section in sections) {
            if (section.count == 0) continue
            if (!collapseHeaders && position == base)
                return section.title
            // With collapsed headers, items of non-empty sections follow each other directly, so
            // the index is the plain offset from base.
            val index = position - when (collapseHeaders) {
                true -> base
                false -> ++base
            }
            return if (index < section.count)
                section.items[index]
            else {
                base += section.count
                continue
            }
        }
        // Positions past the last row return an empty string instead of throwing.
        return ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The boolean is stored as 1 or 0 because the reader compares it with zero.
        parcel.writeInt(if (initState) 1 else 0)
        parcel.writeInt(sections.size)
        sections.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AutoCompleteResult> {
        val HEADER_TYPE = 1
        val ITEM_TYPE = 2

        private val SEARCHING_TYPE = 0
        private val UNKNOWN_TYPE = 3

        override fun createFromParcel(parcel: Parcel): AutoCompleteResult {
            return AutoCompleteResult(parcel)
        }

        override fun newArray(size: Int): Array<AutoCompleteResult?> {
            return arrayOfNulls(size)
        }
    }
}
