/*
 * One month of a mortgage schedule, filled by Gson from the keys below. Amounts are strings, every
 * field may be null, and @Parcel marks the class for Parceler.
 */
package com.galterix.rewandroid.model.mortgage

import com.google.gson.annotations.SerializedName

import org.parceler.Parcel

@Parcel
class MonthlyStatement {
    @SerializedName("month")
    var month: Int? = null

    @SerializedName("remainingBalance")
    var remainingBalance: String? = null

    @SerializedName("principalPaid")
    var principalPaid: String? = null

    @SerializedName("interestPaid")
    var interestPaid: String? = null
}
