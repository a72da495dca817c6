/*
 * Holds the whole UI state of a form: error, loading and submit flags, behaviour rules, field
 * state, optional dialog, sub-form and extra state, and image data. The field names are fixed for
 * Gson, and the Parcel form is written by hand. A Parcel has no keys, so writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order. Each nested state is written
 * either inline through its own writeToParcel or as a typed Parcelable. A new field must be added
 * at matching positions in both methods.
 */
package com.galterix.formlibrary.state.form

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galterix.formlibrary.model.form.behaviour.BehaviourRule
import com.galterix.formlibrary.state.common.BaseState
import com.galterix.formlibrary.state.common.ErrorState
import com.galterix.formlibrary.state.form.dialog.BaseDialogState
import com.galterix.formlibrary.state.form.extra_state.ExtraState
import com.galterix.formlibrary.state.form.subform.SubFormState
import java.util.UUID
import com.galterix.formlibrary.utils.parcelableCreator

data class FormState(

    @SerializedName("errorState") private val errorState: ErrorState = ErrorState(),

    @SerializedName("invokedSubFormOn") val invokedSubFormOn: String = "",

    @SerializedName("loading") val loading: Boolean = false,

    @SerializedName("behaviourRules") val behaviourRules: ArrayList<BehaviourRule> = ArrayList(),

    @SerializedName("formFieldState") val formFieldState: FormFieldState = FormFieldState(),

    @SerializedName("submitting") val submitting: Boolean = false,

    @SerializedName("submitComplete") val submitComplete: Boolean = false,

    @SerializedName("uuid") val uuid: String = UUID.randomUUID().toString(),

    @SerializedName("dialogState") val dialogState: BaseDialogState? = null,

    @SerializedName("subFormState") val subFormState: SubFormState? = null,

    @SerializedName("extraState") val extraState: ExtraState? = null,

    @SerializedName("imagePath") val imagePath: String = "",

    @SerializedName("isDeleteImage") val isDeleteImage: Boolean = false

) : BaseState(), Parcelable {
    /**
     * Gives access to the private errorState for callers that only see BaseState.
     */
    override fun errorState(): ErrorState = this.errorState

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written inline with no type marker, so the reader must call ErrorState.CREATOR directly
        // at this same position.
        this.errorState.writeToParcel(parcel, 0)
        parcel.writeString(this.invokedSubFormOn)
        parcel.writeInt(if (this.loading) 1 else 0)
        // The count is written before the rules so the reader knows how many to rebuild; an empty
        // list writes only 0.
        parcel.writeInt(this.behaviourRules.size)
        this.behaviourRules.forEach {
            it.writeToParcel(parcel, 0)
        }
        this.formFieldState.writeToParcel(parcel, 0)
        parcel.writeInt(if (this.submitting) 1 else 0)
        parcel.writeInt(if (this.submitComplete) 1 else 0)
        parcel.writeString(this.uuid)
        // writeParcelable stores the concrete class name along with the data, so any subclass or
        // null can be written here; the reader needs a class loader to resolve the class.
        parcel.writeParcelable(this.dialogState, flags)
        // Presence flag precedes the optional sub-form state
        if (this.subFormState != null) {
            parcel.writeInt(1)
            this.subFormState.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeParcelable(this.extraState, flags)
        parcel.writeString(this.imagePath)
        parcel.writeInt(if (this.isDeleteImage) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<FormState> {
            override fun createFromParcel(parcel: Parcel): FormState {
                return FormState(
                    ErrorState.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    ArrayList<BehaviourRule>().also { behaviourRules ->
                        repeat(parcel.readInt()) {
                            // Reads exactly as many rules as the count written earlier; each rule
                            // uses up its own bytes, so a wrong count would shift every later
                            // field.
                            behaviourRules.add(parcelableCreator<BehaviourRule>().createFromParcel(parcel))
                        }
                    },
                    FormFieldState.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readParcelable(FormState::class.java.classLoader),
                    if (parcel.readInt() != 0) parcelableCreator<SubFormState>().createFromParcel(parcel) else null,
                    parcel.readParcelable(FormState::class.java.classLoader),
                    parcel.readString(),
                    parcel.readInt() != 0

                )
            }

            override fun newArray(size: Int): Array<FormState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
