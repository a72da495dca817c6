/*
 * Holds an immutable snapshot of a form's fields as a full list plus a category-filtered view, and
 * answers lookups by name, position, category and section. Name and category maps index the
 * filtered list; section positions index the unfiltered list, with a sparse map translating
 * filtered positions back to unfiltered ones. Updates copy the unfiltered list, change it and,
 * when a filter is set, rebuild the filtered view through applyFilter. The state can flatten its
 * values into a request map, recursing into sub-states, and round-trips through a Parcel whose
 * write order must match the read order field for field.
 */
package com.galterix.formlibrary.state.form

import android.os.Parcelable
import android.util.SparseIntArray

import com.galterix.formlibrary.model.form.behaviour.CategoryFilter
import com.galterix.formlibrary.model.form.criterion.FormBoolean
import com.galterix.formlibrary.model.form.criterion.FormHashMap
import com.galterix.formlibrary.model.form.criterion.FormNull
import com.galterix.formlibrary.model.form.criterion.FormStringArray
import com.galterix.formlibrary.model.form.field.dynamic.BaseFormField
import com.galterix.formlibrary.model.form.field.dynamic.CheckBoxField
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField
import com.galterix.formlibrary.model.form.field.dynamic.DetailField
import com.galterix.formlibrary.model.form.field.dynamic.FooterField
import com.galterix.formlibrary.model.form.field.dynamic.HeaderField
import com.galterix.formlibrary.utils.form.addToMap

import org.apache.commons.lang3.StringUtils

/**
 * namePositionMap and categoryPositionMap hold positions in fields, sectionPositionMap holds
 * positions in unfilteredFields, and filteredToUnfilteredMap maps a filtered index to its
 * unfiltered index; invalidPositions may also hold the ALL_FIELDS_INVALID marker.
 */
data class FormFieldState(
        val fields: ArrayList<BaseFormField<*>> = ArrayList(),
        val unfilteredFields: ArrayList<BaseFormField<*>> = ArrayList(),
        val filter: CategoryFilter? = null,
        private val filteredToUnfilteredMap: SparseIntArray = SparseIntArray(),
        val namePositionMap: HashMap<String, ArrayList<Int>> = HashMap(),
        private val categoryPositionMap: HashMap<String, ArrayList<Int>> = HashMap(),
        private val sectionPositionMap: HashMap<String, ArrayList<Int>> = HashMap(),
        val invalidPositions: HashSet<Int> = HashSet(),
        private val requireAny: ArrayList<String> = ArrayList()
) : Parcelable {

    /**
     * Checks the filtered list only, so a filter that hides every field and leaves no decorations
     * makes the state count as empty.
     */
    fun isEmpty(): Boolean {
        return fields.isEmpty()
    }

    /**
     * A name that maps to more than one position is never checked for required here, so option
     * groups are skipped; then, if requireAny lists names, at least one of them must resolve to a
     * field with a valid criterion.
     */
    fun requiredFieldsFilled(): Boolean {
        for (positions in namePositionMap.values) {
            if (positions.size == 1) {
                val field = getFormField(positions[0])
                if (field != null && field.required && !field.hasValidCriterion()) {
                    return false
                }
            }
        }

        // For example, requireAny of phone and email passes when either resolves to a field with a
        // valid criterion, and fails when neither name is present.
        if (requireAny.isNotEmpty()) {
            var requiredFieldIsFilled = false
            for (requiredName in requireAny) {
                val field = getFormField(requiredName)
                if (field != null && field.hasValidCriterion()) {
                    requiredFieldIsFilled = true
                    break
                }
            }
            return requiredFieldIsFilled
        }

        return true
    }

    /**
     * True only for a name spread over several positions whose first field is a CheckBoxField with
     * multiple off; an unknown name gives an empty list and false.
     */
    fun isSinglePickerField(name: String): Boolean {
        val positions = namePositionMap[name] ?: ArrayList()
        if (positions.size > 1) {
            val field = getFormField(positions[0])
            return field is CheckBoxField && !field.multiple
        }

        return false
    }

    /**
     * Same test as isSinglePickerField but requires multiple to be on.
     */
    fun isMultiPickerField(name: String): Boolean {
        val positions = namePositionMap[name] ?: ArrayList()
        if (positions.size > 1) {
            val field = getFormField(positions[0])
            return field is CheckBoxField && field.multiple
        }

        return false
    }

    /**
     * A single position returns that field; for several positions the scan returns the first field
     * whose FormBoolean is true, or null as soon as it reaches a multi-select CheckBoxField, so a
     * multi-select group never resolves to one field.
     */
    fun getFormField(name: String): CriterionFormField<*>? {
        if (!namePositionMap.containsKey(name)) {
            return null
        }

        val positions = namePositionMap[name] ?: ArrayList()

        if (positions.size == 1) {
            return getFormField(positions[0])
        } else {
            // For example, a group at positions 3, 4 and 5 where only 4 is checked returns the
            // field at 4; with none checked the loop ends and null is returned.
            for (position in positions) {
                val field = getFormField(position)
                val criteria = field?.criterion
                if (field is CheckBoxField && field.multiple) {
                    return null
                } else if (criteria is FormBoolean && criteria.value) {
                    return field
                }
            }
        }

        return null
    }

    /**
     * Looks in the filtered list, so the position must come from namePositionMap or
     * categoryPositionMap; positions at or past the end give null, as do decoration fields that
     * are not CriterionFormField.
     */
    fun getFormField(position: Int): CriterionFormField<*>? {
        if (position >= fields.size) {
            return null
        }

        return fields[position] as? CriterionFormField<*>
    }

    /**
     * Fields at the stored positions that are not CriterionFormField are left out, and an unknown
     * category gives an empty list.
     */
    fun getFormFieldsByCategory(category: String): ArrayList<CriterionFormField<*>> {
        val formFields = ArrayList<CriterionFormField<*>>()

        if (categoryPositionMap.containsKey(category)) {
            for (position in categoryPositionMap[category] ?: ArrayList()) {
                val formField = getFormField(position)

                if (formField != null) {
                    formFields.add(formField)
                }
            }
        }

        return formFields
    }

    /**
     * Returns headers, footers and any other fields of the section whatever the current filter,
     * since these positions are never remapped.
     */
    fun getFormFieldsBySection(sectionName: String): ArrayList<BaseFormField<*>> {
        val formFields = ArrayList<BaseFormField<*>>()

        if (sectionPositionMap.containsKey(sectionName)) {
            for (position in sectionPositionMap[sectionName] ?: ArrayList()) {
                // Stored positions index the unfiltered fields, as the section map is built from them.
                formFields.add(unfilteredFields[position])
            }
        }

        return formFields
    }

    /**
     * Replaces a field at it's respective position where it was added.
     * If the family of fields contains multiple instances of fields with the
     * same name it will update the field with the same name and value as the argument.
     *
     * This method will always check the unfiltered list of fields for a field
     * with the same name. Because of this, it's the caller's responsibility to
     * ensure that the field is valid for the current filtered list
     *
     * When validateUpdatedField is true, the position of the updated field is
     * added to the list of invalid fields.
     *
     * @param updatedBaseField the field that will be updated
     * @param validateUpdatedField whether the updated positions are added to the invalid positions
     * @return the updated field state.
     */
    fun updateField(updatedBaseField: BaseFormField<*>,
                    validateUpdatedField: Boolean): FormFieldState {
        /*
         * Always use the unfiltered fields list when attempting to update old fields.
         * That way the caller is responsible for resetting the filter when they make
         * changes on a filtered list to make sure that the field is updated correctly
         */
        val updatedFields = java.util.ArrayList<BaseFormField<*>>()
        // The edits below go into this copy, so the current state is not changed and a new state
        // is returned.
        updatedFields.addAll(unfilteredFields)

        val updatedInvalidPositions = HashSet<Int>()
        updatedInvalidPositions.addAll(invalidPositions)

        // A name in namePositionMap must belong to a CriterionFormField, otherwise the cast below
        // throws ClassCastException.
        if (namePositionMap.containsKey(updatedBaseField.name)) {
            //Name of updated field used to obtain filtered position
            val criterionFormField = updatedBaseField as CriterionFormField<*>

            val positions = namePositionMap[criterionFormField.name] ?: ArrayList()

            if (positions.size == 1) {
                //Positions used to apply update directly have to be mapped to their unfiltered counterpart
                val filteredPosition = if (filter == null) {
                    positions[0]
                } else {
                    // With a filter, the filtered position is translated through the sparse map; a
                    // missing entry gives -1, and the guard below then skips the write.
                    filteredToUnfilteredMap.get(positions[0], -1)
                }

                if (filteredPosition >= 0) {
                    updatedFields[filteredPosition] = criterionFormField

                    if (validateUpdatedField) {
                        updatedInvalidPositions.add(filteredPosition)
                    }
                }
            } else {
                // Only CheckBoxField updates are applied when a name has several positions; any
                // other field type with a shared name leaves the list unchanged.
                if (criterionFormField is CheckBoxField) {
                    //If there are multiple instances, we need to deselect the remaining fields to ensure
                    //a field that's currently selected, isn't treated like a valid field when
                    //it should have been deselected
                    for (position in positions) {

                        //Positions used for updated have to be mapped to their unfiltered counterpart
                        val unfilteredPosition = if (filter == null) {
                            // With no filter, filtered and unfiltered positions are the same.
                            position
                        } else {
                            filteredToUnfilteredMap.get(position, -1)
                        }

                        if (unfilteredPosition < 0) {
                            continue
                        }

                        // The current field is read from the filtered list by filtered position,
                        // while the write goes to the unfiltered copy by unfilteredPosition.
                        val field = getFormField(position)

                        if (field is CheckBoxField) {
                            // The option whose checkValue matches the update replaces the old one,
                            // and StringUtils.equals treats two null checkValues as equal.
                            if (StringUtils.equals(field.checkValue, criterionFormField.checkValue)) {

                                updatedFields[unfilteredPosition] = criterionFormField

                                if (validateUpdatedField) {
                                    updatedInvalidPositions.add(position)
                                }
                            } else if (!field.multiple) {

                                // Clearing sibling options keeps a single-choice group to one
                                // checked value; for example, with options S, M and L at 3, 4 and
                                // 5, checking M clears 3 and 5, and a previously checked S marks 3
                                // invalid when validating.
                                if (field.criterion.value && validateUpdatedField) {
                                    updatedInvalidPositions.add(position)
                                }

                                // Sibling options of a multi-select group are left as they are, so
                                // several can stay checked.
                                updatedFields[unfilteredPosition] = field.copy(_criterion = FormBoolean(false, ""))
                            }
                        }
                    }
                }
            }

            // applyFilter rebuilds fields and the maps from the new unfiltered list and sets
            // invalidPositions to the all-invalid marker, so the positions gathered above only
            // survive on the unfiltered path.
            return if (filter != null) {
                this.copy(unfilteredFields = updatedFields, invalidPositions = updatedInvalidPositions)
                        .applyFilter(filter)
            } else {
                //Apply changes to filtered list too
                this.copy(fields = updatedFields, unfilteredFields = updatedFields, invalidPositions = updatedInvalidPositions)
            }

        } else if (sectionPositionMap.containsKey(updatedBaseField.name)) {
            // A section name matches both its header and its footer, so the field's type decides
            // which of the two is replaced.
            val updatingHeader = updatedBaseField is HeaderField

            val updatingFooter = updatedBaseField is FooterField

            // Positions here already index unfilteredFields, so no translation through the sparse
            // map is needed.
            for (position in sectionPositionMap[updatedBaseField.name] ?: ArrayList()) {
                val field = unfilteredFields[position]

                if ((updatingHeader && field is HeaderField)
                        || (updatingFooter && field is FooterField)) {
                    // Only the first field of the matching kind is replaced, because the method
                    // returns right after it.
                    updatedFields[position] = updatedBaseField

                    if (validateUpdatedField) {
                        updatedInvalidPositions.add(position)
                    }

                    return if (filter != null) {
                        this.copy(unfilteredFields = updatedFields, invalidPositions = updatedInvalidPositions)
                                .applyFilter(filter)
                    } else {
                        //Apply changes to filtered list too
                        this.copy(fields = updatedFields, unfilteredFields = updatedFields, invalidPositions = updatedInvalidPositions)
                    }

                }
            }
        }

        // Field is not part of family of fields, fail silently
        return this
    }

    /**
     * Replaces every tracked position with the single marker, leaving fields and maps untouched.
     */
    fun invalidateAllFields(): FormFieldState {
        val updatedInvalidPositions = HashSet<Int>()
        updatedInvalidPositions.add(ALL_FIELDS_INVALID)
        return this.copy(invalidPositions = updatedInvalidPositions)
    }

    /**
     * Applies the given filter to the current list of fields
     *
     * @param filter the filter to apply
     * @return the state of the fields after applying the filter
     */
    fun applyFilter(filter: CategoryFilter): FormFieldState {
        // Filtering always starts from the full list, so applying a new filter replaces the old
        // one instead of narrowing the previous result.
        val originalFields = unfilteredFields

        val filteredFields = java.util.ArrayList<BaseFormField<*>>()

        val updatedNameMap = HashMap<String, java.util.ArrayList<Int>>()
        val updatedCategoryMap = HashMap<String, java.util.ArrayList<Int>>()

        var filteredPosition = 0
        val filteredToUnfilteredMapping = SparseIntArray()
        // For example, with unfiltered Header, A in category x, B in category y, Footer and a
        // filter accepting only x, the result is Header, A, Footer with mapping 0 to 0, 1 to 1 and
        // 2 to 3, and A is named at position 1.
        for ((positionWithoutFilter, field) in originalFields.withIndex()) {
            if (field is CriterionFormField<*>) {
                //Add fields that match filter
                if (!filter.canAccept(field.categories)) {
                    continue
                }

                // The mapping has an entry for every kept field, decorations included, so every
                // filtered position can be translated back.
                filteredToUnfilteredMapping.put(filteredPosition, positionWithoutFilter)

                // filteredPosition always equals the current size here, so this adds to the end of
                // the list.
                filteredFields.add(filteredPosition, field)

                // Names and categories are indexed only for criterion fields, so decorations can
                // be found only through sectionPositionMap; that map and requireAny keep their old
                // values.
                updatedNameMap.addToMap(field.name, filteredPosition)

                updatedCategoryMap.addToMap(field.category, filteredPosition)

                filteredPosition++
            } else {
                //Add decoration fields that disregard filter
                filteredToUnfilteredMapping.put(filteredPosition, positionWithoutFilter)

                filteredFields.add(filteredPosition, field)

                filteredPosition++
            }
        }

        /*
         * Mark all fields as invalid after filtering
         */
        val updatedInvalidPositions = HashSet<Int>()
        // Old invalid positions refer to the previous filtered layout, so they are dropped in
        // favour of the all-invalid marker.
        updatedInvalidPositions.add(ALL_FIELDS_INVALID)

        return this.copy(
                fields = filteredFields,
                filter = filter,
                filteredToUnfilteredMap = filteredToUnfilteredMapping,
                namePositionMap = updatedNameMap,
                categoryPositionMap = updatedCategoryMap,
                invalidPositions = updatedInvalidPositions
        )
    }

    /**
     * Starts a fresh map that populateCriteriaMap fills from this state and any nested detail
     * states.
     */
    fun toCriteriaMap(): HashMap<String, Any> {
        return populateCriteriaMap(this, HashMap())
    }

    /**
     * Works on the given state, not on this, so the same routine can walk a DetailField's
     * sub-state; a null or empty state returns the map unchanged.
     */
    private fun populateCriteriaMap(state: FormFieldState?, map: HashMap<String, Any>): HashMap<String, Any> {
        var criteriaMap = map

        if (state == null || state.isEmpty()) {
            return criteriaMap
        }

        // Keys come from namePositionMap, so only fields in the current filtered view are sent.
        for (entry in state.namePositionMap.entries) {

            val name = entry.key

            // Names that do not resolve to one field, such as multi-select groups or single-choice
            // groups with nothing checked, are skipped.
            val field = state.getFormField(name) ?: continue

            val criterion = field.criterion

            // A DetailField with a FormNull criterion adds its sub-state's values to the same map,
            // and a nested name equal to an outer name overwrites the earlier entry.
            if (field is DetailField && criterion is FormNull) {
                criteriaMap = populateCriteriaMap(field.subFormFieldState, criteriaMap)
                continue
            }

            if (criterion is FormStringArray) {
                criteriaMap[name] = criterion.value
            } else if (criterion is FormHashMap) {
                // Only the keys of a FormHashMap are sent, as a list; an empty map adds no entry
                // at all.
                if (criterion.value.isNotEmpty()) {
                    val array = java.util.ArrayList<String>()
                    for (item in criterion.value.keys) {
                        array.add(item)
                    }

                    criteriaMap[name] = array
                }
            } else {
                // Every other criterion is sent through toRequestValue, and a null result becomes
                // an empty string.
                criteriaMap[name] = field.criterion?.toRequestValue() ?: ""
            }
        }

        return criteriaMap
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors in the parcelled form.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {

        // Every collection is written as a count followed by its items, and createFromParcel reads
        // them back in exactly this order, so adding or moving a field here needs the same change
        // there.
        dest.writeInt(this.fields.size)

        for (formField in this.fields) {
            dest.writeParcelable(formField, flags)
        }

        dest.writeInt(this.unfilteredFields.size)

        for (formField in this.unfilteredFields) {
            dest.writeParcelable(formField, flags)
        }

        dest.writeParcelable(this.filter, flags)

        // SparseIntArray is written as its size and then alternating key and value pairs in index
        // order.
        dest.writeInt(this.filteredToUnfilteredMap.size())

        for (i in 0 until this.filteredToUnfilteredMap.size()) {
            dest.writeInt(this.filteredToUnfilteredMap.keyAt(i))
            dest.writeInt(this.filteredToUnfilteredMap.valueAt(i))
        }

        // Each position map is written as its entry count, then per entry the key, the list length
        // and the positions.
        dest.writeInt(this.namePositionMap.size)

        for ((key, value) in this.namePositionMap.entries) {
            dest.writeString(key)

            dest.writeInt(value.size)

            for (position in value) {
                dest.writeInt(position)
            }
        }

        dest.writeInt(this.categoryPositionMap.size)

        for ((key, value) in this.categoryPositionMap.entries) {
            dest.writeString(key)

            dest.writeInt(value.size)

            for (position in value) {
                dest.writeInt(position)
            }
        }

        dest.writeInt(this.sectionPositionMap.size)

        for ((key, value) in this.sectionPositionMap.entries) {
            dest.writeString(key)

            dest.writeInt(value.size)

            for (position in value) {
                dest.writeInt(position)
            }
        }

        // The ALL_FIELDS_INVALID marker is written like any other position and read back
        // unchanged.
        dest.writeInt(this.invalidPositions.size)

        for (position in this.invalidPositions) {
            dest.writeInt(position)
        }

        dest.writeInt(this.requireAny.size)

        for (requiredName in this.requireAny) {
            dest.writeString(requiredName)
        }
    }

    companion object {

        /**
         * Android looks up this static CREATOR field to rebuild the state, and JvmField exposes it
         * as a plain Java static field for that lookup.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FormFieldState> = object : Parcelable.Creator<FormFieldState> {
            override fun createFromParcel(source: android.os.Parcel): FormFieldState {
                val fieldCount = source.readInt()
                val fields = java.util.ArrayList<BaseFormField<*>>(fieldCount)

                // A downTo 1 loop runs exactly fieldCount times, and each field is read with this
                // class's loader.
                for (i in fieldCount downTo 1) {
                    fields.add(source.readParcelable(FormFieldState::class.java.classLoader))
                }

                val unfilteredFieldCount = source.readInt()
                val unfilteredFields = java.util.ArrayList<BaseFormField<*>>(unfilteredFieldCount)

                for (i in unfilteredFieldCount downTo 1) {
                    unfilteredFields.add(source.readParcelable(FormFieldState::class.java.classLoader))
                }

                val filter = source.readParcelable<CategoryFilter>(FormFieldState::class.java.classLoader)

                var filteredToUnfilteredMapSize = source.readInt()
                val filteredToUnfilteredMap = SparseIntArray(filteredToUnfilteredMapSize)

                while (filteredToUnfilteredMapSize > 0) {
                    // Kotlin evaluates arguments from left to right, so the first readInt gives
                    // the key and the second the value, matching the write order.
                    filteredToUnfilteredMap.put(source.readInt(), source.readInt())
                    filteredToUnfilteredMapSize--
                }

                val sizeOfNamePositionMap = source.readInt()
                val namePositionMap = HashMap<String, java.util.ArrayList<Int>>(sizeOfNamePositionMap)

                // The position maps are read in the same order they were written: names, then
                // categories, then sections.
                for (i in sizeOfNamePositionMap downTo 1) {
                    val key = source.readString()

                    val positionArraySize = source.readInt()
                    val positionArray = java.util.ArrayList<Int>(positionArraySize)

                    for (position in positionArraySize downTo 1) {
                        positionArray.add(source.readInt())
                    }
                    namePositionMap[key] = positionArray
                }

                val sizeOfCategoryPositionMap = source.readInt()
                val categoryPositionMap = HashMap<String, java.util.ArrayList<Int>>(sizeOfCategoryPositionMap)

                for (i in sizeOfCategoryPositionMap downTo 1) {
                    val key = source.readString()

                    val positionArraySize = source.readInt()
                    val positionArray = java.util.ArrayList<Int>(positionArraySize)

                    for (position in positionArraySize downTo 1) {
                        positionArray.add(source.readInt())
                    }
                    categoryPositionMap[key] = positionArray
                }

                val sizeOfSectionPositionMap = source.readInt()
                val sectionPositionMap = HashMap<String, java.util.ArrayList<Int>>(sizeOfSectionPositionMap)

                for (i in sizeOfSectionPositionMap downTo 1) {
                    val key = source.readString()

                    val positionArraySize = source.readInt()
                    val positionArray = java.util.ArrayList<Int>(positionArraySize)

                    for (position in positionArraySize downTo 1) {
                        positionArray.add(source.readInt())
                    }
                    sectionPositionMap[key] = positionArray
                }

                val invalidPositionCount = source.readInt()

                val invalidPositions = HashSet<Int>(invalidPositionCount)

                for (i in invalidPositionCount downTo 1) {
                    invalidPositions.add(source.readInt())
                }

                // Reads the requireAny names written last by writeToParcel.
                val requiredAgeCount = source.readInt()
                val requireAny = ArrayList<String>(requiredAgeCount)

                for (requiredName in requiredAgeCount downTo 1) {
                    requireAny.add(source.readString())
                }

                // Arguments follow the constructor order, so the private maps are restored along
                // with the public fields.
                return FormFieldState(
                        fields,
                        unfilteredFields,
                        filter,
                        filteredToUnfilteredMap,
                        namePositionMap,
                        categoryPositionMap,
                        sectionPositionMap,
                        invalidPositions,
                        requireAny
                )
            }

            // Called by the Parcel framework when reading arrays of this type; every slot starts
            // as null.
            override fun newArray(size: Int): Array<FormFieldState?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Valid positions are never below zero, so -1 can stand for every field in
         * invalidPositions without clashing with a real index.
         */
        val ALL_FIELDS_INVALID = -1

        private const val SINGLE_AGENT_DETAIL = "agentId"
    }
}
