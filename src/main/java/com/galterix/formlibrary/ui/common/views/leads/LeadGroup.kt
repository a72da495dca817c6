/*
 * A small horizontal chip made of a colored circle and a group name, inflated from its layout in
 * init. The setters tint the circle, fade it, or collapse the name.
 */
package com.galterix.formlibrary.ui.common.views.leads

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.galterix.formlibrary.R
import com.galterix.formlibrary.utils.DimenUtil

import kotlinx.android.synthetic.main.item_lead_group.view.*

class LeadGroup : LinearLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        orientation = LinearLayout.HORIZONTAL
        setPadding(0, 0, DimenUtil.getDpDimension(resources, R.dimen.spacing_extra_small), 0)
        View.inflate(context, R.layout.item_lead_group, this)
    }

    fun setColor(color: Int) {
        // MULTIPLY blends the given color into the circle's background drawable rather than
        // painting over it.
        groupCircle.background.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    fun setColor(alpha: Float, color: Int) {
        groupCircle.background.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        // Fades the whole circle view, from 0 (invisible) to 1 (opaque).
        groupCircle.alpha = alpha
    }

    fun setName(name: String) {
        groupName.text = name
    }

    fun hideName() {
        // GONE, unlike INVISIBLE, frees the name's space, so only the circle remains.
        groupName.visibility = View.GONE
    }
}
