/*
 * A Toolbar that inflates its own title, text button and icon button into itself, then configures
 * them from custom XML attributes. The constructor runs in a fixed order. It reads and recycles
 * the attributes, resolves padding and the theme's action bar height, and inflates the layout. It
 * then sets the title and icons, applies the root-toolbar layout, tints the navigation icon and
 * prepares the text button. The public methods change button state, listeners, icon tint and
 * background afterwards, always through the inflated child views.
 */
package com.galterix.formlibrary.ui.common.views.common

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.support.annotation.ColorInt
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import com.galterix.formlibrary.R
import com.galterix.formlibrary.utils.DimenUtil
import com.galterix.formlibrary.utils.DrawableUtil
import com.galterix.formlibrary.utils.ToolbarUtil
import com.galterix.formlibrary.utils.VectorDrawableUtil

class RewToolbar : Toolbar {

    /**
     * This is the left padding given to the title when the navigation icon is hidden; it is set
     * once in the constructor.
     */
    private val paddingNormal: Int

    /**
     * JvmOverloads generates the one-, two- and three-argument constructors, so the toolbar can be
     * built from code or inflated from XML.
     */
    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : super(context, attributeSet, defStyle) {
        val attrs = context.obtainStyledAttributes(attributeSet, R.styleable.RewToolbar, 0, 0)
        // When an attribute is missing, the icon color defaults to white, the strings are null and
        // both flags are false.
        @ColorInt val navIconColor = attrs.getColor(R.styleable.RewToolbar_navigationIconColor, Color.WHITE)
        var textButtonString = attrs.getString(R.styleable.RewToolbar_buttonText)
        val toolbarTitle = attrs.getString(R.styleable.RewToolbar_toolbarTitle)
        val rootToolbar = attrs.getBoolean(R.styleable.RewToolbar_rootToolbar, false)
        val toolbarButtonEnabled = attrs.getBoolean(R.styleable.RewToolbar_enableToolbarButton, false)
        // The attributes are recycled only after every value has been read; the array must not be
        // touched after this.
        attrs.recycle()
        paddingNormal = DimenUtil.getDpDimension(context.resources, R.dimen.spacing_normal)

        var toolHeight: Int
        // This resolves the theme's actionBarSize in pixels. If it is missing, the result is 0, so
        // the minimum height becomes 0.
        context.theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize)).let {
                    toolHeight = it.getDimension(0, 0f).toInt()
                    it.recycle()
                }
        // Attaching to this toolbar adds the layout's children to it. Every findViewById below
        // depends on this running first.
        LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true)
        toolbarTitle?.let { findViewById<RewTextView>(R.id.titleTextView).text = it }
        //Navigation Icon
        setNavigationIcon(
                VectorDrawableUtil.getVectorDrawable(R.drawable.ic_arrow_back_white_24dp, context))
        overflowIcon = VectorDrawableUtil.getVectorDrawable(R.drawable.ic_overflow_white_24dp, context)

        minimumHeight = toolHeight

        // A root toolbar has no back arrow, and its title is start-aligned with paddingNormal on
        // the left.
        if (rootToolbar){
            hideNavigationIcon()
            val titleParams = findViewById<RewTextView>(R.id.titleTextView).layoutParams as Toolbar.LayoutParams
            titleParams.gravity = Gravity.START
            findViewById<RewTextView>(R.id.titleTextView).layoutParams = titleParams
        }

        // For a root toolbar the navigation icon is already null here, so no tint is applied.
        setNavigationIconColor(navIconColor)
        //TextButton
        initTextButton(textButtonString)
        findViewById<RewButton>(R.id.textButton).isEnabled = toolbarButtonEnabled
    }

    fun setNavigationIconColor(@ColorInt color: Int) {
        navigationIcon?.let {
            // Above API 21 DrawableCompat tints directly. Otherwise, mutate() keeps the color
            // filter from reaching other users of the shared drawable state.
            if (Build.VERSION.SDK_INT > 21) {
                DrawableCompat.setTint(it, color)
            } else {
                it.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    fun hideNavigationIcon() {
        navigationIcon = null
        findViewById<RewTextView>(R.id.titleTextView).setPadding(paddingNormal, 0, 0, 0)
    }

    fun initTextButton(text: String?) {
        // Null text hides the button with GONE, so it takes no space; otherwise the text is set
        // and the button shown.
        if (text != null) {
            findViewById<RewButton>(R.id.textButton).text = text
            findViewById<RewButton>(R.id.textButton).visibility = View.VISIBLE
        } else {
            findViewById<RewButton>(R.id.textButton).visibility = View.GONE
        }
    }

    fun setTextButtonEnabled(enabled: Boolean) {
        findViewById<RewButton>(R.id.textButton).isEnabled = enabled
    }

    fun setTextButtonClickListener(clickListener: OnClickListener) {
        findViewById<RewButton>(R.id.textButton).setOnClickListener(clickListener)
    }

    fun setIconButtonClickListener(clickListener: OnClickListener) {
        findViewById<AppCompatImageView>(R.id.iconButton).setOnClickListener(clickListener)
    }

    fun setToolbarCorners(color: Int?) {
        // The context must be an Activity and color must be non-null, because the cast and the !!
        // both throw otherwise.
        val drawable = ContextCompat.getDrawable(context, ToolbarUtil.getCorrectCorner(context as Activity, true, 700))
        DrawableUtil.setTintOnToolBar(drawable, color!!)
        // The tinted corner drawable replaces the whole toolbar background.
        background = drawable
    }

}
