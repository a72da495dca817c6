/*
 * Displays one checklist option as a row. Construction inflates the layout and styles it. bind()
 * fills in the title and shows or hides the subtitle. The caller sets the check mark and separator
 * separately with setChecked and showSeparator. Each method finds its views by id on every call
 * and does not cache them.
 */
package com.galterix.formlibrary.ui.form.adapter.viewholders.checklist

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.FormColorScheme
import com.galterix.formlibrary.model.form.field.parsed.OptionField
import com.galterix.formlibrary.ui.common.views.common.RewTextView

/**
 * Row for one option in a checklist, built from the check box layout. Colors come from the scheme
 * once, at construction; bind only changes text and visibility.
 */
class CheckBoxField(var formColorScheme: FormColorScheme, context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Holds the option from the latest bind. Reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var optionField: OptionField

    init{
        View.inflate(context, R.layout.item_form_check_box, this)
        setBackgroundColor(formColorScheme.fieldBackground)

        findViewById<RewTextView>(R.id.titleView).setTextColor(formColorScheme.titleColorList)
        findViewById<RewTextView>(R.id.subTitleView).setTextColor(formColorScheme.subtitleColorList)
    }

    fun bind(optionField: OptionField){
        this.optionField = optionField

        with(findViewById<RewTextView>(R.id.titleView)){
            text = optionField.title
        }

        // An empty subtitle is set to GONE so it takes no space. The else branch is needed because
        // bind can run again on the same row with a different option, and a subtitle left VISIBLE
        // would still show.
        if(optionField.subtitle.isNotEmpty()) {
            with(findViewById<RewTextView>(R.id.subTitleView)) {
                text = optionField.subtitle
                visibility = View.VISIBLE
            }
        }
        else {
            findViewById<RewTextView>(R.id.subTitleView).visibility = View.GONE
        }
    }

    fun setChecked(checked: Boolean){
        // INVISIBLE rather than GONE keeps the image's space, so toggling the check does not move
        // the row's text.
        findViewById<AppCompatImageView>(R.id.checkImage).visibility = if(checked) View.VISIBLE else View.INVISIBLE
    }

    fun showSeparator(show: Boolean){
        // Also uses INVISIBLE, so the row height stays the same whether or not the separator is
        // shown.
        findViewById<View>(R.id.fieldSeparator).visibility = if(show) View.VISIBLE else View.INVISIBLE
    }
}
