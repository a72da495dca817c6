/*
 * Writes a MortgageResults and its nested Schedule into an Android Parcel and rebuilds it, as a
 * Parceler wrapper. writeToParcel and CREATOR each start a fresh IdentityCollection, then pass it
 * to the static write and read. Those methods share the collection with Schedule$$Parcelable, so
 * an object reached twice is written once and later referred to by its id. The fields must be read
 * in exactly the order they were written, since a Parcel stores no field names.
 */
package com.galterix.rewandroid.model

import android.os.Parcel
import android.os.Parcelable

import com.galterix.rewandroid.model.mortgage.`Schedule$$Parcelable`

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `MortgageResults$$Parcelable`(private val mortgageResults: MortgageResults) : Parcelable, ParcelWrapper<MortgageResults> {

    override fun getParcel(): MortgageResults? {
        return mortgageResults
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        `MortgageResults$$Parcelable`.write(mortgageResults, dest, flags, IdentityCollection())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<`MortgageResults$$Parcelable`> = object : Parcelable.Creator<`MortgageResults$$Parcelable`> {
            override fun createFromParcel(source: Parcel): `MortgageResults$$Parcelable` {
                return `MortgageResults$$Parcelable`(`MortgageResults$$Parcelable`.read(source, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`MortgageResults$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun write(`object`: MortgageResults, dest: Parcel, parcelFlags: Int, _identityCollection: IdentityCollection) {
            // getKey gives -1 for an object not yet written; otherwise only its id is written, so
            // a repeated reference costs one int.
            val identity = _identityCollection.getKey(`object`)
            if (identity != -1) {
                dest.writeInt(identity)
            } else {
                // The object is registered before its fields are written, so any reference back to
                // it from inside the schedule is written as just this id.
                val __nextId = _identityCollection.put(`object`)
                dest.writeInt(__nextId)
                dest.writeString(`object`.interestRate)
                `Schedule$$Parcelable`.write(`object`.schedule, dest, parcelFlags, _identityCollection)
                dest.writeString(`object`.amountFinanced)
                dest.writeString(`object`.percentDown)
                dest.writeString(`object`.salePrice)
                dest.writeString(`object`.monthlyPayment)
                dest.writeString(`object`.downPayment)
                dest.writeString(`object`.totalMonthlyPayment)
                dest.writeString(`object`.pmiMonthlyPayment)
                dest.writeString(`object`.yearTerm)
                dest.writeString(`object`.info)
                dest.writeString(`object`.monthlyTaxPayment)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, _identityCollection: IdentityCollection): MortgageResults {
            val __parcelerId = parcel.readInt()
            // A known id means the object was already rebuilt earlier in this parcel; a reserved
            // id means its rebuild has started but not finished.
            if (_identityCollection.containsKey(__parcelerId)) {
                if (_identityCollection.isReserved(__parcelerId)) throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                return _identityCollection.get(__parcelerId) as MortgageResults
            } else {
                // The empty instance fills the reservation before any field is read, so nested
                // reads that refer back to it get this same instance.
                val __reservation = _identityCollection.reserve()
                val `object` = MortgageResults()
                _identityCollection.put(__reservation, `object`)
                `object`.interestRate = parcel.readString()
                `object`.schedule = `Schedule$$Parcelable`.read(parcel, _identityCollection)
                `object`.amountFinanced = parcel.readString()
                `object`.percentDown = parcel.readString()
                `object`.salePrice = parcel.readString()
                `object`.monthlyPayment = parcel.readString()
                `object`.downPayment = parcel.readString()
                `object`.totalMonthlyPayment = parcel.readString()
                `object`.pmiMonthlyPayment = parcel.readString()
                `object`.yearTerm = parcel.readString()
                `object`.info = parcel.readString()
                `object`.monthlyTaxPayment = parcel.readString()
                // Storing the instance under the id read from the parcel lets later occurrences of
                // that id resolve to it.
                _identityCollection.put(__parcelerId, `object`)
                return `object`
            }
        }
    }
}
