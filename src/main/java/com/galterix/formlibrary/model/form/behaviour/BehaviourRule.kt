/*
 * Holds one business rule read from JSON and turns it into a BehaviourOutcome against the current
 * form state. evaluate first folds the results of the rule's conditions over the fields found in
 * the FormFieldState. It then maps the rule's type string onto an outcome type, a target type, a
 * text value or a category filter. For categorize rules, getConditions replaces the configured
 * conditions with a single always-true one, and the outcome filters by the control field's values.
 */
package com.galterix.formlibrary.model.form.behaviour

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.state.form.FormFieldState
import com.galterix.formlibrary.utils.form.valueAsStringArray
import kotlinx.android.parcel.Parcelize

/**
 * Business rule representing logic to perform on a form
 */
@Parcelize
data class BehaviourRule (
    @SerializedName("type")
    private val type: String = "",
    @SerializedName("field")
    val field: String = "",
    @SerializedName("value")
    private val value: String = "",
    @SerializedName("conditionType")
    private val conditionType: Int = 0,
    @SerializedName("controlField")
    private val controlField: String = "",
    @SerializedName("conditions")
    private val _conditions: ArrayList<BehaviourCondition>? = ArrayList(),
    private val controlValues: ArrayList<String>? = ArrayList(),
    private val filterType: Int = CategoryFilter.UNION
): Parcelable {
    /**
     * For categorize rules the JSON conditions are ignored in favour of one ALWAYS_TRUE condition
     * on controlField. A null list from JSON becomes empty.
     */
    fun getConditions(): ArrayList<BehaviourCondition> {
        if (type == FormBehaviourType.CATEGORIZE.toString()) {
            val cond = ArrayList<BehaviourCondition>()
            cond.add(BehaviourCondition(controlField, BehaviourCondition.ALWAYS_TRUE))
            return cond
        }

        return _conditions ?: ArrayList()
    }

    /**
     * Given a [FormFieldState] (all fields at any state, hidden, enabled, etc) will evaluate the
     * Business Rule's [BehaviourCondition]s and return a result [BehaviourOutcome]
     */
    fun evaluate(formFieldState: FormFieldState): BehaviourOutcome {
        // Stays null until some condition's field is found in the state. With no match, null
        // counts as false below, so enable rules disable, visibility rules hide and set rules do
        // nothing.
        var evalResult: Boolean? = null
        val behaviourConditions = getConditions()
        
        behaviourConditions.forEach { behaviourCondition ->
            val aField = formFieldState.getFormField(behaviourCondition.field)
            // Conditions whose field is absent from the state are skipped, not counted as false.
            if (aField != null) {
                val conditionResult = behaviourCondition.evaluate(aField.criterion)
                // The first found condition seeds the result, and later ones combine left to
                // right; for example, AND over true then false gives false. An unrecognised
                // conditionType keeps the first result, and ALWAYS_TRUE forces true from the
                // second found condition on.
                evalResult = evalResult?.let {
                    when {
                        conditionType == AND -> it && conditionResult
                        conditionType == OR -> it || conditionResult
                        conditionType == BehaviourCondition.ALWAYS_TRUE -> true
                        else -> it
                    }
                } ?: conditionResult
            }
        }

        var typeRule = BehaviourOutcome.OutcomeType.NONE
        var targetValueRule: String? = null
        var targetTypeRule = BehaviourOutcome.TargetType.FIELD
        // Non-categorize rules still pass this empty default filter, so the outcome's filter is
        // never null here.
        var filterRule = CategoryFilter()

        // determine the operation to perform here
        if (FormBehaviourType.FIELD_ENABLED.toString()  == type) {
            typeRule = if (evalResult == true) BehaviourOutcome.OutcomeType.ENABLE else BehaviourOutcome.OutcomeType.DISABLE
        }
        if (FormBehaviourType.FIELD_SET.toString() == type) {
            typeRule = if (evalResult == true) BehaviourOutcome.OutcomeType.SET_TEXT else BehaviourOutcome.OutcomeType.NONE
            targetValueRule = if (evalResult == true) value else null
        }
        if (FormBehaviourType.CATEGORY_ENABLED.toString()  == type) {
            typeRule = if (evalResult == true) BehaviourOutcome.OutcomeType.ENABLE else BehaviourOutcome.OutcomeType.DISABLE
            targetValueRule = if (evalResult == true) targetValueRule else null
            targetTypeRule = BehaviourOutcome.TargetType.CATEGORY
        }
        if (FormBehaviourType.CATEGORIZE.toString()  == type) {
            // Categorize needs controlField to exist in the state; the !! throws otherwise. The
            // field's values go to CategoryFilter together with controlValues and filterType.
            val formField = formFieldState.getFormField(controlField)!!
            val results = formField.valueAsStringArray()
            typeRule = BehaviourOutcome.OutcomeType.FILTER
            filterRule = CategoryFilter(results, controlValues, filterType)
        }

        if (FormBehaviourType.SECTION_VISIBLE.toString()  == type) {
            typeRule = if (evalResult == true) BehaviourOutcome.OutcomeType.SHOW_SECTION else BehaviourOutcome.OutcomeType.HIDE_SECTION
            targetTypeRule = BehaviourOutcome.TargetType.SECTION
        }

        if (FormBehaviourType.FIELD_VISIBLE.toString()  == type) {
            typeRule = if (evalResult == true) BehaviourOutcome.OutcomeType.SHOW else BehaviourOutcome.OutcomeType.HIDE
        }

        // The rule's field becomes the outcome's fieldName, so for category and section targets it
        // names the category or the section.
        return BehaviourOutcome(field, typeRule, targetValueRule, filterRule, targetTypeRule)
    }

    companion object {
        // can combine conditions with AND or OR clauses
        private const val AND = 0
        private const val OR = 1

        /**
         * The toString values are the exact lowercase strings compared with the JSON type.
         * Changing one would stop existing rule data from matching that branch.
         */
        enum class FormBehaviourType {
            FIELD_SET {
                override fun toString(): String {
                    return "fieldset"
                }
            },
            FIELD_ENABLED {
                override fun toString(): String {
                    return "fieldenabled"
                }
            },
            CATEGORY_ENABLED {
                override fun toString(): String {
                    return "categoryenabled"
                }
            },
            CATEGORIZE {
                override fun toString(): String {
                    return "categorize"
                }
            },
            SECTION_VISIBLE {
                override fun toString(): String {
                    return "sectionvisible"
                }
            },
            FIELD_VISIBLE {
                override fun toString(): String {
                    return "fieldvisible"
                }
            }
        }
    }
}
