/*
 * Holds mortgage calculation results as nullable strings plus a Schedule. Gson fills the fields
 * from JSON keys, and the Parceler annotation makes the class parcelable; its wrapper copies each
 * field in a fixed order.
 */
package com.galterix.rewandroid.model

import com.google.gson.annotations.SerializedName
import com.galterix.rewandroid.model.mortgage.Schedule

import org.parceler.Parcel

@Parcel class MortgageResults {

    @SerializedName("interestRate")
    var interestRate: String? = null
    @SerializedName("schedule")
    var schedule: Schedule? = null
    @SerializedName("amountFinanced")
    var amountFinanced: String? = null
    @SerializedName("percentDown")
    var percentDown: String? = null
    @SerializedName("salePrice")
    var salePrice: String? = null
    @SerializedName("monthlyPayment")
    var monthlyPayment: String? = null
    @SerializedName("downPayment")
    var downPayment: String? = null
    @SerializedName("totalMonthlyPayment")
    var totalMonthlyPayment: String? = null
    @SerializedName("pmiMonthlyPayment")
    var pmiMonthlyPayment: String? = null
    @SerializedName("yearTerm")
    var yearTerm: String? = null
    @SerializedName("info")
    var info: String? = null
    /**
     * Gson maps the JSON key residentialMonthlyTaxPayment onto this differently named property.
     */
    @SerializedName("residentialMonthlyTaxPayment")
    var monthlyTaxPayment: String? = null


}
