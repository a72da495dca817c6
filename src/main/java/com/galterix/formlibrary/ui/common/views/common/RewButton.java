/*
 * Button whose three constructors each call init after super, so FontUtil applies the custom font
 * however the view is created. null goes in the two slots where RewEditText passes its
 * autocomplete and password flags.
 */
package com.galterix.formlibrary.ui.common.views.common;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.galterix.formlibrary.utils.font.FontUtil;

public class RewButton extends AppCompatButton {

    public RewButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RewButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle){
        FontUtil.applyCustomFont(this, context, attrs, null, null);
    }
}
