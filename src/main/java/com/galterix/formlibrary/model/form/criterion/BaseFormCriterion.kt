/*
 * Sets the contract for form criteria: an emptiness check, a display string, building from a raw
 * value, and a request string that stays empty unless overridden; the constants hold shared
 * display texts.
 */
package com.galterix.formlibrary.model.form.criterion

import android.os.Parcelable

abstract class BaseFormCriterion : Parcelable {
    abstract fun isEmpty(): Boolean
    abstract fun derivedDisplayValue(): String

    abstract fun fromRawCriterion(rawCriterion: Any): BaseFormCriterion?

    open fun toRequestValue(): String {
        return ""
    }

    companion object {
        val DEFAULT_RESULT_ANY: String = "Any"
        val DEFAULT_RESULT_NONE: String = "None"
        val SELECT_OPTION_TEXT: String = "Select an Option"
        val SELECTED_SUFFIX: String = " Selected"

        val RAW_CRITERIA_NAME_AS_DISPLAY_VALUE = "name"
        val RAW_CRITERIA_ID_AS_VALUE = "id"
    }
}
