/*
 * An error panel that inflates its layout into itself and lets the host set the notice text and
 * the reload button's click action.
 */
package com.galterix.formlibrary.ui.common.views.error

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.galterix.formlibrary.R

import kotlinx.android.synthetic.main.view_network_error.view.*

class NetworkErrorView : RelativeLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Runs after whichever of the three constructors was used, so reloadButton and errorNotice
        // exist before either setter is called.
        View.inflate(context, R.layout.view_network_error, this)
    }

    fun setReloadButtonClickListener(clickListener: OnClickListener) {
        reloadButton.setOnClickListener(clickListener)
    }

    fun setNetworkErrorNotice(notice: String) {
        errorNotice.text = notice
    }
}
