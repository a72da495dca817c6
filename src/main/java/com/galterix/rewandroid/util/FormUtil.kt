/*
 * Turns the state of a search form into request parameters. FormFieldState.toSearchParameters
 * walks every field, skips any that is not a criterion field, and hands each one to the
 * addToSearchParam extension for its type. A DetailField whose criterion is FormNull sends its
 * sub-form back through toSearchParameters. Every function writes into the SearchParameters it is
 * given and returns that same object, so the calls can be nested.
 */
package com.galterix.rewandroid.util

import com.galterix.formlibrary.model.form.criterion.FormHashMap
import com.galterix.formlibrary.model.form.criterion.FormNull
import com.galterix.formlibrary.model.form.criterion.FormStringArray
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField
import com.galterix.formlibrary.model.form.field.dynamic.DetailField
import com.galterix.formlibrary.model.form.field.dynamic.OptionPickerField
import com.galterix.formlibrary.model.form.field.dynamic.StepperField
import com.galterix.formlibrary.model.form.field.parsed.OptionField
import com.galterix.formlibrary.state.form.FormFieldState
import com.galterix.rewandroid.model.search.dynamic_search.SearchParameters
import timber.log.Timber

/**
 * Converts CriterionFormField to a SearchParameter
 */
fun CriterionFormField<*>.addToSearchParam(searchParams: SearchParameters): SearchParameters {
    // Ignore any CriterionFormField that the ignore property set to true
    if (this.ignore) {
        return searchParams
    }

    // Map and string-array criteria can hold several values, so each one becomes its own entry
    // under the field name; any other criterion is sent as one value.
    if (this.criterion is FormHashMap) {
        // Each key of the map is added as a separate value of the parameter
        (criterion as FormHashMap).value.entries.forEach {
            searchParams.addParameter(this.name, it.key)
        }
    } else if (this.criterion is FormStringArray) {
        (this.criterion as FormStringArray).value.forEach {
            searchParams.addParameter(this.name, it)
        }
    } else {
        searchParams.addParameter(this.name, this.criterion.toRequestValue())
    }

    return searchParams
}

/**
 * Converts OptionPickerField to a SearchParameter
 */
fun OptionPickerField.addToSearchParam(searchParams: SearchParameters): SearchParameters {
    val value = this.criterion.value

    when (this.pickerType) {
        OptionPickerField.Companion.PickerType.MIN_MAX_PICKER -> {

            // A missing minimum, or one with a null value, is sent as "0", so a range with only a
            // maximum of 500 adds both 0 and 500.
            val minValue = (value[OptionPickerField.MIN_KEY] as OptionField?)?.value ?: "0"
            val minName: String =
                if (optionTags.isNotEmpty()) {
                    // With tags, the bounds go out under their own tag names, and optionTagMap
                    // points each tag back to this field's name; optionTags must then hold both
                    // MIN_IDX and MAX_IDX.
                    searchParams.optionTagMap[optionTags[OptionPickerField.MIN_IDX]] = this.name
                    optionTags[OptionPickerField.MIN_IDX]
                } else {
                    name
                }
            searchParams.addParameter(
                minName,
                minValue
            )

            val maxName: String =
                if (optionTags.isNotEmpty()) {
                    searchParams.optionTagMap[optionTags[OptionPickerField.MAX_IDX]] = this.name
                    optionTags[OptionPickerField.MAX_IDX]
                } else {
                    name
                }
            (value[OptionPickerField.MAX_KEY] as OptionField?)?.let {
                // Unlike the minimum, the maximum has no default and is left out when absent or
                // empty, leaving the range open at the top.
                if (!it.value.isNullOrEmpty()) {
                    searchParams.addParameter(
                            maxName,
                            it.value
                    )
                }
            }
        }

        OptionPickerField.Companion.PickerType.CHECKLIST,
        OptionPickerField.Companion.PickerType.SINGLE_PICKER -> {
            // The keys of the selection map are the chosen options, one entry per key.
            value.keys.forEach {
                searchParams.addParameter(name, it)
            }
        }

        else -> Timber.e("Unknown PickerType. Can't convert")
    }

    return searchParams
}

/**
 * Converts StepperField to a SearchParameter
 */
fun StepperField.addToSearchParam(searchParams: SearchParameters): SearchParameters {
    // An empty criterion falls back to the stepper's minimum, so an untouched stepper with
    // minValue 1 sends "1".
    val requestValue = if (criterion.toRequestValue().isNotEmpty()) criterion.toRequestValue() else this.minValue.toString()
    searchParams.addParameter(this.name, requestValue)

    return searchParams
}

/**
 * Converts DetailField to a SearchParameter
 */
fun DetailField.addToSearchParam(searchParams: SearchParameters): SearchParameters {
    // A FormNull criterion means the values live in the sub-form, whose fields are added
    // recursively into the same searchParams.
    return if (this.criterion is FormNull) {
        this.subFormFieldState.toSearchParameters(searchParams)
    } else {
        // Otherwise just parse it like a normal criterion form field
        (this as CriterionFormField<*>).addToSearchParam(searchParams)
    }
}

/**
 * Converts FormFieldState (list of search criteria) to a SearchParameters
 */
fun FormFieldState.toSearchParameters(searchParams: SearchParameters): SearchParameters {
    // Iterate through all (visible and invisible) fields and parse their data
    this.unfilteredFields
            .forEach {
                if (it !is CriterionFormField<*>) {
                    return@forEach
                }
                // Extension functions are chosen by static type, so each smart-cast branch calls
                // the type-specific version, and the else branch uses the generic criterion
                // conversion.
                when (it) {
                    is OptionPickerField -> it.addToSearchParam(searchParams)
                    is StepperField -> it.addToSearchParam(searchParams)
                    is DetailField -> it.addToSearchParam(searchParams)
                    else -> it.addToSearchParam(searchParams)
                }
            }

    return searchParams
}

fun ArrayList<String>.containsIgnoreCase(key: String): Boolean {
    // Both sides are lowercased with the default locale, so ["Condo"] matches "CONDO"; the
    // lowercased copy is rebuilt on each call.
    return this.map { it.toLowerCase() }.contains(key.toLowerCase())
}
