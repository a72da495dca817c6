/*
 * A map-based form field that stores a picker, an optional criterion holding map data, and display
 * flags, and can travel through Android Parcels. When no criterion is stored, the criterion getter
 * builds one from the picker's map and labels it with buildMapSummary. getMapData reads that map
 * back under MAP_KEY. baseCopy lets the base class produce copies with changed flags.
 * writeToParcel and Creator must write and read the same fields in the same order, or every later
 * value in the parcel is misread.
 */
package com.galterix.formlibrary.model.form.field.dynamic

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion
import com.galterix.formlibrary.model.form.criterion.FormHashMap
import com.galterix.formlibrary.model.form.field.map.MapData
import com.galterix.formlibrary.model.form.field.map.MapPicker
import com.galterix.formlibrary.model.form.field.map.shape.MapShape

/**
 * Every parameter has a default, so MapField() builds an optional, enabled, visible field with an
 * empty picker and an empty criterion.
 */
data class MapField(
        @SerializedName("picker") private val picker: MapPicker = MapPicker(),
        @SerializedName("criterion") override val _criterion: FormHashMap? = FormHashMap(),
        @SerializedName("name") override val name: String = "",
        @SerializedName("title") override val title: String = "",
        @SerializedName("required") override val required: Boolean = false,
        @SerializedName("disabled") override val disabled: Boolean = false,
        @SerializedName("hidden") override val hidden: Boolean = false,
        @SerializedName("category") override val _category: String? = "",
        @SerializedName("ignore") override val ignore: Boolean = false,
        @SerializedName("hint") val hint: String = "",
        @SerializedName("categories") override val _categories: ArrayList<String>? = ArrayList(),
        @SerializedName("sectionHidden") override val sectionHidden: Boolean = false
) : CriterionFormField<MapField>(_criterion, _categories, name, sectionHidden, title, required, disabled, hidden, _category, ignore), Parcelable {

    // Without a stored criterion, build one from the picker's map data
    override val criterion: FormHashMap get() {
        return _criterion ?: run {
            val map = picker.map
            // The summary comes from the same map's shape; for example, a polygon shape gives the
            // label "Polygon".
            FormHashMap(hashMapOf(MAP_KEY to map), buildMapSummary(map))
        }
    }

    override fun baseCopy(criterion: BaseFormCriterion?, disabled: Boolean, hidden: Boolean, sectionHidden: Boolean): MapField {
        // If the given criterion is null or not a FormHashMap, the copy stores this.criterion
        // instead, so a criterion built from the picker becomes the copy's stored _criterion.
        return copy(
                disabled = disabled,
                hidden = hidden,
                sectionHidden = sectionHidden,
                _criterion = criterion as? FormHashMap ?: this.criterion
        )
    }

    fun getMapData(): MapData {
        val mapDataValue: HashMap<*, *> = criterion.value
        // A criterion without map data (a cleared field) reads as an empty MapData.
        return mapDataValue[MAP_KEY] as? MapData ?: MapData()
    }

    override fun describeContents(): Int = 0
    override val viewHolderType: Int get() {
        return 11
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The picker goes first with no presence flag, so Creator reads it unconditionally before
        // anything else.
        picker.writeToParcel(dest, 0)
        val criterion = _criterion
        if (criterion != null) {
            // A 1 or 0 presence flag comes before each nullable value, so the reader knows whether
            // a FormHashMap follows.
            dest.writeInt(1)
            criterion.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(name)
        dest.writeString(title)
        dest.writeInt(if (required) 1 else 0)
        dest.writeInt(if (disabled) 1 else 0)
        dest.writeInt(if (hidden) 1 else 0)
        dest.writeString(_category)
        dest.writeInt(if (ignore) 1 else 0)
        dest.writeString(hint)
        val categories = _categories
        if (categories != null) {
            dest.writeInt(1)
            // The list is written as flag, count, then each string; an empty list writes 1 then 0
            // and no strings.
            dest.writeInt(categories.size)
            for (s in categories) {
                dest.writeString(s)
            }
        } else {
            dest.writeInt(0)
        }
        // sectionHidden is last in the stream, matching the final read in createFromParcel.
        dest.writeInt(if (sectionHidden) 1 else 0)
    }

    class Creator : Parcelable.Creator<MapField?> {
        override fun createFromParcel(`in`: Parcel): MapField {
            val picker = MapPicker.CREATOR.createFromParcel(`in`)
            val criterion = if (`in`.readInt() != 0) {
                FormHashMap.CREATOR.createFromParcel(`in`)
            } else {
                null
            }
            // name, title and hint are non-null here, so writeToParcel never writes null for them;
            // the !! throws if a parcel holds null in those slots.
            val name: String = `in`.readString()!!
            val title: String = `in`.readString()!!
            val required: Boolean = `in`.readInt() != 0
            val disabled: Boolean = `in`.readInt() != 0
            val hidden: Boolean = `in`.readInt() != 0
            // category stays nullable because _category may be written as null.
            val category = `in`.readString()
            val ignore: Boolean = `in`.readInt() != 0
            val hint: String = `in`.readString()!!
            var categories: ArrayList<String>? = null
            if (`in`.readInt() != 0) {
                val categoriesSize: Int = `in`.readInt()
                categories = ArrayList<String>(categoriesSize)
                // The loop runs categoriesSize times and never uses i; a size of 3 iterates over
                // 3, 2, 1. Null entries are read as empty strings.
                for (i: Int in categoriesSize downTo 1) {
                    val s: String = `in`.readString().orEmpty()
                    categories.add(s)
                }
            }
            val sectionHidden: Boolean = `in`.readInt() != 0
            // The arguments are positional and follow the primary constructor's parameter order.
            return MapField(picker, criterion, name, title, required, disabled, hidden, category, ignore, hint, categories, sectionHidden)
        }

        override fun newArray(size: Int): Array<MapField?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * The key under which the map data sits in the criterion's value map, shared by the
         * criterion getter and getMapData.
         */
        val MAP_KEY = "map_data_key"
        private const val MAP_BOUNDS_NE_FORMAT = "%s[bounds][ne][%s]"
        private const val MAP_BOUNDS_SW_FORMAT = "%s[bounds][sw][%s]"
        private const val MAP_POLYGON_FORMAT = "%s[polygon][coordinates][%s][%s]"
        private const val MAP_RADIUS_DISTANCE_FORMAT = "%s[radius][distance]"
        private const val MAP_RADIUS_CENTER_FORMAT = "%s[radius][center][%s]"
        private const val MAP_CENTER_FORMAT = "%s[center][%s]"
        private const val LNG = "lng"
        private const val LAT = "lat"
        private val NO_MAP_SUMMARY = "No Coordinates"
        private val RADIUS_SUMMARY = "Radius"
        private val POLYGON_SUMMARY = "Polygon"
        private val BOUNDS_SUMMARY = "Bounds"

        @JvmField
        val CREATOR: Parcelable.Creator<MapField?> = Creator()

        fun buildMapSummary(mapData: MapData): String {
            // shape() must return non-null, or the !! throws; this also applies when the criterion
            // getter builds a fallback criterion.
            return when (mapData.shape()!!.shapeType) {
                MapShape.ShapeType.RADIUS -> RADIUS_SUMMARY
                MapShape.ShapeType.POLYGON -> POLYGON_SUMMARY
                MapShape.ShapeType.BOUNDS -> BOUNDS_SUMMARY
                // UNSET and any unlisted shape type both fall back to the "No Coordinates" label.
                MapShape.ShapeType.UNSET -> NO_MAP_SUMMARY
                else -> NO_MAP_SUMMARY
            }
        }
    }
}
