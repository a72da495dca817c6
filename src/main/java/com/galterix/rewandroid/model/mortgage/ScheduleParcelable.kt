/*
 * Turns a Schedule into an Android Parcelable by writing its list of years by hand and rebuilding
 * it on read. Each year is delegated to the YearlyStatement wrapper, which in turn writes its
 * months. All of them share one IdentityCollection, so an instance that appears twice is written
 * once and read back as one object. Reads must consume ints and strings in exactly the order the
 * writes produced them.
 */
package com.galterix.rewandroid.model.mortgage

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Schedule$$Parcelable` : Parcelable, ParcelWrapper<Schedule> {
    private val schedule: Schedule?

    constructor(schedule: Schedule?) {
        this.schedule = schedule
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Unlike write, which accepts null, this throws if the wrapper holds null.
        write(schedule!!, dest, flags, IdentityCollection())
    }

    override fun getParcel(): Schedule? {
        return schedule
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`Schedule$$Parcelable`> = object : Parcelable.Creator<`Schedule$$Parcelable`> {
            override fun createFromParcel(`in`: Parcel): `Schedule$$Parcelable` {
                return `Schedule$$Parcelable`(read(`in`, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`Schedule$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun write(schedule: Schedule?, parcel: Parcel, flags: Int, collection: IdentityCollection) {
            // An instance already written, or null (key 0), is stored only as its identity key
            val key = collection.getKey(schedule)
            if (key != -1 || schedule == null) {
                // Writing only the key makes read look the instance up instead of reading its
                // fields.
                parcel.writeInt(key)
            } else {
                parcel.writeInt(collection.put(schedule))
                if (schedule.years == null) {
                    parcel.writeInt(-1)
                } else {
                    // The count comes before the elements. For example, three years write 3, then
                    // three YearlyStatement records, each with its months nested inside.
                    parcel.writeInt(schedule.years!!.size)
                    for (statement in schedule.years!!) {
                        // Passing the same collection lets a year or month that is shared between
                        // entries be written only once.
                        `YearlyStatement$$Parcelable`.write(statement, parcel, flags, collection)
                    }
                }
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, collection: IdentityCollection): Schedule? {
            val identity = parcel.readInt()
            if (collection.containsKey(identity)) {
                if (collection.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                // Returns the instance already built for this key, which restores shared
                // references as one object.
                return collection.get(identity) as Schedule?
            }
            // Reserves a slot before the years are read, so a nested read that reaches this key
            // again is reported as a loop.
            val reserve = collection.reserve()
            val schedule = Schedule()
            collection.put(reserve, schedule)
            val size = parcel.readInt()
            val list: ArrayList<YearlyStatement>?
            // A negative size means the list was null
            if (size < 0) {
                list = null
            } else {
                // The list is sized to the written count, so a count of 0 gives an empty list
                // rather than null.
                list = ArrayList(size)
                for (i in 0 until size) {
                    // Each year consumes all of its nested months from the parcel before the next
                    // year is read.
                    list.add(`YearlyStatement$$Parcelable`.read(parcel, collection))
                }
            }
            schedule.years = list
            // Swaps the reservation for the finished schedule.
            collection.put(identity, schedule)
            return schedule
        }
    }
}
