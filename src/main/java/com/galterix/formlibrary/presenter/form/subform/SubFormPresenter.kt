/*
 * Presents a nested form whose field clicks are sent straight back to the detail field that opened
 * it. Loading and submitting do nothing here. On each click, the sub-form's field state is copied
 * into that detail field and posted as a sticky SubFormChangedEvent. Single-picker sub-forms then
 * navigate back.
 */
package com.galterix.formlibrary.presenter.form.subform

import com.galterix.formlibrary.events.form.FormFieldClickedEvent
import com.galterix.formlibrary.events.form.SubFormChangedEvent
import com.galterix.formlibrary.model.form.field.dynamic.DetailField
import com.galterix.formlibrary.presenter.form.FormPresenter
import com.galterix.formlibrary.presenter.form.action.NavigateBack
import com.galterix.formlibrary.state.form.FormState
import com.galterix.formlibrary.ui.form.FormView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

internal class SubFormPresenter(
        view: FormView,
        curState: FormState,
        bus: EventBus,
        uniqueId: String
) : FormPresenter(
        view = view,
        initState = FormState(),
        curState = curState,
        bus = bus,
        uniqueId = uniqueId) {

    override fun getForm() {
        // Nothing needs to happen
    }

    override fun submitForm() {
        // Nothing needs to happen - changes are sent as fields are clicked
    }

    @Subscribe
    override fun onFormFieldClickedEvent(event: FormFieldClickedEvent) {
        // The parent handling runs first, so the field state copied below is read after it
        // returns.
        super.onFormFieldClickedEvent(event)
        // The !! means this presenter requires a state that has subFormState set.
        val invokingDetailField = curState.subFormState!!.invokingDetailField
        val subFormState = invokingDetailField.copy(subFormFieldState = curState.formFieldState)
        bus.postSticky(SubFormChangedEvent(
                formField = subFormState))

        // Subform is single picker; navigate back
        if (subFormState.detailType() == DetailField.DetailType.SUBFORM_SINGLE_PICKER) {
            // The event has already been posted, so leaving does not lose the picked value.
            executeAction(NavigateBack())
        }
    }
}
