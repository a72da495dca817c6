/*
 * Turns a YearlyStatement into an Android Parcelable. write emits the instance key, then the month
 * list (count followed by nested MonthlyStatement records), then the year marker, then four
 * strings, and read consumes them in that same order. An IdentityCollection that comes from the
 * Schedule wrapper, or is fresh at top level, makes a repeated instance appear only as its key. On
 * read, a slot is reserved first so that self-reference is detected.
 */
package com.galterix.rewandroid.model.mortgage

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `YearlyStatement$$Parcelable` : Parcelable, ParcelWrapper<YearlyStatement> {
    private val yearlyStatement: YearlyStatement?

    constructor(yearlyStatement: YearlyStatement?) {
        this.yearlyStatement = yearlyStatement
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This throws if the wrapper holds null, and a fresh collection starts keys anew for this
        // top-level write.
        write(yearlyStatement!!, dest, flags, IdentityCollection())
    }

    override fun getParcel(): YearlyStatement? {
        return yearlyStatement
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`YearlyStatement$$Parcelable`> = object : Parcelable.Creator<`YearlyStatement$$Parcelable`> {
            override fun createFromParcel(`in`: Parcel): `YearlyStatement$$Parcelable` {
                return `YearlyStatement$$Parcelable`(read(`in`, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`YearlyStatement$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun write(statement: YearlyStatement, parcel: Parcel, flags: Int, collection: IdentityCollection) {
            // An instance already written is stored only as its identity key
            val key = collection.getKey(statement)
            if (key != -1) {
                parcel.writeInt(key)
            } else {
                // The new key is written first so that read can register the instance before
                // reading its fields.
                parcel.writeInt(collection.put(statement))
                if (statement.months == null) {
                    parcel.writeInt(-1)
                } else {
                    // For example, 12 months write 12 followed by twelve MonthlyStatement records,
                    // while a null list writes only -1.
                    parcel.writeInt(statement.months!!.size)
                    for (month in statement.months!!) {
                        // The collection is shared, so a month object listed twice is written once
                        // and read back as a single object.
                        `MonthlyStatement$$Parcelable`.write(month, parcel, flags, collection)
                    }
                }
                if (statement.year == null) {
                    parcel.writeInt(-1)
                } else {
                    // The marker 1 is followed by the value: year 2 writes 1 then 2, while a null
                    // year writes only -1.
                    parcel.writeInt(1)
                    parcel.writeInt(statement.year!!)
                }
                // These four strings follow the year in this exact order, and read must mirror it.
                parcel.writeString(statement.remainingBalance)
                parcel.writeString(statement.yearlyPayment)
                parcel.writeString(statement.principalPaid)
                parcel.writeString(statement.interestPaid)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, collection: IdentityCollection): YearlyStatement {
            val identity = parcel.readInt()
            if (collection.containsKey(identity)) {
                if (collection.isReserved(identity)) {
                    // This key is still only reserved, so this statement is being built and was
                    // reached again from within its own fields.
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return collection.get(identity) as YearlyStatement
            }
            // Reserves the slot before the nested months are read, so a loop back to this
            // statement is detected above.
            val reserve = collection.reserve()
            val statement = YearlyStatement()
            collection.put(reserve, statement)
            // write stores -1 for a null list and the element count otherwise.
            val size = parcel.readInt()
            val list: ArrayList<MonthlyStatement>?
            // A negative size means the list was null
            if (size < 0) {
                list = null
            } else {
                // A count of 0 yields an empty list, which stays distinct from null.
                list = ArrayList(size)
                for (i in 0 until size) {
                    // Each month must be fully consumed here, because the year marker that write
                    // put next follows the months.
                    list.add(`MonthlyStatement$$Parcelable`.read(parcel, collection))
                }
            }
            statement.months = list
            // A negative marker means the year was null
            statement.year = if (parcel.readInt() >= 0) parcel.readInt() else null
            statement.remainingBalance = parcel.readString()
            statement.yearlyPayment = parcel.readString()
            statement.principalPaid = parcel.readString()
            statement.interestPaid = parcel.readString()
            // Replaces the reservation with the finished statement, so later references to this
            // key resolve to it.
            collection.put(identity, statement)
            return statement
        }
    }
}
