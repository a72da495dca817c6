/*
 * The root of a mortgage schedule, holding a nullable list of yearly statements parsed by Gson.
 */
package com.galterix.rewandroid.model.mortgage

import com.google.gson.annotations.SerializedName

import org.parceler.Parcel

@Parcel
class Schedule {
    @SerializedName("years")
    var years: List<YearlyStatement>? = null
}
