/*
 * Presents a dynamic form: it turns form events from the EventBus into new FormState copies and
 * passes each copy through render, which calls renderState to push only the changed parts to the
 * FormView. A sticky FormEvent supplies the form response. That response is converted to field
 * state and run through the behaviour rules. Clicks and field changes then either update that
 * field state or open dialogs and sub-forms. Dialog callbacks post FormFieldChangedEvent back onto
 * the bus, so their results re-enter through onFormFieldChangedEvent. Every event carrying a
 * uniqueId is ignored unless it matches this presenter's id.
 */
package com.galterix.formlibrary.presenter.form

import com.galterix.formlibrary.controller.BehaviourController
import com.galterix.formlibrary.events.bus.UpdateFragmentEvent
import com.galterix.formlibrary.events.form.FormEvent
import com.galterix.formlibrary.events.form.FormFieldChangedEvent
import com.galterix.formlibrary.events.form.FormFieldClickedEvent
import com.galterix.formlibrary.events.form.FormFieldsUpdatedEvent
import com.galterix.formlibrary.events.form.FormSubmitSuccessEvent
import com.galterix.formlibrary.events.form.SubFormChangedEvent
import com.galterix.formlibrary.model.form.FormResponse
import com.galterix.formlibrary.model.form.criterion.FormBoolean
import com.galterix.formlibrary.model.form.criterion.FormInteger
import com.galterix.formlibrary.model.form.field.dynamic.BaseFormField
import com.galterix.formlibrary.model.form.field.dynamic.CheckBoxField
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField
import com.galterix.formlibrary.model.form.field.dynamic.DatePickerField
import com.galterix.formlibrary.model.form.field.dynamic.DetailField
import com.galterix.formlibrary.model.form.field.dynamic.ImagePickerField
import com.galterix.formlibrary.model.form.field.dynamic.MapField
import com.galterix.formlibrary.model.form.field.dynamic.OptionPickerField
import com.galterix.formlibrary.presenter.common.BasePresenter
import com.galterix.formlibrary.presenter.common.PresenterAction
import com.galterix.formlibrary.presenter.common.actions.SnackBarErrorAction
import com.galterix.formlibrary.presenter.common.actions.navigation.NavigateMapForm
import com.galterix.formlibrary.presenter.common.actions.navigation.NavigateSubForm
import com.galterix.formlibrary.presenter.form.action.InvokeImagePicker
import com.galterix.formlibrary.presenter.form.action.NavigateBack
import com.galterix.formlibrary.state.common.ErrorState
import com.galterix.formlibrary.state.form.FormState
import com.galterix.formlibrary.state.form.dialog.DateDialogState
import com.galterix.formlibrary.state.form.dialog.DateTimeDialogState
import com.galterix.formlibrary.state.form.dialog.PickerDialogState
import com.galterix.formlibrary.state.form.dialog.TimeDialogState
import com.galterix.formlibrary.state.form.subform.SubFormState
import com.galterix.formlibrary.ui.form.FormView
import com.galterix.formlibrary.utils.form.DatePickerUtil
import com.galterix.formlibrary.utils.form.convert.fromFormResponse

import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet

import org.apache.commons.lang3.StringUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Response

/**
 * Subclasses supply getForm to fetch the form and submitForm to send it; submit success and
 * failure arrive back through onFormSubmitSuccess and onError.
 */
@Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
abstract class FormPresenter constructor(view: FormView,
                                         initState: FormState,
                                         curState: FormState,
                                         bus: EventBus,
                                         uniqueId: String) : BasePresenter<FormView, FormState>(view, initState, curState, bus, uniqueId) {

    /**
     * Replaced in init and again in onFormLoaded, so it always evaluates the rules of the form
     * currently held in state.
     */
    private var behaviourController = BehaviourController()

    init {
        // Built from the rules already carried by the state passed in, so field changes can
        // trigger behaviour before any FormEvent is received.
        behaviourController = BehaviourController(curState.behaviourRules)
    }

    override fun renderState(view: FormView, curState: FormState, prevState: FormState) {
        super.renderState(view, curState, prevState)

        // If loading changed, progress follows the new value; if it did not change and is false,
        // hideProgress is still called on every render.
        when {
            curState.loading != prevState.loading -> {
                if (curState.loading) {
                    view.showProgress()
                } else {
                    view.hideProgress()
                }
            }
            !curState.loading -> view.hideProgress()
        }

        if (curState.submitting != prevState.submitting) {
            if (curState.submitting) {
                view.showSubmittingProgress()
            } else {
                view.hideSubmittingProgress()
            }
        }

        // The view is dismissed only on the transition from false to true, not on every render
        // while submitComplete stays true.
        if (curState.submitComplete != prevState.submitComplete) {
            if (curState.submitComplete) {
                view.dismiss()
            }
        }

        // The submit button state is recomputed only when the field state differs from the
        // previous one, and in that case the fields are redrawn too.
        if (curState.formFieldState != prevState.formFieldState) {
            if (curState.formFieldState.requiredFieldsFilled()) {
                view.enableSubmitButton()
            } else {
                view.disableSubmitButton()
            }
            view.updateFields(curState.formFieldState)
        }

        // Identity, not equality, is compared here, so any new dialog state instance reopens its
        // picker even if it equals the old one; null closes all dialogs.
        if (curState.dialogState !== prevState.dialogState) {
            when {
                curState.dialogState == null -> view.dismissDialogs()
                else -> {

                    val dialogState = curState.dialogState
                    //handle time picker
                    if (dialogState is TimeDialogState) {
                        view.invokeTimePicker(dialogState)
                    }

                    //handle single and min/max option pickers
                    if (dialogState is PickerDialogState) {
                        val state = dialogState
                        // Picker types other than SINGLE_PICKER and MIN_MAX_PICKER open nothing.
                        if (state.optionPickerField.pickerType == OptionPickerField.Companion.PickerType.SINGLE_PICKER) {
                            view.invokeOptionPicker(state.optionPickerField)
                        }
                        if (state.optionPickerField.pickerType == OptionPickerField.Companion.PickerType.MIN_MAX_PICKER) {
                            view.invokeDualOptionPicker(state.optionPickerField)
                        }
                    }

                    if (dialogState is DateDialogState) {
                        view.invokeDatePicker(dialogState.datePickerField)
                    }

                    if (dialogState is DateTimeDialogState) {
                        view.invokeDateTimePicker(dialogState)
                    }
                }
            }
        }

        // An empty or unchanged path leaves the shown image as it is; it does not clear it.
        if (curState.imagePath != prevState.imagePath && !StringUtils.isEmpty(curState.imagePath)) {
            view.showImage(curState.imagePath)
        }

        // Deletion fires only when the flag turns true; it must be reset to false before it can
        // fire again.
        if (curState.isDeleteImage != prevState.isDeleteImage && curState.isDeleteImage) {
            view.deleteImage()
        }
    }


    override fun renderAction(view: FormView, action: PresenterAction) {
        if (action is NavigateBack) {
            view.dismiss()
        }

        if (action is NavigateSubForm) {
            val detailFieldData = action.detailFieldData
            val type = detailFieldData.detailType()

            // Detail types other than the three sub-form kinds and AUTOCOMPLETE are ignored.
            when (type) {
                DetailField.DetailType.SUBFORM, DetailField.DetailType.SUBFORM_SINGLE_PICKER, DetailField.DetailType.SUBFORM_MULTI_PICKER -> view.invokeSubForm(detailFieldData)
                DetailField.DetailType.AUTOCOMPLETE -> view.invokeAutocompleteSubForm(detailFieldData)
                else -> {
                }
            }
        }

        if (action is NavigateMapForm) {
            view.invokeMapSubForm(action.mapFieldData)
        }

        if (action is SnackBarErrorAction) {
            view.showErrorSnackBar(action.message)
        }

        if (action is InvokeImagePicker) {
            view.onImagePickerClick(action.view)
        }
    }

    /**
     * Being sticky, the last posted FormEvent is delivered even to a presenter that registers
     * after it was posted; it is removed once a matching presenter has handled it, so it is not
     * re-delivered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    open fun onFormLoaded(event: FormEvent) {
        if (StringUtils.equals(event.uniqueId, uniqueId)) {
            val formFieldState = fromFormResponse(event.formResponse)
            // The controller must be rebuilt from the new response before evaluateOutcomes, and
            // outcomes must be evaluated before applyBehaviour uses them.
            behaviourController = BehaviourController(event.formResponse.behaviourRules)
            behaviourController.evaluateOutcomes(formFieldState)
            val updateFormFieldState = behaviourController.applyBehaviour(formFieldState)

            render(curState.copy(behaviourRules = event.formResponse.behaviourRules, loading = false, formFieldState = updateFormFieldState))
            if (bus.getStickyEvent(FormEvent::class.java) != null) {
                bus.removeStickyEvent(FormEvent::class.java)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onFormFieldChangedEvent(event: FormFieldChangedEvent) {
        if (StringUtils.equals(event.uniqueId, uniqueId)) {
            // Behaviour is reapplied only when the changed field is a rule condition and
            // evaluateOutcomes returns true; otherwise the plain update is rendered.
            var fieldUpdate = curState.formFieldState.updateField(event.fieldData as BaseFormField<*>, event.updateUI)
            if (behaviourController.fieldIsBehaviourCondition(event.fieldData.name) && behaviourController.evaluateOutcomes(fieldUpdate)) {
                fieldUpdate = behaviourController.applyBehaviour(fieldUpdate)
            }
            render(curState.copy(formFieldState = fieldUpdate))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onFormFieldClickedEvent(event: FormFieldClickedEvent) {

        if (StringUtils.equals(event.uniqueId, uniqueId)) {
            val formField = event.formField

            if (formField is CheckBoxField) {
                val checklistField = formField

                val criterion = checklistField.criterion

                //in single picker mode, ignore the click if the stored field has the same check value
                if (curState.formFieldState.isSinglePickerField(formField.name)) {
                    val singlePickerOption = curState.formFieldState.getFormField(formField.name)
                    if (singlePickerOption is CheckBoxField && StringUtils.equals(singlePickerOption.checkValue, checklistField.checkValue)) {
                        return
                    }
                }

                // Toggles the stored boolean, for example false becomes true, and keeps the field
                // title on the new criterion.
                val updateCheckBox = checklistField.copy(_criterion = FormBoolean(!criterion.value, formField.title)) as CriterionFormField<CheckBoxField>
                val updatedState = curState.formFieldState.updateField(updateCheckBox as BaseFormField<*>, true)
                render(curState.copy(formFieldState = updatedState))
            }

            if (formField is DatePickerField) {
                val datePickerField = formField
                // A missing criterion becomes an empty FormInteger; only the TIME dialog uses it.
                var criterion = datePickerField.criterion as FormInteger?
                if (criterion == null) {
                    criterion = FormInteger()
                }

                // The mode string picks the dialog; a field whose mode is none of TIME, DATE or
                // DATETIME opens nothing, and the return skips the remaining type checks.
                if (StringUtils.equals(datePickerField.mode, "TIME")) {
                    val timeDialogState = TimeDialogState(formField.name, criterion)
                    render(curState.copy(dialogState = timeDialogState))
                }

                if (StringUtils.equals(datePickerField.mode, "DATE")) {
                    val datePickerDialogState = DateDialogState(datePickerField)
                    render(curState.copy(dialogState = datePickerDialogState))
                }

                if (StringUtils.equals(datePickerField.mode, "DATETIME")) {
                    val dateTimeDialogState = DateTimeDialogState(formField.name, datePickerField)
                    render(curState.copy(dialogState = dateTimeDialogState))
                }

                return
            }

            if (formField is OptionPickerField) {
                val pickerField = formField
                // A dialog opens only when itemViewType returns 9; any other option picker click
                // is ignored here.
                if (pickerField.itemViewType() == 9) {
                    val pickerDialogState = PickerDialogState(pickerField)
                    render(curState.copy(dialogState = pickerDialogState))
                }
            }

            if (formField is DetailField) {
                // Assigned without rendering; the stored name is what onSubFormChangedEvent
                // matches against when the sub-form reports back.
                curState = curState.copy(invokedSubFormOn = formField.name)

                executeAction(NavigateSubForm(formField))
            }

            if (formField is ImagePickerField) {
                executeAction(InvokeImagePicker(event.view))
            }

            if (formField is MapField) {
                curState = curState.copy(invokedSubFormOn = formField.name)

                executeAction(NavigateMapForm(formField))

            }
        }
    }

    /**
     * This handler has no uniqueId check and no threadMode, so it runs on the posting thread; it
     * does not render, so the cleared invalid positions reach the view at the next render.
     */
    @Subscribe(sticky = true)
    fun onFormFieldsUpdatedEvent(event: FormFieldsUpdatedEvent) {
        bus.removeStickyEvent(event)

        val clearedFieldState = curState.formFieldState.copy(invalidPositions = HashSet())
        curState = curState.copy(formFieldState = clearedFieldState)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    open fun onSubFormChangedEvent(event: SubFormChangedEvent) {
        // An event for a field this presenter did not invoke is left on the bus as a sticky event,
        // so it can still be delivered to a presenter whose invokedSubFormOn matches.
        if (curState.invokedSubFormOn == event.formField.name) {
            bus.removeStickyEvent(event)
            var fieldStateUpdate = curState.formFieldState.updateField(event.formField as BaseFormField<*>, true)
            if (behaviourController.fieldIsBehaviourCondition(event.formField.name)) {
                if (behaviourController.evaluateOutcomes(fieldStateUpdate)) {
                    fieldStateUpdate = behaviourController.applyBehaviour(fieldStateUpdate)
                }
            }

            // When this presenter itself holds a sub-form state, the invoking detail field is
            // rebuilt with the new field state. It is reposted as a sticky SubFormChangedEvent if
            // its name differs from the field just handled, so a presenter that invoked that
            // detail field can take the change.
            var subFormState = curState.subFormState
            if (subFormState != null) {
                val subFormFieldCopy = curState.subFormState!!.invokingDetailField.copy(subFormFieldState = fieldStateUpdate)
                subFormState = SubFormState(invokingDetailField = subFormFieldCopy)
                if (!StringUtils.equals(curState.invokedSubFormOn, subFormFieldCopy.name)) {
                    bus.postSticky(SubFormChangedEvent(subFormFieldCopy as CriterionFormField<*>))
                }
            }

            // Clearing invokedSubFormOn to an empty string makes later SubFormChangedEvents be
            // ignored until another detail or map field is clicked.
            render(curState.copy(invokedSubFormOn = "", formFieldState = fieldStateUpdate, subFormState = subFormState))
        }
    }

    override fun onError(errorState: ErrorState) {
        // Errors while loading the form itself go to the base handling; any other request error,
        // such as a submit, shows a snackbar and clears both progress flags.
        if (errorState.requestDataClass == FormResponse::class.java) {
            super.onError(errorState)
        } else {
            executeAction(SnackBarErrorAction(errorState.message))
            render(curState.copy(loading = false, submitting = false))
        }
    }

    abstract fun getForm()

    abstract fun submitForm()

    open fun onFormSubmitClick(senderId: String) {
        // submitForm is called before submitting is set to true, so the submitting progress is
        // shown after the request has been started.
        if (StringUtils.equals(senderId, uniqueId)) {
            submitForm()
            render(curState.copy(submitting = true))
        }
    }

    @Subscribe
    open fun onFormSubmitSuccess(event: FormSubmitSuccessEvent) {
        if (StringUtils.equals(event.uniqueId, uniqueId)) {
            var forceRefresh = false
            // Only a retrofit Response can set forceRefresh, and only when its status code is 236;
            // any other submitResponse posts with forceRefresh false.
            if (event.submitResponse is Response<*>) {
                val submitResponse = event.submitResponse as Response<*>
                if (submitResponse.code() == 236) {
                    forceRefresh = true
                }
            }

            // Removing the old sticky event before posting keeps just the latest
            // UpdateFragmentEvent, which carries an empty field list.
            bus.removeStickyEvent(UpdateFragmentEvent::class.java)
            bus.postSticky(UpdateFragmentEvent(ArrayList<CriterionFormField<*>>(), forceRefresh))

            render(curState.copy(submitting = false, submitComplete = true))
        }
    }

    fun onErrorMessageDismiss() {
        // Renders a copy equal to the current state, so renderState changes nothing except calling
        // hideProgress when not loading.
        render(curState.copy())
    }

    fun onTimePickerResult(timeEpochOfDay: Int) {
        val dialogState = curState.dialogState
        if (dialogState is TimeDialogState) {
            val baseFormField = curState.formFieldState.getFormField(dialogState.name)

            // The time of day is stored as seconds since midnight, with seconds dropped: for
            // example 14:30 gives 14 * 3600 + 30 * 60 = 50400 + 1800 = 52200. The dialog state is
            // left in place here.
            val calendar = DatePickerUtil.epochToCalendar(timeEpochOfDay)
            val hourToSeconds = calendar.get(Calendar.HOUR_OF_DAY) * 3600
            val minutesToSeconds = calendar.get(Calendar.MINUTE) * 60
            val timeOfDay = hourToSeconds + minutesToSeconds

            val updatedField = baseFormField?.baseCopy(criterion = FormInteger(timeOfDay)) as CriterionFormField<*>

            bus.post(FormFieldChangedEvent(updatedField, true, uniqueId))
        } else if (dialogState is DateTimeDialogState) {
            // The picked time is merged with the date stored earlier in the dialog state. The
            // combined value is rounded by the field's minuteInterval and converted back to an
            // epoch before being posted as the new criterion.
            val dateTimeDialogState = dialogState.updateTimeValue(timeEpochOfDay)
            val baseFormField = curState.formFieldState.getFormField(dialogState.name) as DatePickerField

            val dateTimeEpoch = DatePickerUtil.calendarToEpoch(
                    DatePickerUtil.roundToNextMinuteInterval(
                            DatePickerUtil.epochToCalendar(
                                    dateTimeDialogState.getDateTimeEpoch()),
                            baseFormField.minuteInterval))

            val updatedField = baseFormField.baseCopy(criterion = FormInteger(dateTimeEpoch)) as CriterionFormField<*>

            bus.post(FormFieldChangedEvent(updatedField, true, uniqueId))
        }
    }

    fun onDialogCancelled() {
        render(curState.copy(dialogState = null))
    }


    fun onOptionPickerDismissSuccess(updatedOptionPickerField: OptionPickerField) {
        // The dialog state is cleared first, then the picked value goes through the normal field
        // change path so behaviour rules are applied.
        render(curState.copy(dialogState = null))
        bus.post(FormFieldChangedEvent(updatedOptionPickerField as CriterionFormField<*>, true, uniqueId))
    }

    fun onDatePickerResult(datePickerEpoch: Int?) {
        val dialogState = curState.dialogState
        if (dialogState is DateDialogState) {
            // A null epoch is allowed here and is stored as a FormInteger built from null.
            val updatedField = dialogState.datePickerField.copy(_criterion = FormInteger(datePickerEpoch))
            render(curState.copy(dialogState = null))
            bus.post(FormFieldChangedEvent(updatedField as CriterionFormField<*>, true, uniqueId))
        } else if (dialogState is DateTimeDialogState) {
            // For date-time fields the date is only stored in the dialog state and no field change
            // is posted. If updateDateValue returns a new instance, renderState sees a different
            // dialog state and calls invokeDateTimePicker again.
            val pickerState = dialogState.updateDateValue(datePickerEpoch!!)
            render(curState.copy(dialogState = pickerState))
        }
    }

    fun setDeleteImage(imageDelete: Boolean) {
        render(curState.copy(isDeleteImage = imageDelete))
    }

    fun setImagePath(imagePath: String) {
        render(curState.copy(imagePath = imagePath))
    }

    open fun loadOrRenderFields() {
        // The form is fetched only when there are no fields and no load is already running;
        // otherwise all current fields are invalidated and rendered again.
        if (curState.formFieldState.isEmpty() && !curState.loading) {
            getForm()
            render(curState.copy(loading = true))
        } else {
            //invalidate current field set
            render(curState.copy(formFieldState = curState.formFieldState.invalidateAllFields()))
        }
    }

}
