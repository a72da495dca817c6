/*
 * Renders a form as a themed list inside a parent dialog and acts as the view side of
 * FormPresenter, turning presenter calls into pickers, sub-form screens, progress indicators and
 * error snackbars. User input from the toolbar, pickers, image menu and snackbar goes back to the
 * presenter as callbacks. State is shared through the FormAdapter, which holds the field list plus
 * the avatar image URI and removal flag, and through nullable dialog fields that each picker
 * replaces and clears. Setup order matters: injection in onAttach, then the type colors and
 * adapter in onViewCreated, then image state restoration in onActivityCreated.
 */
package com.galterix.formlibrary.ui.form

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.design.widget.BaseTransientBottomBar
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TimePicker

import com.afollestad.materialdialogs.MaterialDialog
import com.galterix.formlibrary.FormApplication
import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.field.dynamic.DatePickerField
import com.galterix.formlibrary.model.form.field.dynamic.DetailField
import com.galterix.formlibrary.model.form.field.dynamic.MapField
import com.galterix.formlibrary.model.form.field.dynamic.OptionPickerField
import com.galterix.formlibrary.presenter.form.FormPresenter
import com.galterix.formlibrary.presenter.form.action.NavigateBack
import com.galterix.formlibrary.state.form.FormFieldState
import com.galterix.formlibrary.state.form.FormState
import com.galterix.formlibrary.state.form.dialog.DateTimeDialogState
import com.galterix.formlibrary.state.form.dialog.TimeDialogState
import com.galterix.formlibrary.testrun.dagger.FormColorSchemeModule
import com.galterix.formlibrary.ui.common.BaseDialogFragment
import com.galterix.formlibrary.ui.common.BaseFragment
import com.galterix.formlibrary.ui.common.PresenterFragment
import com.galterix.formlibrary.ui.common.adapter.ItemClickSupport
import com.galterix.formlibrary.ui.common.views.common.RewRecyclerView
import com.galterix.formlibrary.ui.common.views.common.RewToolbar
import com.galterix.formlibrary.ui.form.adapter.FormAdapter
import com.galterix.formlibrary.ui.form.adapter.viewholders.BaseFieldVH
import com.galterix.formlibrary.ui.form.dialog.DualOptionPickerDialog
import com.galterix.formlibrary.ui.form.dialog.OptionPickerDialog
import com.galterix.formlibrary.ui.form.subform.SubFormFragment
import com.galterix.formlibrary.ui.form.subform.SubFormFragmentBuilder
import com.galterix.formlibrary.ui.form.subform.autocomplete.AutoCompleteFormFragmentBuilder
import com.galterix.formlibrary.ui.form.subform.map.MapFormFragment
import com.galterix.formlibrary.ui.form.subform.map.MapFormFragmentBuilder
import com.galterix.formlibrary.utils.PictureUtil
import com.galterix.formlibrary.utils.SnackbarUtil
import com.galterix.formlibrary.utils.form.DatePickerUtil

import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.parceler.Parcels

/**
 * Abstract base for add, edit and delete forms; subclasses supply formType, the title and the
 * submit button text, and may swap the layout or hide the toolbar.
 */
abstract class FormFragment : PresenterFragment<FormPresenter, FormState>(),
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener,
        PopupMenu.OnMenuItemClickListener,
        View.OnClickListener,
        FormView,
        DualOptionPickerDialog.DualOptionPickerListener,
        OptionPickerDialog.OptionPickerListener {

    /**
     * Each picker field holds at most one live dialog; the invoke methods overwrite it and the
     * matching dismiss method closes it.
     */
    private var datePickerDialog: DatePickerDialog? = null
    private var timePickerDialog: TimePickerDialog? = null
    private var dualOptionPickerDialog: DualOptionPickerDialog? = null
    private var optionPickerDialog: OptionPickerDialog? = null
    /**
     * Filled by applyTypeStyle from formType and later read with !!, so anything using it must run
     * after onViewCreated's first step.
     */
    private var formColorStateList: ColorStateList? = null

    /**
     * Set on every showErrorSnackBar call; invokeSubForm, invokeMapSubForm and navigateSubForm
     * read it to see whether an error is still on screen.
     */
    private var snackbar: Snackbar? = null
    /**
     * One callback is reused across snackbars; onPause clears it so a later showErrorSnackBar
     * builds a fresh one.
     */
    private var snackbarBaseCallback: BaseTransientBottomBar.BaseCallback<Snackbar>? = null

    private var progressDialog: MaterialDialog? = null
    /**
     * Bound to the main looper; onPause empties its queue.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())

    lateinit var mapFormFragment: MapFormFragment

    lateinit var subFormFragment: SubFormFragment

    @Inject
    open lateinit var bus: EventBus

    @Inject
    lateinit var formColorSchemeModule: FormColorSchemeModule

    lateinit var formAdapter: FormAdapter

    protected abstract val formType: FormType

    private val formColorScheme: FormColorScheme? by lazy { formColorSchemeModule.formColorScheme }

    open val formLayoutResource: Int = R.layout.fragment_form

    open val showToolbar: Boolean = true

    abstract val titleOfForm: String

    abstract val toolbarButtonString: String?

    override fun onAttach(context: Context?) {
        (activity!!.application as FormApplication).getFormComponent().inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(formLayoutResource, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come first because the adapter, toolbar corners and dual option picker all
        // dereference formColorStateList with !!.
        applyTypeStyle()

        // With the toolbar shown, its text button routes to onClick as the submit action; without
        // it the toolbar is hidden and no submit button is wired here.
        if (showToolbar) {
            view.findViewById<RewToolbar>(R.id.formToolbar).setTextButtonClickListener(this)
            view.findViewById<RewToolbar>(R.id.formToolbar).setNavigationOnClickListener {
                (parentFragment as BaseDialogFragment).onToolbarBackPressed()
            }
            view.findViewById<RewToolbar>(R.id.formToolbar).initTextButton(toolbarButtonString)
        } else {
            view.findViewById<RewToolbar>(R.id.formToolbar).visibility = View.GONE
        }

        // The scheme is required here; a null value from the module ends in a NullPointerException
        // at this line.
        val formColorScheme = formColorSchemeModule.formColorScheme!!

        // The adapter gets the event bus, the type color and the presenter state's uuid, so field
        // events posted by view holders can be tied to this form.
        formAdapter = FormAdapter(bus, formColorStateList!!, state.uuid, formColorScheme)

        view.findViewById<RewRecyclerView>(R.id.formRecyclerView).layoutManager = LinearLayoutManager(context)
        view.findViewById<RewRecyclerView>(R.id.formRecyclerView).adapter = formAdapter

        // Row taps are delivered to the adapter itself as the item click listener.
        val onItemClickListener = ItemClickSupport.addTo(view.findViewById<RewRecyclerView>(R.id.formRecyclerView))
        onItemClickListener.setOnItemClickListener(formAdapter)

        setContainerCorners(view.findViewById(R.id.formRecyclerView))

        // Runs after the listener set above, so the navigation click handler that stays in place
        // is the one set in initToolbar.
        initToolbar()

        view.findViewById<LinearLayout>(R.id.formHeader).setBackgroundColor(formColorScheme.fieldBackground)
        view.findViewById<RewRecyclerView>(R.id.formRecyclerView).setBackgroundColor(formColorScheme.fieldBackground)
        view.findViewById<LinearLayout>(R.id.form_footer).setBackgroundColor(formColorScheme.fieldBackground)
        view.findViewById<RewToolbar>(R.id.formToolbar).setBackgroundColor(formColorScheme.headerBackground)
        view.findViewById<RewToolbar>(R.id.formToolbar).setTitleTextColor(formColorScheme.headerText.defaultColor)
        view.findViewById<RewToolbar>(R.id.formToolbar).setNavigationIconColor(formColorScheme.headerText.defaultColor)
    }

    /**
     * Runs after onViewCreated, so formAdapter already exists; on recreation it puts back the
     * avatar URI and removal flag written by onSaveInstanceState and repeats them to the
     * presenter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (savedInstanceState != null) {
            val imageUri = Parcels.unwrap<Uri>(savedInstanceState.getParcelable(IMAGE_URI_KEY))
            val removeImage = savedInstanceState.getBoolean(IMAGE_REMOVE_KEY)

            // Only a restored URI is turned into a file path for the presenter; a null URI still
            // clears the adapter image on the next line.
            if (imageUri != null) {
                val imagePath = PictureUtil.getPathFromUri(context, imageUri)
                presenter.setImagePath(imagePath)
            }

            formAdapter.imageUri = imageUri

            if (removeImage) {
                formAdapter.isRemoveAvatar = true
                presenter.setDeleteImage(true)
            }

            formAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The snackbar callback is removed so a snackbar dismissed after pause does not call
     * presenter.onErrorMessageDismiss on a paused view.
     */
    override fun onPause() {
        if (snackbar != null) {
            snackbarBaseCallback?.let { snackbar?.removeCallback(it) }
            snackbarBaseCallback = null
        }

        // Only the time picker is closed here; the date and option pickers stay open across a
        // pause.
        if (timePickerDialog != null) {
            if (timePickerDialog!!.isShowing) {
                timePickerDialog?.dismiss()
            }
        }

        if (handler != null) {
            handler?.removeCallbacksAndMessages(null)
        }

        super.onPause()
    }

    /**
     * Gives each bound field view holder a chance to release its resources before the view goes
     * away.
     */
    override fun onDestroyView() {
        if (formAdapter.itemCount > 0) {
            for (i in 0 until formAdapter.itemCount) {
                // findViewHolderForAdapterPosition returns null for rows that are not laid out,
                // and null fails the is-check, so only on-screen holders get onDestroy.
                if (view!!.findViewById<RewRecyclerView>(R.id.formRecyclerView).findViewHolderForAdapterPosition(i) is BaseFieldVH) {
                    (view!!.findViewById<RewRecyclerView>(R.id.formRecyclerView).findViewHolderForAdapterPosition(i) as BaseFieldVH).onDestroy()
                }
            }
            // Inside the count check, so an empty adapter skips its own onDestroy.
            formAdapter.onDestroy()
        }

        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the companion keys that onActivityCreated reads back.
        outState.putParcelable(IMAGE_URI_KEY, Parcels.wrap(formAdapter.imageUri))
        outState.putBoolean(IMAGE_REMOVE_KEY, formAdapter.isRemoveAvatar)
    }

    /**
     * Maps each form type to its color resource; for example FormType.EDIT loads
     * R.color.form_edit, whose default color later tints the toolbar corners.
     */
    protected fun applyTypeStyle() {
        when (formType) {
            FormType.ADD -> formColorStateList = ContextCompat.getColorStateList(context!!, R.color.form_add)
            FormType.EDIT -> formColorStateList = ContextCompat.getColorStateList(context!!, R.color.form_edit)
            FormType.DELETE -> formColorStateList = ContextCompat.getColorStateList(context!!, R.color.form_delete)
        }
    }

    override fun updateFields(formFieldState: FormFieldState) {
        formAdapter.setFormFieldState(formFieldState)
    }

    /**
     * Only the toolbar text button is handled; it submits the form identified by the state uuid.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.textButton -> presenter.onFormSubmitClick(state.uuid)
        }
    }

    /**
     * Closing is delegated to the parent dialog; under any other parent this does nothing.
     */
    override fun dismiss() {
        if (parentFragment is BaseDialogFragment) {
            (parentFragment as BaseDialogFragment).onToolbarBackPressed()
        }
    }

    override fun showProgress() {
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
    }

    /**
     * A failed submit also closes the blocking progress dialog if it is still up.
     */
    override fun showError(message: String) {
        super.showError(message)
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog?.dismiss()
            }
        }
    }

    /**
     * A new modal, indeterminate dialog is made on every call and replaces the reference to any
     * earlier one; tapping outside does not cancel it.
     */
    override fun showSubmittingProgress() {
        progressDialog = MaterialDialog.Builder(context!!)
                .content(R.string.dialog_please_wait)
                .progress(true, 0)
                .canceledOnTouchOutside(false)
                .show()
    }

    override fun hideSubmittingProgress() {
        progressDialog?.dismiss()
    }

    /**
     * Open so subclasses can change the title, back action or corner color.
     */
    protected open fun initToolbar() {
        view!!.findViewById<RewToolbar>(R.id.formToolbar).setTitle(titleOfForm)
        view!!.findViewById<RewToolbar>(R.id.formToolbar).setNavigationOnClickListener { onToolbarBackPressed() }
        view!!.findViewById<RewToolbar>(R.id.formToolbar).setToolbarCorners(formColorStateList!!.defaultColor)
    }

    /**
     * An error shown in the snackbar is reported dismissed before the view switches to the detail
     * sub-form, built for the same form type.
     */
    override fun invokeSubForm(detailField: DetailField) {
        if (snackbar != null) {
            if (snackbar!!.isShown) {
                presenter.onErrorMessageDismiss()
            }
        }

        subFormFragment = SubFormFragmentBuilder(formType, detailField).build()
        // The sub-form is only shown when the parent is a BaseDialogFragment, which swaps its
        // content and is passed true.
        if (parentFragment is BaseDialogFragment) {
            (parentFragment as BaseDialogFragment).setView(subFormFragment, true)
        }
    }

    /**
     * Same flow as invokeSubForm, but opens the map sub-form for a map field.
     */
    override fun invokeMapSubForm(mapField: MapField) {
        if (snackbar != null) {
            if (snackbar!!.isShown) {
                presenter.onErrorMessageDismiss()
            }
        }

        mapFormFragment = MapFormFragmentBuilder(formType, mapField).build()
        if (parentFragment is BaseDialogFragment) {
            (parentFragment as BaseDialogFragment).setView(mapFormFragment, true)
        }
    }

    /**
     * Any earlier time picker is closed first; when the state's time is empty no dialog is shown.
     */
    override fun invokeTimePicker(timePickerState: TimeDialogState) {
        dismissTimePicker()
        if (!timePickerState.time.isEmpty()) {
            val calendar = DatePickerUtil.epochToCalendar(timePickerState.time.value)

            // Opens in 12-hour mode with the hour and minute taken from the stored epoch value.
            timePickerDialog = TimePickerDialog(context, this,
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    false)

            // The dismiss listener runs on every dismissal, including after onTimeSet and from
            // dismissTimePicker, so the presenter also gets onDialogCancelled in those cases.
            timePickerDialog?.setOnDismissListener { presenter.onDialogCancelled() }
            timePickerDialog?.show()
        }
    }

    /**
     * Unlike dismissDatePicker, the dismiss listener is left attached, so closing from here still
     * reaches presenter.onDialogCancelled.
     */
    fun dismissTimePicker() {
        if (timePickerDialog != null) {
            timePickerDialog!!.dismiss()
            timePickerDialog = null
        }
    }

    /**
     * Starts from the current date and time and replaces only hour and minute; for example,
     * picking 14:30 gives today at 14:30 with the current seconds kept.
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = hourOfDay
        calendar[Calendar.MINUTE] = minute

        val epochTime = DatePickerUtil.calendarToEpoch(calendar)

        presenter.onTimePickerResult(epochTime)
    }

    /**
     * Closes any open single picker before showing a new one; the choice comes back through
     * onOptionSelected or onOptionPickerCancel.
     */
    override fun invokeOptionPicker(optionPickerData: OptionPickerField) {
        dismissOptionPicker()

        optionPickerDialog = OptionPickerDialog(context!!, formType, optionPickerData, this)
        optionPickerDialog?.show()
    }

    /**
     * Single and dual pickers both report a choice through onOptionPickerDismissSuccess.
     */
    override fun onOptionSelected(optionPickerData: OptionPickerField) {
        presenter.onOptionPickerDismissSuccess(optionPickerData)
    }

    override fun onOptionPickerCancel() {
        presenter.onDialogCancelled()
    }

    fun dismissOptionPicker() {
        if (optionPickerDialog != null) {
            optionPickerDialog!!.dismiss()
            optionPickerDialog = null
        }
    }

    /**
     * Same pattern as invokeOptionPicker, but the dialog also gets the form's type color.
     */
    override fun invokeDualOptionPicker(optionPickerData: OptionPickerField) {
        dismissDualOptionPicker()

        dualOptionPickerDialog = DualOptionPickerDialog(context!!, formColorStateList!!, formType, optionPickerData, this)
        dualOptionPickerDialog?.show()
    }

    override fun onDualOptionSelected(pickerField: OptionPickerField) {
        presenter.onOptionPickerDismissSuccess(pickerField)
    }

    override fun onDualOptionPickerCancel() {
        presenter.onDialogCancelled()
    }

    fun dismissDualOptionPicker() {
        if (dualOptionPickerDialog != null) {
            dualOptionPickerDialog!!.dismiss()
            dualOptionPickerDialog = null
        }
    }

    /**
     * The criterion is read as epoch seconds; with no criterion it falls back to 0, which opens
     * the picker at 1 January 1970 in the device time zone, or 31 December 1969 west of UTC.
     */
    override fun invokeDatePicker(datePickerField: DatePickerField) {
        val selectedEpochDate = datePickerField.criterion?.value?.toLong() ?: 0L

        //Get calendar with Epoch date in it
        val calendar = GregorianCalendar()
        calendar.time = Date(TimeUnit.SECONDS.toMillis(selectedEpochDate))

        //Extract year, month, day to display
        val year = calendar.get(Calendar.YEAR)
        // Calendar months are zero-based, and DatePickerDialog takes the same numbering, so March
        // passes through as 2 unchanged.
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // Unlike the time picker, an earlier date dialog is not closed before this reference is
        // replaced.
        datePickerDialog = DatePickerDialog(context!!,
                this,
                year,
                month,
                day)

        datePickerDialog?.setOnDismissListener { presenter.onDialogCancelled() }
        datePickerDialog?.show()
    }

    /**
     * The dismiss listener is cleared before dismiss(), so
     * presenter.onDialogCancelled is not called from here.
     */
    fun dismissDatePicker() {
        // Only a dialog that is currently showing is closed, and the reference is kept afterwards.
        if (datePickerDialog != null) {
            if (datePickerDialog!!.isShowing) {
                datePickerDialog!!.setOnDismissListener(null)
                datePickerDialog!!.dismiss()
            }
        }
    }

    /**
     * Shows the date step while the state has no date value, and the time step once it does, both
     * starting from the field's criterion value or 0 when it is null.
     */
    override fun invokeDateTimePicker(state: DateTimeDialogState) {
        val selectedDateEpoch: Int = state.field.criterion?.value ?: 0

        val calendar = DatePickerUtil.epochToCalendar(selectedDateEpoch)

        if (!state.hasDateValue()) {
            // This date dialog gets no dismiss listener, so cancelling it does not call
            // onDialogCancelled.
            datePickerDialog = DatePickerDialog(context!!,
                    this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH))
            datePickerDialog?.show()
        } else {
            timePickerDialog = TimePickerDialog(context, this,
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    false)

            timePickerDialog?.setOnDismissListener { presenter.onDialogCancelled() }
            timePickerDialog?.show()
        }
    }

    /**
     * clear() zeroes every field first, so the result is local midnight; for example, picking day
     * 5 of month 0 in 2020 gives 5 January 2020 at 00:00 in the default time zone.
     */
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val gregorianCalendar = GregorianCalendar()
        gregorianCalendar.clear()
        gregorianCalendar.timeZone = TimeZone.getDefault()
        gregorianCalendar.set(Calendar.YEAR, year)
        gregorianCalendar.set(Calendar.MONTH, monthOfYear)
        gregorianCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        presenter.onDatePickerResult(DatePickerUtil.calendarToEpoch(gregorianCalendar))
    }

    /**
     * Closes the date, option, dual option and time pickers in turn; each dismiss method returns
     * without doing anything when its dialog is absent.
     */
    override fun dismissDialogs() {
        dismissDatePicker()
        dismissOptionPicker()
        dismissDualOptionPicker()
        dismissTimePicker()
    }

    /**
     * Autocomplete opens through navigateTo rather than the parent dialog, so it does not depend
     * on the parent type.
     */
    override fun invokeAutocompleteSubForm(detailField: DetailField) {
        val manager = AutoCompleteFormFragmentBuilder(detailField).build()
        navigateSubForm(manager)
    }

    /**
     * Passes false to navigateTo, after reporting any visible error snackbar as dismissed.
     */
    private fun navigateSubForm(fragment: BaseFragment) {
        if (snackbar != null) {
            if (snackbar!!.isShown) {
                presenter.onErrorMessageDismiss()
            }
        }

        navigateTo(fragment, false)
    }

    /**
     * Enabling and disabling the submit button only changes the toolbar text button's state.
     */
    override fun disableSubmitButton() {
        view!!.findViewById<RewToolbar>(R.id.formToolbar).setTextButtonEnabled(false)
    }

    override fun enableSubmitButton() {
        view!!.findViewById<RewToolbar>(R.id.formToolbar).setTextButtonEnabled(true)
    }

    /**
     * Hides the keyboard so it does not cover the snackbar, and closes the submitting dialog
     * because the submit attempt ended in an error.
     */
    override fun showErrorSnackBar(errorMessage: String?) {
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view!!.findViewById<RewRecyclerView>(R.id.formRecyclerView).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

        hideSubmittingProgress()

        // A null message falls back to the no-connection submit error string.
        snackbar = SnackbarUtil.centerHorizontal(Snackbar.make(view!!.findViewById(R.id.formRecyclerView),
                errorMessage ?: getString(R.string.error_form_submit_no_connection),
                Snackbar.LENGTH_LONG))

        if (snackbarBaseCallback == null) {
            snackbarBaseCallback = object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)

                    // Runs on any dismissal, whether by timeout, swipe or replacement, so the
                    // presenter can clear its error state.
                    presenter.onErrorMessageDismiss()
                }
            }
        }

        snackbar?.addCallback(snackbarBaseCallback!!)

        snackbar?.show()

    }

    /**
     * Back navigation goes through the presenter as a NavigateBack action.
     */
    override fun onToolbarBackPressed() {
        presenter.executeAction(NavigateBack())
    }

    /**
     * With an image path already set, a menu offers edit or remove; otherwise the picker is
     * started directly.
     */
    override fun onImagePickerClick(view: View) {
        if (presenter.curState.imagePath != "") {
            val popupMenu = PopupMenu(activity!!, view)
            popupMenu.inflate(R.menu.menu_item_photo)
            popupMenu.setOnMenuItemClickListener(this)
            popupMenu.show()
        } else {
            invokeImagePicker()
        }
    }

    /**
     * Loads the file as a file URI, clears any pending removal and tells the presenter the image
     * is kept.
     */
    override fun showImage(imagePath: String) {
        if (presenter != null) {
            val uri = Uri.fromFile(File(imagePath))
            formAdapter.imageUri = uri
            formAdapter.isRemoveAvatar = false
            formAdapter.notifyDataSetChanged()
            presenter.setDeleteImage(false)
        }
    }

    /**
     * Only updates the adapter; unlike the remove menu item, presenter state is left unchanged.
     */
    override fun deleteImage() {
        if (presenter != null) {
            formAdapter.isRemoveAvatar = true
            formAdapter.imageUri = null
            formAdapter.notifyDataSetChanged()
        }
    }

    private fun invokeImagePicker() {
    }

    /**
     * Returns true for the two photo items so the menu treats the click as handled, and false for
     * anything else.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.photo_item_edit -> {
                invokeImagePicker()
                return true
            }
            // Clears the image in both the adapter and the presenter, so the next
            // onImagePickerClick goes straight to the picker.
            R.id.photo_item_remove -> {
                formAdapter.isRemoveAvatar = true
                formAdapter.imageUri = null
                formAdapter.notifyDataSetChanged()

                presenter.setDeleteImage(true)
                presenter.setImagePath("")
                return true
            }
        }

        return false
    }

    /**
     * Chooses the color resource in applyTypeStyle and is passed to the sub-form builders and
     * option pickers.
     */
    enum class FormType {
        ADD,
        EDIT,
        DELETE
    }

    companion object {
        private const val REQUEST_CODE_CHOOSE = 1
        /**
         * Bundle keys shared by onSaveInstanceState and onActivityCreated.
         */
        private const val IMAGE_URI_KEY = "imageUri"
        private const val IMAGE_REMOVE_KEY = "imageRemove"
    }

}
