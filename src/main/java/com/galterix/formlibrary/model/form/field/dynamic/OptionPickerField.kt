/*
 * Describes one form field whose choices are stored as groups of options, and turns raw criterion
 * values into a FormHashMap of chosen options plus a summary string. `pickerType`, derived from
 * `optionType` and the number of groups, picks the converter that `criterionFromRaw` dispatches
 * to. `filteredOptionGroups` applies the `CategoryFilter` per group, and
 * `criteriaAffectedByfilter` uses it to tell whether a stored min or max no longer survives the
 * filter. The private Parcel constructor must read values in exactly the order `writeToParcel`
 * writes them, with an int presence flag before each nullable value.
 */
package com.galterix.formlibrary.model.form.field.dynamic

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.model.form.behaviour.CategoryFilter
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.criterion.FormHashMap
import com.galterix.formlibrary.model.form.criterion.FormStringArray
import com.galterix.formlibrary.model.form.field.parsed.OptionField
import com.galterix.formlibrary.utils.form.FormParseUtil
import com.galterix.formlibrary.utils.parcelableCreator

import org.apache.commons.lang3.StringUtils

/**
 * Gson fills properties by their serialized names. The underscore-prefixed nullable properties are
 * exposed through non-null getters below, so missing JSON values read as empty collections.
 */
data class OptionPickerField(
    @SerializedName("name") override val name: String = "",
    @SerializedName("criterion") override val _criterion: FormHashMap? = FormHashMap(),
    @SerializedName("title") override val title: String = "",
    @SerializedName("category") override val _category: String? = "",
    @SerializedName("required") override val required: Boolean = false,
    @SerializedName("disabled") override val disabled: Boolean = false,
    @SerializedName("hidden") override val hidden: Boolean = false,
    @SerializedName("ignore") override val ignore: Boolean = false,
    @SerializedName("optionType") private val optionType: Int = TYPE_SPINNER,
    @SerializedName("restrict") val restrict: Int = RESTRICTION_TYPE_NONE,
    @SerializedName("nullTitle") val nullTitle: String = "",
    @SerializedName("optionGroups") val optionGroups: ArrayList<ArrayList<OptionField>> = arrayListOf(),
    @SerializedName("filter") private val filter: CategoryFilter = CategoryFilter(),
    @SerializedName("categories") override val _categories: ArrayList<String>? = arrayListOf(),
    @SerializedName("sectionHidden") override val sectionHidden: Boolean = false,
    @SerializedName("optionTags") private val _optionTags: ArrayList<String>? = arrayListOf()
) : CriterionFormField<OptionPickerField>(
    _criterion, _categories, name, sectionHidden, title, required, disabled, hidden, _category, ignore
), Parcelable {

    /**
     * When `_criterion` is null, each access builds a new empty FormHashMap, so anything added to
     * that returned map is not kept by this field.
     */
    override val criterion: FormHashMap
        get() = _criterion ?: FormHashMap()

    val optionTags: ArrayList<String>
        get() = _optionTags ?: arrayListOf()

    /**
     * Only a FormHashMap replaces the stored criterion. A null or any other BaseFormCriterion
     * keeps the current one, and a null `_criterion` becomes an empty FormHashMap in the copy.
     */
    override fun baseCopy(criterion: BaseFormCriterion?, disabled: Boolean, hidden: Boolean, sectionHidden: Boolean): OptionPickerField {
        return copy(
            _criterion = if (criterion is FormHashMap) criterion else this.criterion,
            disabled = disabled,
            hidden = hidden,
            sectionHidden = sectionHidden
        )
    }

    /**
     * A spinner with one group is a single picker and with two groups a min-max picker. A
     * checklist is chosen whatever the group count. A spinner with zero or three or more groups,
     * or any other `optionType` value, gives UNKNOWN.
     */
    val pickerType: PickerType
        get() {
            return when {
                optionType == TYPE_SPINNER && optionGroups.size == 1 -> {
                    PickerType.SINGLE_PICKER
                }
                optionType == TYPE_SPINNER && optionGroups.size == 2 -> {
                    PickerType.MIN_MAX_PICKER
                }
                optionType == TYPE_CHECKLIST -> {
                    PickerType.CHECKLIST
                }
                else -> PickerType.UNKNOWN
            }
        }

    /**
     * Checklists get 12 and every other option type gets 9, while `viewHolderType` below is 9 for
     * all of them.
     */
    fun itemViewType(): Int {
        return if (optionType == TYPE_CHECKLIST) 12 else 9
    }

    override val viewHolderType: Int
        get() {
            return 9
        }

    // keeps, per group, only the options whose categories the filter accepts
    fun filteredOptionGroups(): ArrayList<ArrayList<OptionField>> {
        // With no groups the field's own list instance is returned rather than a new one.
        if (optionGroups.isEmpty()) return optionGroups
        val newOptionGroups = ArrayList<ArrayList<OptionField>>()
        // Every group gets a slot at its original index even if all its options are filtered out,
        // so MIN_IDX and MAX_IDX still point at the same groups as in `optionGroups`.
        optionGroups.forEachIndexed { groupIndex, group ->
            newOptionGroups.add(groupIndex, arrayListOf())
            group.forEach { field ->
                if (filter.canAccept(field.categories)) {
                    newOptionGroups[groupIndex].add(field)
                }
            }
        }
        return newOptionGroups
    }

    fun criteriaAffectedByfilter(): Boolean {
        // empty criteria isn't affected by anything
        val criterion = _criterion ?: return false
        if (criterion.isEmpty()) {
            return false
        }
        val filteredOptionGroups = filteredOptionGroups()
        // Only the min-max conversion stores entries under MIN_KEY and MAX_KEY. For a single
        // picker or checklist map, both lookups are null unless an option value equals one of
        // these keys, so the method returns false.
        val minXKey = criterion.value[MIN_KEY]
        val maxXKey = criterion.value[MAX_KEY]
        // True when a min is stored and was filtered out of group MIN_IDX, or when a max is
        // stored and was filtered out of group MAX_IDX. A missing min or max never counts as
        // affected.
        return !((minXKey == null || filteredOptionGroups[MIN_IDX].contains(minXKey)) &&
                (maxXKey == null || filteredOptionGroups[MAX_IDX].contains(maxXKey)))
    }

    /**
     * UNKNOWN hands the raw value to the current criterion's own `fromRawCriterion`, so spinners
     * with an unexpected group count are still converted.
     */
    fun criterionFromRaw(rawCriterion: Any): FormHashMap {
        return when (pickerType) {
            PickerType.MIN_MAX_PICKER -> {
                this.minMaxCriterionFromRaw(rawCriterion)
            }
            PickerType.SINGLE_PICKER -> {
                singlePickerCriterionFromRaw(rawCriterion)
            }
            PickerType.CHECKLIST -> {
                checklistCriterionFromRaw(rawCriterion)
            }
            else -> criterion.fromRawCriterion(rawCriterion)
        }
    }

    // min and max each fall back to the first option of their group
    // when FormParseUtil.toIntegerString returns null
    private fun minMaxCriterionFromRaw(rawCriterion: Any): FormHashMap {
        // Index MIN_IDX of the converted array holds the raw min and index MAX_IDX the raw max. A
        // one-element input sets only the min.
        val criterionFormArray = FormStringArray().fromRawCriterion(rawCriterion)
        val minMaxCriterion = HashMap<String, Any?>()
        var nameValue = ""

        var min: OptionField? = null
        var max: OptionField? = null

        if (criterionFormArray.value.size >= 1) {
            val rawMin = FormParseUtil.toIntegerString(criterionFormArray.value[MIN_IDX])

            val minGroup = optionGroups[MIN_IDX]
            // A non-null raw value that matches no option leaves min null, so MIN_KEY is not added
            // and the summary treats the min as unset.
            if (rawMin != null) {
                min = minGroup.find { StringUtils.equals(rawMin, it.value) }
            } else {
                min = minGroup[0]
            }
            min?.let {
                minMaxCriterion[MIN_KEY] = it
            }

            // Built with only the min so a single-element input still gets a summary. It is
            // overwritten below once a max is read.
            nameValue = buildMinMaxSummary(min, null)
        }
        if (criterionFormArray.value.size >= 2) {
            val rawMax = FormParseUtil.toIntegerString(criterionFormArray.value[MAX_IDX])

            val maxGroup = optionGroups[MAX_IDX]
            if (rawMax != null) {
                max = maxGroup.find { StringUtils.equals(rawMax, it.value) }
            } else {
                max = maxGroup[0]
            }
            max?.let {
                minMaxCriterion[MAX_KEY] = it
            }

            nameValue = buildMinMaxSummary(min, max)
        }

        // The map holds OptionField objects, not raw strings, which is what
        // `criteriaAffectedByfilter` later compares against the filtered groups.
        return FormHashMap(minMaxCriterion, nameValue)
    }

    // optionGroups is [[false optionField, true optionField]]
    // a Boolean rawCriterion selects the true or false optionField, keyed by that optionField's value
    // any other rawCriterion will set criterion to empty map
    private fun checklistCriterionFromRaw(rawCriterion: Any?): FormHashMap {
        if (optionGroups.size > 0) {
            val singlePickerCriterion = HashMap<String, Any?>()
            val optionGroup = optionGroups[0]

            when (rawCriterion) {
                is Boolean -> {
                    val optionField = when (rawCriterion) {
                        true -> optionGroup[1]
                        else -> optionGroup[0]
                    }
                    // Unlike the single picker's String and list branches, no summary string is
                    // passed here.
                    singlePickerCriterion[optionField.value] = optionField
                    return FormHashMap(singlePickerCriterion)
                }
            }
        }
        return FormHashMap()
    }

    /**
     * A String must equal an option's value exactly, a Boolean picks option 1 or 0, and an
     * ArrayList uses its first element. Any other type, an empty list, or no groups gives an empty
     * FormHashMap.
     */
    private fun singlePickerCriterionFromRaw(rawCriterion: Any?): FormHashMap {
        if (optionGroups.size > 0) {
            val singlePickerCriterion = HashMap<String, Any?>()
            val optionGroup = optionGroups[0]

            when (rawCriterion) {
                is String -> {
                    val optionField = optionGroup.find { StringUtils.equals(rawCriterion, it.value) }
                    optionField?.let {
                        // The raw string is usable as the key because the match above guarantees
                        // it equals the option's value.
                        singlePickerCriterion[rawCriterion] = it
                    }
                    // An unmatched String still yields a criterion, with an empty map and the
                    // summary "No Preference".
                    return FormHashMap(singlePickerCriterion, buildSinglePickerSummary(optionField))
                }
                is Boolean -> {
                    val optionField = when (rawCriterion) {
                        true -> optionGroup[1]
                        else -> optionGroup[0]
                    }
                    singlePickerCriterion[optionField.value] = optionField
                    // As in the checklist conversion, `true` needs at least two options in group
                    // 0.
                    return FormHashMap(singlePickerCriterion)
                }
                is ArrayList<*> -> {
                    val criterionFormArray = FormStringArray().fromRawCriterion(rawCriterion)
                    if (criterionFormArray.value.size > 0) {
                        // Only the first list element is used, after conversion with
                        // FormParseUtil.toIntegerString. The map is keyed by that converted string.
                        val rawValue = FormParseUtil.toIntegerString(criterionFormArray.value[0])
                        val optionField = optionGroup.find { StringUtils.equals(rawValue, it.value) }
                        optionField?.let {
                            singlePickerCriterion[rawValue] = it
                        }
                        return FormHashMap(singlePickerCriterion, buildSinglePickerSummary(optionField))
                    }
                }
            }
        }
        return FormHashMap()
    }

    /**
     * Lists every constructor property, private ones included, so a new property needs adding here
     * by hand.
     */
    override fun toString(): String {
        return "OptionPickerField(name=$name, _criterion=$_criterion, title=$title, _category=$_category, required=$required, disabled=$disabled, hidden=$hidden, ignore=$ignore, optionType=$optionType, restrict=$restrict, nullTitle=$nullTitle, optionGroups=$optionGroups, filter=$filter, _categories=$_categories, sectionHidden=$sectionHidden, _optionTags=$_optionTags)"
    }

    /**
     * Reads in `writeToParcel` order. Nullable values are preceded by a 1/0 flag and lists by
     * their sizes. The `!!` reads rely on `name`, `title` and `nullTitle` always being written
     * non-null, while `_category` is read as nullable.
     */
    private constructor(source: Parcel) : this(
        source.readString()!!,
        source.readInt().let { if (it != 0) FormHashMap.CREATOR.createFromParcel(source) else null },
        source.readString()!!,
        source.readString(),
        source.readInt() != 0,
        source.readInt() != 0,
        source.readInt() != 0,
        source.readInt() != 0,
        source.readInt(),
        source.readInt(),
        source.readString()!!,
        ArrayList<ArrayList<OptionField>>().apply {
            // Groups arrive as a group count, then for each group its size followed by that many
            // OptionField parcels.
            val groupsLength = source.readInt()
            repeat(groupsLength) {
                val size = source.readInt()
                val fields = ArrayList<OptionField>(size)
                repeat(size) {
                    fields.add(parcelableCreator<OptionField>().createFromParcel(source) as OptionField)
                }
                add(fields)
            }
        },
        CategoryFilter.CREATOR.createFromParcel(source),
        source.readInt().let {
            // A flag of 0 restores `_categories` as null rather than an empty list, keeping the
            // null-versus-empty distinction across parceling.
            if (it != 0)
                ArrayList<String>().apply {
                    repeat(source.readInt()) { add(source.readString()!!) }
                }
            else null
        },
        source.readInt() != 0,
        source.readInt().let {
            if (it != 0) {
                arrayListOf<String>().apply {
                    repeat(source.readInt()) { add(source.readString()!!) }
                }
            } else null
        }
    )

    /**
     * Any change to the order or count of writes here must be mirrored in the private Parcel
     * constructor, or every later value is read from the wrong position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        // The `let` block ends with a Unit-returning write, so the elvis branch runs only when
        // `_criterion` is null.
        _criterion?.let { formHashMap ->
            writeInt(1)
            formHashMap.writeToParcel(this, 0)
        } ?: writeInt(0)
        writeString(title)
        writeString(_category)
        writeInt((if (required) 1 else 0))
        writeInt((if (disabled) 1 else 0))
        writeInt((if (hidden) 1 else 0))
        writeInt((if (ignore) 1 else 0))
        writeInt(optionType)
        writeInt(restrict)
        writeString(nullTitle)
        val groups = optionGroups
        writeInt(groups.size)
        for (group in groups) {
            writeInt(group.size)
            for (optionField in group) {
                optionField.writeToParcel(this, 0)
            }
        }
        // `filter` is non-null, so it has no presence flag and is read back directly with
        // `CategoryFilter.CREATOR`.
        filter.writeToParcel(this, 0)
        _categories?.let { categories ->
            writeInt(1)
            writeInt(categories.size)
            for (category in categories) {
                writeString(category)
            }
        } ?: writeInt(0)
        // `sectionHidden` is written after `_categories`, matching its position in the
        // constructor's parameter order.
        writeInt((if (sectionHidden) 1 else 0))
        _optionTags?.let { optionTags ->
            writeInt(1)
            writeInt(optionTags.size)
            for (optionTag in optionTags) {
                writeString(optionTag)
            }
        } ?: writeInt(0)
    }

    /**
     * Returns 0 because this parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The TYPE constants are the `optionType` values that drive `pickerType`. MIN_IDX and MAX_IDX
     * index both `optionGroups` and the raw min-max array.
     */
    companion object {
        // optionType
        private const val TYPE_SPINNER = 0
        private const val TYPE_CHECKLIST = 1

        // restrict
        val RESTRICTION_TYPE_NONE = 0
        val RESTRICTION_TYPE_RANGE_EQUAL = 1
        private const val RESTRICTION_TYPE_RANGE_GREATER = 2

        // max and min keys
        val MAX_KEY = "maximum_value_key"
        val MIN_KEY = "minimum_value_key"

        // group indexes
        val MIN_IDX = 0
        val MAX_IDX = 1

        private const val VALUE_NOT_SET = -1

        // normal min-max summaries
        private const val MAX_ONLY = "Under %s"
        private const val MIN_ONLY = "%s+"
        private const val MIN_AND_MAX = "%s - %s"

        // normal single picker summary
        private const val SINGLE_PICKER_NONE = "No Preference"

        private const val MIN_MAX_NONE = "No Preference"

        /**
         * An option counts as set only if its value parses as a double, but the text shows its
         * title. For example, min value "10" with title "10k" and a null max gives "10k+", and
         * both set with max title "50k" gives "10k - 50k".
         */
        fun buildMinMaxSummary(min: OptionField?, max: OptionField?): String {
            // a missing option or a non-numeric value counts as not set
            val minValueSet = try {
                // `parseDouble` throws NullPointerException on a null value and
                // NumberFormatException on text such as "" or "any". Both are mapped to not set.
                java.lang.Double.parseDouble(min?.value)
                true
            } catch (exception: NumberFormatException) {
                false
            } catch (exception: NullPointerException) {
                false
            }

            val maxValueSet = try {
                java.lang.Double.parseDouble(max?.value)
                true
            } catch (exception: NumberFormatException) {
                false
            } catch (exception: NullPointerException) {
                false
            }

            return when {
                !minValueSet && !maxValueSet -> MIN_MAX_NONE
                minValueSet && !maxValueSet -> {
                    // `min` is non-null here because `minValueSet` can only be true when parsing
                    // its value succeeded.
                    String.format(MIN_ONLY, min!!.title)
                }
                !minValueSet && maxValueSet -> {
                    String.format(MAX_ONLY, max!!.title)
                }
                else -> {
                    String.format(MIN_AND_MAX, min!!.title, max!!.title)
                }
            }
        }

        /**
         * A null option, a null or empty title, or the title "-" all give "No Preference".
         * Otherwise the option's title is returned as is.
         */
        fun buildSinglePickerSummary(singlePicker: OptionField?): String {
            return if (singlePicker == null) {
                SINGLE_PICKER_NONE
            } else {
                if (singlePicker.title.isNullOrEmpty() || StringUtils.equals(singlePicker.title, "-")) {
                    SINGLE_PICKER_NONE
                } else {
                    singlePicker.title
                }
            }
        }

        enum class PickerType {
            SINGLE_PICKER, // spinner, a single option group
            MIN_MAX_PICKER, // spinners, options in group 1 and group 2
            CHECKLIST, // optionType TYPE_CHECKLIST
            UNKNOWN
        }

        @JvmField
        val CREATOR: Parcelable.Creator<OptionPickerField> =
            object : Parcelable.Creator<OptionPickerField> {
                override fun createFromParcel(source: Parcel): OptionPickerField =
                    OptionPickerField(source)

                // Returns a null-filled array of the requested size, as
                // `Parcelable.Creator.newArray` requires.
                override fun newArray(size: Int): Array<OptionPickerField?> = arrayOfNulls(size)
            }
    }
}
