/*
 * One year of a mortgage schedule, filled by Gson from the keys below: its monthly statements plus
 * year-level amounts kept as strings. Every field may be null, and @Parcel marks the class for
 * Parceler.
 */
package com.galterix.rewandroid.model.mortgage

import com.google.gson.annotations.SerializedName

import org.parceler.Parcel

@Parcel
class YearlyStatement {
    @SerializedName("months")
    var months: List<MonthlyStatement>? = null

    @SerializedName("year")
    var year: Int? = null

    @SerializedName("remainingBalance")
    var remainingBalance: String? = null

    @SerializedName("yearlyPayment")
    var yearlyPayment: String? = null

    @SerializedName("principalPaid")
    var principalPaid: String? = null

    @SerializedName("interestPaid")
    var interestPaid: String? = null
}
