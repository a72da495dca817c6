/*
 * A text view that draws itself as a circle, with a look that follows its selected state. The two
 * backgrounds and two text colors are loaded once in the constructor. setSelected then switches
 * between the selected pair and the unselected pair.
 */
package com.galterix.formlibrary.ui.form.adapter.viewholders.weekday

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet

import com.galterix.formlibrary.R
import com.galterix.formlibrary.ui.common.views.common.RewTextView

class WeekdayButton : RewTextView {

    private val selectedBackground: Drawable
    private val selectedTextColor: ColorStateList
    private val unselectedBackground: Drawable
    private val unselectedTextColor: ColorStateList

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors delegate here, so every creation path loads the four resources.
     * Each !! throws if its resource cannot be resolved.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        selectedBackground = ContextCompat.getDrawable(context, R.drawable.edit_circle)!!
        selectedTextColor = ContextCompat.getColorStateList(context, R.color.form_white)!!
        unselectedBackground = ContextCompat.getDrawable(context, R.drawable.white_circle)!!
        unselectedTextColor = ContextCompat.getColorStateList(context, R.color.form_edit)!!
    }

    /**
     * Changes only the appearance. super.setSelected is not called, so isSelected keeps its
     * previous value.
     */
    override fun setSelected(selected: Boolean) {
        if(selected){
            super.setBackground(selectedBackground)
            super.setTextColor(selectedTextColor)
        }else{
            super.setBackground(unselectedBackground)
            super.setTextColor(unselectedTextColor)
        }
    }
}
