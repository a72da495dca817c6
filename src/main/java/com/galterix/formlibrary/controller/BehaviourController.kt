package com.galterix.formlibrary.controller

import com.galterix.formlibrary.model.form.behaviour.BehaviourOutcome
import com.galterix.formlibrary.model.form.behaviour.BehaviourRule
import com.galterix.formlibrary.model.form.behaviour.CategoryFilter
import com.galterix.formlibrary.model.form.criterion.FormString
import com.galterix.formlibrary.model.form.field.dynamic.BaseFormField
import com.galterix.formlibrary.state.form.FormFieldState
import com.galterix.formlibrary.utils.form.setCategoryFilter

/**
 * A BehaviourController manages evaluating Behaviour Rules, determining their outcomes and
 * also applying behaviour to form fields.
 */
class BehaviourController(behaviourRules: ArrayList<BehaviourRule> = ArrayList()) {
    /**
     * Behaviour rules managed by the controller.
     */
    private val rules: ArrayList<BehaviourRule> = ArrayList()

    /**
     * Fields that are referred to by behaviour rules.
     */
    private val conditionFields: MutableSet<String> = HashSet()

    /**
     * The current calculated outcomes of the behaviour rules.
     */
    private var currentOutcomes: ArrayList<BehaviourOutcome> = ArrayList()

    /**
     * Self-references are skipped, so a field that appears only in its own rule's conditions is
     * not reported by fieldIsBehaviourCondition.
     */
    init {
        // Add rules and fetch condition fields
        for (rule in behaviourRules) {
            rules.add(rule)

            // Extract the alias from conditions, ignore condition that refers
            // to the parent field itself
            for ((alias) in rule.getConditions()) {
                if (alias != rule.field) {
                    conditionFields.add(alias)
                }
            }
        }
    }

    /**
     * Determines whether or not the specified field alias is referred to in any behaviour rule.
     */
    fun fieldIsBehaviourCondition(alias: String?) = conditionFields.contains(alias)

    /**
     * Evaluates all behaviour rules for changes in outcome results.
     *
     * @returns true if there have been changes in outcome to any of the rules, otherwise false.
     */
    fun evaluateOutcomes(formFieldState: FormFieldState): Boolean {
        // Calculate outcome for each rule and update current outcomes
        var newOutcome = ArrayList<BehaviourOutcome>()
        // Outcomes are collected in rule order, one per rule, so the list comparison below matches
        // each rule against its own previous outcome.
        for (rule in rules) {
            newOutcome.add(rule.evaluate(formFieldState))
        }

        // If some outcomes are different
        if (currentOutcomes != newOutcome) {
            // The stored list starts empty, so the first call returns true unless there are no
            // rules.
            currentOutcomes = newOutcome
            return true
        }

        // No change
        return false
    }

    /**
     * Applies the current behaviour outcomes to the specified form field state.
     *
     * @return a copy of the form field state with updated outcomes
     */
    fun applyBehaviour(formFieldState: FormFieldState): FormFieldState {
        // Reassigned after every update, so each later outcome reads fields as earlier outcomes
        // left them.
        var newFormFieldState = formFieldState
        // For each current outcome, get a copy and apply changes to state
        val currentOutcomesCopy = ArrayList<BehaviourOutcome>()
        // Iterates over a snapshot, so a change to currentOutcomes during this call does not
        // affect the loop.
        for (outcome in currentOutcomes) {
            currentOutcomesCopy.add(outcome)
        }
        // Outcomes apply in rule order, so when two rules target the same field, the later one
        // wins. For example, HIDE followed by SHOW leaves the field visible.
        for (outcome in currentOutcomesCopy.listIterator()) {
            // Get all the target fields
            val fieldsToChange = ArrayList<BaseFormField<*>>()

            // Extract out target fields by target type
            when (outcome.targetType) {
                // Targets are looked up in the updated state, not the state passed in.
                BehaviourOutcome.TargetType.CATEGORY -> fieldsToChange.addAll(
                    newFormFieldState.getFormFieldsByCategory(outcome.category)
                )
                BehaviourOutcome.TargetType.SECTION -> fieldsToChange.addAll(
                    newFormFieldState.getFormFieldsBySection(outcome.sectionName)
                )
                BehaviourOutcome.TargetType.FIELD -> {
                    // A field name that matches no field selects nothing.
                    newFormFieldState.getFormField(outcome.fieldName)?.let {
                        fieldsToChange.add(it)
                    }
                }
                // Other target types select no fields
                else -> {}
            }

            // Perform outcome types appropriately
            for (field in fieldsToChange) {
                // At most one branch below matches per field, since each tests a single outcome
                // type.
                val outcomeType = outcome.type
                // Enable: Set disabled to false
                if (outcomeType == BehaviourOutcome.OutcomeType.ENABLE && field.disabled) {
                    // The visibility and enablement cases update only when the flag actually
                    // changes, avoiding redundant UI refreshes.
                    newFormFieldState = newFormFieldState.updateField(
                        field.baseCopy(disabled = false) as BaseFormField<*>,
                        validateUpdatedField = true
                    )
                }

                // Disable: Set disabled to true
                if (outcomeType == BehaviourOutcome.OutcomeType.DISABLE && !field.disabled) {
                    newFormFieldState = newFormFieldState.updateField(
                        field.baseCopy(disabled = true) as BaseFormField<*>,
                        validateUpdatedField = true
                    )
                }

                // Hide: Set hidden to true
                if (outcomeType == BehaviourOutcome.OutcomeType.HIDE && !field.hidden) {
                    newFormFieldState = newFormFieldState.updateField(
                        field.baseCopy(hidden = true) as BaseFormField<*>,
                        validateUpdatedField = true
                    )
                }

                // Show: Set hidden to false
                if (outcomeType == BehaviourOutcome.OutcomeType.SHOW && field.hidden) {
                    newFormFieldState = newFormFieldState.updateField(
                        field.baseCopy(hidden = false) as BaseFormField<*>,
                        validateUpdatedField = true
                    )
                }

                // Show section: Clear the section hidden flag
                if (outcomeType == BehaviourOutcome.OutcomeType.SHOW_SECTION) {
                    // The section, text and filter cases always update, even when the value is
                    // already set.
                    newFormFieldState = newFormFieldState.updateField(
                        field.baseCopy(sectionHidden = false) as BaseFormField<*>,
                        validateUpdatedField = true
                    )
                }
                // Hide section: Set the section hidden flag
                if (outcomeType == BehaviourOutcome.OutcomeType.HIDE_SECTION) {
                    newFormFieldState = newFormFieldState.updateField(
                        field.baseCopy(sectionHidden = true) as BaseFormField<*>,
                        validateUpdatedField = true
                    )
                }

                // Set text: Set the field text value to this
                if (outcomeType == BehaviourOutcome.OutcomeType.SET_TEXT) {
                    // A null outcome value clears the field to an empty string.
                    newFormFieldState = newFormFieldState.updateField(
                        field.baseCopy(criterion = FormString(outcome.value ?: "")) as BaseFormField<*>,
                        validateUpdatedField = true
                    )
                }

                // Filter: Set the category filter to this
                if (outcomeType == BehaviourOutcome.OutcomeType.FILTER) {
                    // A null filter falls back to a default CategoryFilter.
                    newFormFieldState = newFormFieldState.updateField(
                        field.setCategoryFilter(
                            outcome.filter ?: CategoryFilter()
                        ),
                        validateUpdatedField = true
                    )
                }
            }
        }
        // With no current outcomes, the input state is returned unchanged.
        return newFormFieldState
    }
}
