/*
 * Decides whether one field's criterion satisfies a business-rule condition. evaluate returns true
 * at once for ALWAYS_TRUE and false for a null criterion. Otherwise it computes an equality result
 * according to the criterion's concrete type, then applies the operator to it. Booleans are
 * compared after parsing the stored string, strings and selection keys are compared as text, and
 * map criteria are compared by shape type.
 */
package com.galterix.formlibrary.model.form.behaviour

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.criterion.FormBoolean
import com.galterix.formlibrary.model.form.criterion.FormHashMap
import com.galterix.formlibrary.model.form.criterion.FormString
import com.galterix.formlibrary.model.form.field.dynamic.MapField
import com.galterix.formlibrary.model.form.field.map.MapData
import com.galterix.formlibrary.model.form.field.map.shape.MapShape
import kotlinx.android.parcel.Parcelize
import org.apache.commons.lang3.StringUtils

/**
 * Condition for Business Rule. If [EQUALS] and evaluates to true, return true. If [ALWAYS_TRUE], always returns true
 */
@Parcelize
data class BehaviourCondition(
    @SerializedName("field")
    val field: String = "",
    @SerializedName("operator")
    private val operator: Int = EQUALS,
    @SerializedName("value")
    private val value: String = ""
): Parcelable {
    fun valueAsCriterionBoolean(): FormBoolean {
        // The string is parsed again on every call; evaluate uses this for FormBoolean criteria.
        return FormBoolean().fromRawCriterion(value)
    }

    /**
     * NOT_EQUALS inverts the equality, so value "a" against criterion "b" gives true. Any operator
     * other than EQUALS or NOT_EQUALS falls through to false.
     */
    fun evaluate(criterion: BaseFormCriterion?): Boolean {
        if (operator == ALWAYS_TRUE) {
            return true
        }

        if (criterion == null) {
            return false
        }

        var isValueEqualToCriterion = false

        when (criterion) {
            is FormBoolean -> isValueEqualToCriterion = (criterion.value == valueAsCriterionBoolean().value)
            is FormString -> isValueEqualToCriterion = StringUtils.equals(value, criterion.value)
            is FormHashMap -> {
                val critValue = criterion.value
                val isField = !critValue.containsKey(MapField.MAP_KEY)
                // If [MapField.MAP_KEY] not present, then we're looking at a FormField (not MapField)
                // and thus we need to compare the value as a String to the first serialized key of the value
                if (isField) {
                    // Only the first entry's key is compared. An empty map yields a null key,
                    // which StringUtils.equals treats as unequal to any non-null value.
                    val keyToUse = if (critValue.iterator().hasNext()) critValue.iterator().next().key else null
                    isValueEqualToCriterion = StringUtils.equals(value, keyToUse)
                } else {
                    // The MAP_KEY entry must be a MapData whose shape() is non-null; otherwise the
                    // cast or the !! throws.
                    val mapData = critValue[MapField.MAP_KEY] as MapData

                    // An empty condition value matches only an UNSET shape. Any other value must
                    // equal the shape type's toString text.
                    isValueEqualToCriterion = if (value.isNotEmpty()) {
                        StringUtils.equals(
                            value,
                            mapData.shape()!!.shapeType.toString()
                        )
                    } else {
                        mapData.shape()!!.shapeType == MapShape.ShapeType.UNSET
                    }
                }
            }
            else -> isValueEqualToCriterion = if (value != null) value == criterion.derivedDisplayValue() else criterion.derivedDisplayValue() == null
        }

        return when {
            operator == EQUALS -> isValueEqualToCriterion
            operator == NOT_EQUALS && !isValueEqualToCriterion -> true
            else -> false
        }
    }

    companion object {
        private const val EQUALS = 0
        private const val NOT_EQUALS = 1
        /**
         * Public so that BehaviourRule can build always-true conditions and compare its
         * conditionType against it.
         */
        val ALWAYS_TRUE = 2
    }
}
