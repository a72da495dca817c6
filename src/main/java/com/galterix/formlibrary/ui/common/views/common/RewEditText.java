/*
 * Text input that reads its autoComplete and isPassword flags from the RewEditText styled
 * attributes, both false when unset, and passes them with the attribute set to FontUtil when it
 * applies the custom font. Each constructor runs init after super. setAutoComplete later changes
 * only the stored flag and asks for a redraw and a new layout. It does not call FontUtil again.
 */
package com.galterix.formlibrary.ui.common.views.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

import com.galterix.formlibrary.R;
import com.galterix.formlibrary.utils.font.FontUtil;

public class RewEditText extends TextInputEditText {

    private boolean autoComplete;
    private boolean isPassword;

    public RewEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RewEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle){
        final TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RewEditText, 0, 0);
        try{
            autoComplete = array.getBoolean(R.styleable.RewEditText_autoComplete, false);
            isPassword = array.getBoolean(R.styleable.RewEditText_isPassword, false);
        }finally {
            // Recycling in finally returns the TypedArray even if reading a flag throws.
            array.recycle();
        }

        FontUtil.applyCustomFont(this, context, attrs, autoComplete, isPassword);
    }

    public void setAutoComplete(boolean isAuto){
        this.autoComplete = isAuto;
        invalidate();
        requestLayout();
    }

    public boolean getAutoComplete(){return this.autoComplete;}
}
