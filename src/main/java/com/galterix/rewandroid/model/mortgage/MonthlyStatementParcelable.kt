/*
 * Turns a MonthlyStatement into an Android Parcelable by writing and reading its fields by hand,
 * in one fixed order. write and read take an IdentityCollection that the Schedule and
 * YearlyStatement wrappers pass down. Each instance is written in full only the first time it is
 * met; after that, only its key is written. CREATOR and writeToParcel each start a fresh
 * collection for a top-level read or write.
 */
package com.galterix.rewandroid.model.mortgage

import android.os.Parcel
import android.os.Parcelable

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `MonthlyStatement$$Parcelable` : Parcelable, ParcelWrapper<MonthlyStatement> {
    private val monthlyStatement: MonthlyStatement?

    constructor(monthlyStatement: MonthlyStatement?) {
        this.monthlyStatement = monthlyStatement
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This throws if the wrapper was built with null. A new collection means keys start afresh
        // for each top-level write.
        write(monthlyStatement!!, dest, flags, IdentityCollection())
    }

    override fun getParcel(): MonthlyStatement? {
        return monthlyStatement
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`MonthlyStatement$$Parcelable`> = object : Parcelable.Creator<`MonthlyStatement$$Parcelable`> {
            override fun createFromParcel(`in`: Parcel): `MonthlyStatement$$Parcelable` {
                return `MonthlyStatement$$Parcelable`(read(`in`, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`MonthlyStatement$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun write(statement: MonthlyStatement, parcel: Parcel, flags: Int, collection: IdentityCollection) {
            // An instance already written is stored only as its identity key
            val key = collection.getKey(statement)
            if (key != -1) {
                parcel.writeInt(key)
            } else {
                // put assigns and returns a new key. The key is written before the fields so that
                // read can register the instance under it.
                parcel.writeInt(collection.put(statement))
                if (statement.month == null) {
                    // A null month is one int, -1. A value is the marker 1 followed by the month,
                    // so month 5 writes 1 then 5.
                    parcel.writeInt(-1)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(statement.month!!)
                }
                // These three strings must stay in this order to match read. Moving one on either
                // side misaligns every later value.
                parcel.writeString(statement.remainingBalance)
                parcel.writeString(statement.principalPaid)
                parcel.writeString(statement.interestPaid)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, collection: IdentityCollection): MonthlyStatement {
            val identity = parcel.readInt()
            if (collection.containsKey(identity)) {
                if (collection.isReserved(identity)) {
                    // The key is known but only reserved, so this instance is still being built
                    // and was reached again from inside its own fields.
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                // Returns the instance built earlier for this key, so shared references come back
                // as one object.
                return collection.get(identity) as MonthlyStatement
            }
            // Reserves a slot before any field is read, so a nested read that hits this key is
            // caught as a loop above.
            val reserve = collection.reserve()
            val statement = MonthlyStatement()
            collection.put(reserve, statement)
            // A negative marker means the month was null
            statement.month = if (parcel.readInt() < 0) null else parcel.readInt()
            statement.remainingBalance = parcel.readString()
            statement.principalPaid = parcel.readString()
            statement.interestPaid = parcel.readString()
            // Replaces the reservation with the finished instance, so later references to this key
            // resolve to it.
            collection.put(identity, statement)
            return statement
        }
    }
}
