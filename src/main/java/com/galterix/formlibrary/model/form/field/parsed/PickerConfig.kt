/*
 * Holds picker settings parsed from JSON; pickerType maps the raw type string to a
 * DetailField.DetailType by exact, case-sensitive matches against the companion constants.
 */
package com.galterix.formlibrary.model.form.field.parsed

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.model.form.field.dynamic.DetailField
import kotlinx.android.parcel.Parcelize

import org.apache.commons.lang3.StringUtils

@Parcelize
data class PickerConfig(
    @SerializedName("title") private val title: String = "",
    @SerializedName("type") val type: String = ""
) : Parcelable {
    fun pickerType(): DetailField.DetailType {
        // An empty type returns UNKNOWN before any comparison runs.
        if(type.isEmpty()){
            return DetailField.DetailType.UNKNOWN
        } else if(StringUtils.equals(type, AGENT_SINGLE_STR)) {
            return DetailField.DetailType.SINGLE_AGENT
        } else if(StringUtils.equals(type, AGENT_MULTI_STR)) {
            return DetailField.DetailType.MULTI_AGENT
        } else if(StringUtils.equals(type, AUTOCOMPLETE_STR) || StringUtils.equals(type, CITIES_STR) || StringUtils.equals(type, SUBDIVISION_STR) || StringUtils.equals(type, ZIP_STR)) {
            return DetailField.DetailType.AUTOCOMPLETE
        } else if(StringUtils.equals(type, ROUTE_RULES_STR)) {
            return DetailField.DetailType.ROUTE_RULES
        } else if(StringUtils.equals(type, ASSIGN_LEAD_STR)) {
            return DetailField.DetailType.LEAD_SELECT
        }

        // Any other value, including a different case such as agent, falls through to UNKNOWN.
        return DetailField.DetailType.UNKNOWN
    }

    companion object {
        /**
         * Unlike the private constants below, these three are public, so code outside this class
         * can compare against them.
         */
        val CITIES_STR = "CITIES"
        val SUBDIVISION_STR = "SUBDIVISION"
        val ZIP_STR = "ZIP"
        private val AUTOCOMPLETE_STR = "AUTOCOMPLETE"
        private val AGENT_MULTI_STR = "AGENT"
        private val AGENT_SINGLE_STR = "AGENT_SINGLE"
        private val ROUTE_RULES_STR = "ACCOUNT_ROUTE_RULES"
        private val ASSIGN_LEAD_STR = "LEAD"
    }
}
