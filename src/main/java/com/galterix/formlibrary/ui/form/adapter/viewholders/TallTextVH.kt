/*
 * Binds a TallTextField into its row. The scheme's colours are applied once at construction; each
 * bind then sets the title, value, hint or required subtitle, placeholder, min height and enabled
 * state. While the field is enabled, an Rx subscription on the edit text reports each edit, once
 * typing pauses, as a copy of the field holding a FormString criterion. Each bind replaces that
 * subscription and onDestroy disposes it; tallTextField is lateinit, so setRequiredColor and the
 * subscription work only after bind has run.
 */
package com.galterix.formlibrary.ui.form.adapter.viewholders

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout

import com.jakewharton.rxbinding2.widget.RxTextView
import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.criterion.FormString
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField
import com.galterix.formlibrary.model.form.field.dynamic.TallTextField
import com.galterix.formlibrary.ui.common.views.common.RewEditText
import com.galterix.formlibrary.ui.common.views.common.RewTextView
import com.galterix.formlibrary.utils.DimenUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.extensions.LayoutContainer

import org.apache.commons.lang3.StringUtils

/**
 * View holder for a TallTextField, a multi-line text input under its title. Edits reach
 * fieldChangeListener once typing pauses, as in ShortTextVH.
 */
class TallTextVH(
    override val containerView: View, override val formColorScheme: FormColorScheme
) : BaseFieldVH(containerView, formColorScheme), LayoutContainer {

    /**
     * Null until the first enabled bind; bind disposes the old subscription before building a new
     * one, so at most one is live.
     */
    private var editTextSubscription: Disposable? = null
    /**
     * Set by bind and replaced by every reported edit, so each new copy starts from the latest
     * typed value.
     */
    lateinit var tallTextField: TallTextField

    /**
     * formColorScheme is fixed for the holder, so the colours are set here once rather than on
     * every bind.
     */
    init {
        containerView.setBackgroundColor(formColorScheme.fieldBackground)
        containerView.findViewById<LinearLayout>(R.id.textContainer).setBackgroundColor(formColorScheme.fieldBackground)
        containerView.findViewById<RewEditText>(R.id.editView).setTextColor(formColorScheme.labelColorList)
        containerView.findViewById<RewEditText>(R.id.editView).setBackgroundColor(formColorScheme.fieldBackground)
        containerView.findViewById<RewTextView>(R.id.titleTextView).setTextColor(formColorScheme.titleColorList)
        containerView.findViewById<RewTextView>(R.id.subTitleTextView).setTextColor(formColorScheme.subtitleColorList)
    }

    override fun bind(item: Any) {
        if (item is TallTextField) {
            this.tallTextField = item
            containerView.findViewById<RewTextView>(R.id.titleTextView).text = item.title

            val displayValue = item.criterion.derivedDisplayValue()
            // Rewritten only when it differs, so rebinding an unchanged value fires no edit.
            if (!StringUtils.equals(displayValue, containerView.findViewById<RewEditText>(R.id.editView).text.toString())) {
                // Clearing and appending fire text events on the previous subscription, but bind
                // disposes it further down, before its 300 ms debounce elapses, so these
                // programmatic changes are never reported.
                containerView.findViewById<RewEditText>(R.id.editView).setText("")
                containerView.findViewById<RewEditText>(R.id.editView).append(displayValue)
            }

            // A required field with no hint shows the required keyword; red while empty.
            if (item.hint.isNotEmpty() || item.required) {
                // A hint takes precedence over the required keyword when both apply.
                containerView.findViewById<RewTextView>(R.id.subTitleTextView).text = if (item.hint.isNotEmpty()) item.hint else CriterionFormField.REQUIRED_KEY_WORD
                containerView.findViewById<RewTextView>(R.id.subTitleTextView).visibility = View.VISIBLE
            } else {
                containerView.findViewById<RewTextView>(R.id.subTitleTextView).visibility = View.GONE
            }
            // The colour follows the bound value: red only when that value is empty and the field
            // is required.
            setRequiredColor(displayValue)

            containerView.findViewById<RewEditText>(R.id.editView).hint = item.placeholder
            // A value of 0 or less leaves whatever min height the edit view already has.
            if (item.minHeight > 0) {
                // For example, 100 dp at a density of 2.0 gives 200 px.
                containerView.findViewById<RewEditText>(R.id.editView).minHeight = DimenUtil.convertDpToPx(item.minHeight)
            }

            val enabled = !item.disabled
            containerView.findViewById<LinearLayout>(R.id.textContainer).isEnabled = enabled
            containerView.findViewById<RewTextView>(R.id.titleTextView).isEnabled = enabled
            containerView.findViewById<RewTextView>(R.id.subTitleTextView).isEnabled = enabled
            containerView.findViewById<RewEditText>(R.id.editView).isEnabled = enabled

            editTextSubscription?.dispose()
            // A disabled field gets no subscription, so nothing typed into it is reported.
            if (enabled) {
                editTextSubscription = buildEditTextSubscription()
            }
        }
    }

    /**
     * Disposing also drops an edit still waiting out the debounce.
     */
    override fun onDestroy() {
        editTextSubscription?.dispose()
    }

    /**
     * The hard-coded colours replace the subtitle colour list set in init.
     */
    private fun setRequiredColor(input: String) {
        if (input.isEmpty() && tallTextField.required) {
            containerView.findViewById<RewTextView>(R.id.subTitleTextView).setTextColor(Color.parseColor("#F4514C"))
        } else {
            containerView.findViewById<RewTextView>(R.id.subTitleTextView).setTextColor(Color.parseColor("#BDBDBD"))
        }
    }

    /**
     * skip(1) drops the current-text event emitted on subscription. Input reaches the listener
     * after a 300 ms pause, back on the main thread.
     */
    private fun buildEditTextSubscription(): Disposable {
        return RxTextView.afterTextChangeEvents(containerView.findViewById<RewEditText>(R.id.editView))
            .skip(1)
            .map { event -> event.editable().toString() }
            .debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { input ->
                setRequiredColor(input)
                // The copy replaces the held field, so the listener receives the new text as the
                // criterion.
                tallTextField = tallTextField.copy(_criterion = FormString(input))
                fieldChangeListener?.onFieldChange(tallTextField as CriterionFormField<*>)
            }
    }
}
