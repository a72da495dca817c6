/*
 * Renders a form's fields in a RecyclerView from the current FormFieldState and turns user actions
 * into EventBus events tagged with uniqueId. Each field maps to a view type, negative for hidden
 * rows, which picks a view holder; most editable holders get this adapter as their change
 * listener. setFormFieldState swaps in a new state and refreshes either the whole list or only the
 * flagged rows through a lazily made Handler, whose pending posts onDestroy clears. The avatar
 * fields steer how image picker rows are bound.
 */
package com.galterix.formlibrary.ui.form.adapter

import android.content.res.ColorStateList
import android.net.Uri
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galterix.formlibrary.R
import com.galterix.formlibrary.events.form.FormFieldChangedEvent
import com.galterix.formlibrary.events.form.FormFieldClickedEvent
import com.galterix.formlibrary.events.form.FormFieldsUpdatedEvent
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField
import com.galterix.formlibrary.state.form.FormFieldState
import com.galterix.formlibrary.ui.common.adapter.ItemClickSupport
import com.galterix.formlibrary.ui.form.adapter.viewholders.BaseFieldVH
import com.galterix.formlibrary.ui.form.adapter.viewholders.CheckBoxVH
import com.galterix.formlibrary.ui.form.adapter.viewholders.CheckListVH
import com.galterix.formlibrary.ui.form.adapter.viewholders.DatePickerVH
import com.galterix.formlibrary.ui.form.adapter.viewholders.DetailVH
import com.galterix.formlibrary.ui.form.adapter.viewholders.FooterVH
import com.galterix.formlibrary.ui.form.adapter.viewholders.HeaderVH
import com.galterix.formlibrary.ui.form.adapter.viewholders.ImagePickerVH
import com.galterix.formlibrary.ui.form.adapter.viewholders.MapVH
import com.galterix.formlibrary.ui.form.adapter.viewholders.OptionPickerVH
import com.galterix.formlibrary.ui.form.adapter.viewholders.ShortTextVH
import com.galterix.formlibrary.ui.form.adapter.viewholders.StepperVH
import com.galterix.formlibrary.ui.form.adapter.viewholders.TallTextVH
import com.galterix.formlibrary.ui.form.adapter.viewholders.ToggleVH
import com.galterix.formlibrary.ui.form.adapter.viewholders.UnknownVH
import com.galterix.formlibrary.ui.form.adapter.viewholders.WeekdayVH

import org.greenrobot.eventbus.EventBus

class FormAdapter(private val bus: EventBus,
                  private val fontColor: ColorStateList,
                  private val uniqueId: String,
                  private var formColorScheme: FormColorScheme) : RecyclerView.Adapter<BaseFieldVH>(), ItemClickSupport.OnItemClickListener, FieldChangeListener {

    private var isHasAvatar: Boolean = false
    /**
     * Read in onBindViewHolder together with imageUri. A Uri with this flag false is shown on an
     * image picker row, this flag true with no Uri clears the image, and both set does neither.
     */
    var isRemoveAvatar: Boolean = false
    var imageUri: Uri? = null

    /**
     * Made on the first partial refresh. Handler() uses the calling thread's Looper, so that first
     * call must come from a thread that has one.
     */
    private var handler: Handler? = null

    private var formFieldState: FormFieldState = FormFieldState()

    init {
        notifyDataSetChanged()
    }

    /**
     * Stores the new state before notifying, because the notify calls read fields from it. An
     * empty invalidPositions list skips notifying, and a list holding ALL_FIELDS_INVALID rebinds
     * everything. Otherwise a list such as [2, 5] posts two separate notifyItemChanged calls that
     * run after this method returns. The sticky event is posted in every case, and the bus keeps
     * the latest one for subscribers that register later.
     */
    fun setFormFieldState(formFieldState: FormFieldState) {
        this.formFieldState = formFieldState
        val invalidPositions = formFieldState.invalidPositions
        if (invalidPositions.size > 0) {
            if (invalidPositions.contains(FormFieldState.ALL_FIELDS_INVALID)) {
                notifyDataSetChanged()
            } else {
                if (handler == null)
                    handler = Handler()
                invalidPositions.forEach { position -> handler!!.post { notifyItemChanged(position) } }
            }
        }
        bus.postSticky(FormFieldsUpdatedEvent(true))
    }

    /**
     * Null removes every pending callback, so queued row refreshes never run. If no partial
     * refresh ever created the handler, this does nothing.
     */
    fun onDestroy() {
        if (handler != null)
            handler!!.removeCallbacksAndMessages(null)
    }

    override fun getItemCount(): Int {
        return formFieldState.fields.size
    }

    /**
     * A hidden section or a hidden criterion field yields -2 whatever its own type. For example, a
     * hidden field of type 7 gets the hidden layout instead of ShortTextVH.
     */
    override fun getItemViewType(i: Int): Int {
        val formField = formFieldState.fields[i]
        return when {
            formField.sectionHidden -> -2
            formField is CriterionFormField<*> && formField.hidden -> -2
            else -> formField.viewHolderType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): BaseFieldVH {
        // -2, -1 and any unmatched type all get UnknownVH on the hidden layout. Types 1, 2 and 5
        // get no fieldChangeListener, so their holders never reach onFieldChange. MapVH reuses the
        // detail layout.
        when (i) {
            -2, -1 -> return UnknownVH(LayoutInflater.from(parent.context).inflate(R.layout.item_form_hidden, parent, false), formColorScheme)
            1 -> return HeaderVH(LayoutInflater.from(parent.context).inflate(R.layout.item_form_section_header, parent, false), formColorScheme)
            2 -> return FooterVH(LayoutInflater.from(parent.context).inflate(R.layout.item_form_section_footer, parent, false), formColorScheme)
            3 -> return ToggleVH(LayoutInflater.from(parent.context).inflate(R.layout.item_form_toggle, parent, false), formColorScheme).apply { fieldChangeListener = this@FormAdapter }
            4 -> return TallTextVH(LayoutInflater.from(parent.context).inflate(R.layout.item_form_textview, parent, false), formColorScheme).apply { fieldChangeListener = this@FormAdapter }
            5 -> return CheckBoxVH(LayoutInflater.from(parent.context).inflate(R.layout.item_form_check_box, parent, false), formColorScheme)
            6 -> return DetailVH(LayoutInflater.from(parent.context).inflate(R.layout.item_form_detail, parent, false), formColorScheme).apply { fieldChangeListener = this@FormAdapter }
            7 -> return ShortTextVH(LayoutInflater.from(parent.context).inflate(R.layout.item_form_text, parent, false), formColorScheme).apply { fieldChangeListener = this@FormAdapter }
            8 -> return DatePickerVH(LayoutInflater.from(parent.context).inflate(R.layout.item_form_date_picker, parent, false), formColorScheme).apply { fieldChangeListener = this@FormAdapter }
            9 -> return OptionPickerVH(LayoutInflater.from(parent.context).inflate(R.layout.item_form_option_picker, parent, false), formColorScheme).apply { fieldChangeListener = this@FormAdapter }
            10 -> return ImagePickerVH(LayoutInflater.from(parent.context).inflate(R.layout.item_form_image_picker, parent, false), formColorScheme).apply { fieldChangeListener = this@FormAdapter }
            11 -> return MapVH(LayoutInflater.from(parent.context).inflate(R.layout.item_form_detail, parent, false), formColorScheme).apply { fieldChangeListener = this@FormAdapter }
            12 -> return CheckListVH(LayoutInflater.from(parent.context).inflate(R.layout.item_form_checklist, parent, false), formColorScheme).apply { fieldChangeListener = this@FormAdapter }
            13 -> return WeekdayVH(LayoutInflater.from(parent.context).inflate(R.layout.item_form_weekday, parent, false), formColorScheme).apply { fieldChangeListener = this@FormAdapter }
            14 -> return StepperVH(LayoutInflater.from(parent.context).inflate(R.layout.item_form_stepper, parent, false), formColorScheme).apply { fieldChangeListener = this@FormAdapter }
            else -> return UnknownVH(LayoutInflater.from(parent.context).inflate(R.layout.item_form_hidden, parent, false), formColorScheme)
        }
    }

    override fun onBindViewHolder(holder: BaseFieldVH, i: Int) {
        val formField = formFieldState.fields[i]
        holder.bind(formField)
        if (isAfterHeader(i)) {
            holder.hideFieldSeparator()
        } else {
            holder.showFieldSeparator()
        }
        // isHasAvatar only ever turns true here and is never reset by this class.
        if (holder is ImagePickerVH) {
            if (holder.hasAvatar) {
                isHasAvatar = true
            }
            if (imageUri != null && !isRemoveAvatar) {
                holder.setImageURI(imageUri!!)
            }
            if (isRemoveAvatar && imageUri == null) {
                holder.removeImage()
            }
        }
    }

    // walks back over fields of type -1 and tells whether the nearest other one is a section header
    private fun isAfterHeader(i: Int): Boolean {
        if (i == 0)
            return false

        // For example, with types [1, -1, -1, 7] and i = 3, steps j = 1 and j = 2 hit -1 and step
        // j = 3 hits the header, so the result is true. The walk reads viewHolderType, not
        // getItemViewType, so rows hidden as -2 still stop it.
        var j = 1
        do {
            if (formFieldState.fields[i - j].viewHolderType != -1)
                return formFieldState.fields[i - j].viewHolderType == 1

            j++
        } while (i - j >= 0)
        return false
    }

    /**
     * Disabled fields swallow the click, and a null field posts nothing. Otherwise the event
     * carries the clicked view and uniqueId.
     */
    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        val formField = formFieldState.getFormField(position)
        if (formField != null) {
            if (formField.disabled)
                return
            bus.post(FormFieldClickedEvent(formField, v, uniqueId))
        }
    }

    /**
     * Called by the view holders wired in onCreateViewHolder. Each change is posted as a
     * non-sticky event tagged with uniqueId.
     */
    override fun onFieldChange(formField: CriterionFormField<*>) {
        bus.post(FormFieldChangedEvent(formField, false, uniqueId))
    }
}
