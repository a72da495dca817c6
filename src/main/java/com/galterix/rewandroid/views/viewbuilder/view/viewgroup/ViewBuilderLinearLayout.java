package com.galterix.rewandroid.views.viewbuilder.view.viewgroup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.views.viewbuilder.view.ViewBuilderViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewBuilderLinearLayout extends ViewBuilderViewGroup {
    /**
     * Constructor
     *
     * @param style  - a reference to the style object
     * @param parent - a reference to the parent view group
     */
    public ViewBuilderLinearLayout(Style style, ViewGroup parent) throws JSONException {
        super(style, parent);
    }

    @Override
    public View build(Context context, JSONObject json, View parent) throws JSONException {
        LinearLayout v = new LinearLayout(context);
        initView(context, v, json, parent);
        return v;
    }
}
