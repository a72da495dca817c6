/*
 * Carries the result of evaluating a rule: what to do, to which target, and an optional text value
 * or category filter. fieldName names a field, a category or a section depending on targetType.
 * category and sectionName return it only for their matching target type, and an empty string
 * otherwise.
 */
package com.galterix.formlibrary.model.form.behaviour

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Object representing the result of a [BehaviourRule] being evaluated
 */
@Parcelize
data class BehaviourOutcome(
    val fieldName: String = "",
    val type: OutcomeType = OutcomeType.NONE,
    val value: String? = null,
    val filter: CategoryFilter? = null,
    val targetType: TargetType = TargetType.FIELD
) : Parcelable {
    val category: String get() = if (targetType == TargetType.CATEGORY) fieldName else ""
    val sectionName: String get() = if (targetType == TargetType.SECTION) fieldName else ""

    enum class OutcomeType {
        NONE,
        ENABLE,
        DISABLE,
        SET_TEXT,
        FILTER,
        SHOW_SECTION,
        HIDE_SECTION,
        SHOW,
        HIDE
    }

    enum class TargetType {
        FIELD, CATEGORY, SECTION
    }
}
