/*
 * Text view that, like RewButton, calls init after super in each constructor so FontUtil applies
 * the custom font, passing null for the two flags RewEditText supplies.
 */
package com.galterix.formlibrary.ui.common.views.common;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.galterix.formlibrary.utils.font.FontUtil;

public class RewTextView extends AppCompatTextView {

    public RewTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RewTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle){
        FontUtil.applyCustomFont(this, context, attrs, null, null);
    }
}
