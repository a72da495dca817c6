/*
 * Shows a TextField as a title, a subtitle and an edit text, and turns the user's typing into
 * updated copies of that field. The constructor captures the edit text's default alignment,
 * padding and input type, and the init block applies the colour scheme once. Each bind disposes
 * the previous text subscription, formats the value for display, sets the views up for the new
 * field, installs a focus listener that strips or restores currency and percent formatting, and
 * then, if the field is enabled, starts a new subscription. That subscription copies textField
 * with each settled input and passes the copy to fieldChangeListener, so a bind must come before
 * any edit is reported.
 */
package com.galterix.formlibrary.ui.form.adapter.viewholders

import android.graphics.Color
import android.graphics.Typeface
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.jakewharton.rxbinding2.widget.RxTextView
import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.criterion.FormString
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField
import com.galterix.formlibrary.model.form.field.dynamic.TextField
import com.galterix.formlibrary.ui.common.views.common.RewEditText
import com.galterix.formlibrary.ui.common.views.common.RewTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.extensions.LayoutContainer

import org.apache.commons.lang3.StringUtils

class ShortTextVH(
    override val containerView: View, override val formColorScheme: FormColorScheme
) : BaseFieldVH(containerView, formColorScheme), LayoutContainer {

    /**
     * Disposed at the start of every bind and in onDestroy, so a reused holder never has two
     * streams reporting edits.
     */
    private var editTextSubscription: Disposable? = null
    /**
     * Replaced by bind and again by each debounced edit; the subscriber copies from this property,
     * not from the item given to bind, so successive edits build on each other.
     */
    lateinit var textField: TextField
    /**
     * Captured at construction, before any bind changes them, so fields that are not right-aligned
     * or secure can put the layout defaults back when the holder is reused.
     */
    private val defaultTextAlignment = containerView.findViewById<RewEditText>(R.id.editView).textAlignment
    private val defaultPaddingLeft = containerView.findViewById<RewEditText>(R.id.editView).paddingLeft
    private val defaultPaddingTop = containerView.findViewById<RewEditText>(R.id.editView).paddingTop
    private val defaultPaddingRight = containerView.findViewById<RewEditText>(R.id.editView).paddingRight
    private val defaultPaddingBottom = containerView.findViewById<RewEditText>(R.id.editView).paddingBottom
    private val defaultInputType = containerView.findViewById<RewEditText>(R.id.editView).inputType

    init {
        containerView.setBackgroundColor(formColorScheme.fieldBackground)
        containerView.findViewById<LinearLayout>(R.id.textContainer).setBackgroundColor( formColorScheme.fieldBackground )
        containerView.findViewById<RewEditText>(R.id.editView).setTextColor(formColorScheme.labelColorList)
        containerView.findViewById<RewEditText>(R.id.editView).setBackgroundColor( formColorScheme.fieldBackground )
        containerView.findViewById<RewTextView>(R.id.titleTextView).setTextColor(formColorScheme.titleColorList )
        containerView.findViewById<RewTextView>(R.id.subTitleTextView).setTextColor( formColorScheme.subtitleColorList)
    }

    /**
     * Items that are not a TextField are ignored and leave the views as they were.
     */
    override fun bind( item: Any) {
        if( item is TextField){
            // Disposing before the text is rewritten below keeps the old stream from reporting the
            // rebind's own setText as a user edit.
            editTextSubscription?.dispose()
            this.textField = item
            containerView.findViewById<RewTextView>(R.id.titleTextView).text = item.title

            var displayValue = item.criterion.derivedDisplayValue()

            // if item has formatType of currency
            if (item.formatType == "currency") {
                // With Locale.US, "1234.5" becomes "$1,234.50"; an empty or non-numeric value
                // throws NumberFormatException and is shown unchanged.
                try {
                    val format: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)
                    displayValue = format.format(displayValue.toDouble())
                }catch (e: NumberFormatException ){

                }
            }

            // if item has formatType of percent
            if (item.formatType == "percent") {
                // A value of "15" is displayed as "15%"; so is "15%", which the field keeps once
                // typed into, as it keeps what it shows.
                if (displayValue.isNotEmpty()) displayValue = displayValue.removeSuffix("%") + "%"
            }

            // The edit text is rewritten only when its text differs, so rebinding with the same
            // value leaves what the user is typing alone.
            if( ! StringUtils.equals( displayValue, containerView.findViewById<RewEditText>(R.id.editView).text.toString()) ){
                containerView.findViewById<RewEditText>(R.id.editView).setText("")
                containerView.findViewById<RewEditText>(R.id.editView).append( displayValue )
            }

            if( item.keyboardType == "DECIMAL") {
                containerView.findViewById<RewEditText>(R.id.editView).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }

            // A required field starts with a red subtitle while empty; after that the subscription
            // recolours it on each keystroke.
            if( displayValue.isEmpty() && item.required){
                containerView.findViewById<RewTextView>(R.id.subTitleTextView).setTextColor(Color.parseColor("#F4514C"));
            }else{
                containerView.findViewById<RewTextView>(R.id.subTitleTextView).setTextColor(Color.parseColor("#BDBDBD"));
            }

            // check if there is a hint and set visible or not
            if( !item.hint.isNullOrEmpty() || item.required  ){
                // The field's own hint takes precedence, and REQUIRED_KEY_WORD is shown only when
                // there is no hint and the field is required.
                val hint = if( !item.hint.isNullOrEmpty() ) item.hint else CriterionFormField.REQUIRED_KEY_WORD
                containerView.findViewById<RewTextView>(R.id.subTitleTextView).text = hint
                containerView.findViewById<RewTextView>(R.id.subTitleTextView).visibility = View.VISIBLE
            }else{
                containerView.findViewById<RewTextView>(R.id.subTitleTextView).visibility = View.GONE
            }

            // the placeholder is shown as the edit text's hint
            containerView.findViewById<RewEditText>(R.id.editView).hint = item.placeholder

            // if is right align then set draw to right of text view
            if( !item.textAlign.isNullOrEmpty() && item.textAlign!! == "right" ){
                // Right alignment also replaces all padding with a 20 px end padding; the else
                // branch restores the captured defaults so a reused holder does not keep them.
                containerView.findViewById<RewEditText>(R.id.editView).textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                val endPadding = 20
                containerView.findViewById<RewEditText>(R.id.editView).setPadding(0, 0, endPadding, 0)
            }else{
                containerView.findViewById<RewEditText>(R.id.editView).textAlignment = defaultTextAlignment
                containerView.findViewById<RewEditText>(R.id.editView).setPadding(defaultPaddingLeft, defaultPaddingTop, defaultPaddingRight, defaultPaddingBottom)
            }

            // if item is secure then text view should not show the text
            if(item.secure){
                // Secure is checked after DECIMAL, so a secure decimal field ends up as a password
                // field; the typeface is reset because a password input type can switch the edit
                // text to a monospace face.
                containerView.findViewById<RewEditText>(R.id.editView).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                containerView.findViewById<RewEditText>(R.id.editView).setTypeface(Typeface.DEFAULT)
            }else if( item.keyboardType != "DECIMAL" && containerView.findViewById<RewEditText>(R.id.editView).inputType != defaultInputType ){
                containerView.findViewById<RewEditText>(R.id.editView).inputType = defaultInputType
            }

            // A disabled field greys out all four views and, below, gets no subscription, so
            // nothing it shows is reported.
            val enabled = !item.disabled
            containerView.findViewById<LinearLayout>(R.id.textContainer).isEnabled = enabled
            containerView.findViewById<RewTextView>(R.id.titleTextView).isEnabled = enabled
            containerView.findViewById<RewTextView>(R.id.subTitleTextView).isEnabled = enabled
            containerView.findViewById<RewEditText>(R.id.editView).isEnabled = enabled

            // remove $ COMMA %
           val listener = EditTextListener()
            // A new listener is made per bind so its formatType checks follow the current item; it
            // must be set before the edit text can lose focus, as onFocusChange dereferences it.
            listener.formTextField = item
            containerView.findViewById<RewEditText>(R.id.editView).onFocusChangeListener = listener

            if( enabled ) {
                // Built after the text has been set, so that text is not reported as an edit; the
                // title is passed along for the email trimming.
                editTextSubscription = buildEditTextSubscription(item.title)
            }
        }
    }

    override fun onDestroy() {
        editTextSubscription?.dispose()
    }


    /**
     * skip(1) drops the current-text event that afterTextChangeEvents emits on subscription. The
     * subtitle colour updates on every keystroke. Only input followed by a 300 ms pause reaches
     * the subscriber. debounce runs on the computation scheduler, so its output is moved back to
     * the main thread before the subscribe block and onFieldChange run.
     */
    private fun  buildEditTextSubscription(title: String ): Disposable {
        return RxTextView.afterTextChangeEvents(this.containerView.findViewById<RewEditText>(R.id.editView))
            .skip(1)
            .observeOn(AndroidSchedulers.mainThread())
            .map { event ->
                val input = event.editable().toString()

                // if the fields is empty then set color to red
                if(input.isEmpty()){
                    containerView.findViewById<RewTextView>(R.id.subTitleTextView).setTextColor(Color.parseColor("#F4514C"));
                }else{
                    containerView.findViewById<RewTextView>(R.id.subTitleTextView).setTextColor(Color.parseColor("#BDBDBD"));
                }

                input
            }
            .debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { rawInput ->

                var userInput = rawInput
                // for email trim surrounding whitespace
                if( title.equals("email", ignoreCase = true)  ){
                    userInput = rawInput.trim { it <= ' ' }
                }

                val formString = FormString(userInput)
                // The copy is built from the new FormString and stored, so the next edit starts
                // from this value.
                textField = textField.copy(formString)
                fieldChangeListener?.onFieldChange(textField as CriterionFormField<*>)
            }

    }

    /**
     * Each setText here counts as a text change, so the bind's subscription also sees the stripped
     * or reformatted text and reports it after the debounce.
     */
    class EditTextListener : View.OnFocusChangeListener {
        var formTextField: TextField? = null

        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if ( v is EditText) {
                if( hasFocus ){
                    var value: CharSequence? = null
                    value  = v.text
                    // On focus gain every "$", "%" and "," is removed, so "$1,234.50" becomes
                    // "1234.50" and "15%" becomes "15".
                    value = value.replace("\\$|%|,".toRegex(), "")
                    v.setText(value)
                }else{
                    // if item has formatType of currency
                    if( formTextField!!.formatType == "currency") {
                        val format: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)
                        try {
                            // On focus loss "1234.50" becomes "$1,234.50"; text that does not
                            // parse as a number stays as typed.
                            v.setText(format.format(  v.text.toString().toDouble()   ))
                        } catch (e: NumberFormatException) {
                        }
                    }else if( formTextField!!.formatType == "percent" && v.text.isNotEmpty()) {
                        // "15" becomes "15%"; empty text is left empty so no lone "%" appears.
                        v.setText( v.text.toString() + "%")
                    }
                }
            }
        }
    }

}
