/*
 * Models a whole form as Gson decodes it: criteria values, behaviour rules, sections of fields and
 * several lists of ids and names. For parceling, each collection is written as a count followed by
 * its elements, in a fixed order: criteria, behaviours, sections, updatedFields, requireAny,
 * unassignedAgents, agents. The parcel constructor reads them back in that same order, so any
 * change to one side must be mirrored on the other or every later value is misread.
 */
package com.galterix.formlibrary.model.form

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.model.form.behaviour.BehaviourRule
import com.galterix.formlibrary.utils.parcelableCreator

data class FormResponse(
    @SerializedName("criteria") val criteria: HashMap<String, Any?> = HashMap(),
    @SerializedName("behaviors") val behaviourRules: ArrayList<BehaviourRule> = ArrayList(),
    @SerializedName("sections") val sections: ArrayList<FormSection> = ArrayList(),
    @SerializedName("updatedFields") val updatedFields: ArrayList<Int> = ArrayList(),
    @SerializedName("requireAny") val requireAny: ArrayList<String> = ArrayList(),
    @SerializedName("unassignedAgents") val unassignedAgents: ArrayList<Int> = ArrayList(),
    @SerializedName("agents") val agents: ArrayList<Int> = ArrayList()
) : Parcelable {

    constructor(parcel: Parcel) : this(
        hashMapOf<String, Any?>().also { hashmap ->
            repeat(parcel.readInt()) {
                // readValue relies on the type tag that writeValue stored, so criteria values must
                // be types Parcel.writeValue accepts.
                hashmap[parcel.readString()] = parcel.readValue(Any::class.java.classLoader)
            }
        },
        ArrayList<BehaviourRule>().also { list ->
            repeat(parcel.readInt()) {
                // Rules are written with their own writeToParcel and no class name, so every rule
                // is rebuilt through the one creator obtained for BehaviourRule.
                list.add(parcelableCreator<BehaviourRule>().createFromParcel(parcel))
            }
        },
        ArrayList<FormSection>().also { list ->
            repeat(parcel.readInt()) {
                list.add(FormSection.CREATOR.createFromParcel(parcel))
            }
        },
        ArrayList<Int>().also { list ->
            repeat(parcel.readInt()) {
                list.add(parcel.readInt())
            }
        },
        ArrayList<String>().also { list ->
            repeat(parcel.readInt()) {
                list.add(parcel.readString())
            }
        },
        ArrayList<Int>().also { list ->
            repeat(parcel.readInt()) {
                list.add(parcel.readInt())
            }
        },
        ArrayList<Int>().also { list ->
            repeat(parcel.readInt()) {
                list.add(parcel.readInt())
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(criteria.size)
        // HashMap iteration order is unspecified, but since the reader rebuilds a map by key,
        // entry order does not matter.
        for ((k, v) in criteria) {
            parcel.writeString(k)
            parcel.writeValue(v)
        }
        parcel.writeInt(behaviourRules.size)
        behaviourRules.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(sections.size)
        sections.forEach {
            it.writeToParcel(parcel, 0)
        }
        // The three Int lists below share one pattern; an empty list writes only a count of zero,
        // which repeat(0) reads back as an empty list.
        parcel.writeInt(updatedFields.size)
        updatedFields.forEach {
            parcel.writeInt(it)
        }
        parcel.writeInt(requireAny.size)
        requireAny.forEach {
            parcel.writeString(it)
        }
        parcel.writeInt(unassignedAgents.size)
        unassignedAgents.forEach {
            parcel.writeInt(it)
        }
        parcel.writeInt(agents.size)
        agents.forEach {
            parcel.writeInt(it)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FormResponse> {
        override fun createFromParcel(parcel: Parcel): FormResponse {
            return FormResponse(parcel)
        }

        override fun newArray(size: Int): Array<FormResponse?> {
            return arrayOfNulls(size)
        }
    }
}
