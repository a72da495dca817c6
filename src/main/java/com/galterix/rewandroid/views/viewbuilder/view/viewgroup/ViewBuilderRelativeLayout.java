package com.galterix.rewandroid.views.viewbuilder.view.viewgroup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.views.viewbuilder.view.ViewBuilderViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewBuilderRelativeLayout extends ViewBuilderViewGroup {
    /**
     * Constructor
     *
     * @param style  - a reference to the style object
     * @param parent - a reference to the parent view group
     */
    public ViewBuilderRelativeLayout(Style style, ViewGroup parent) throws JSONException {
        super(style, parent);
    }

    @Override
    public View build(Context context, JSONObject json, View parent) throws JSONException {
        // Starts as null; a NullPointerException during construction is reported to the caller
        // as a JSONException.
        RelativeLayout v = null;
        try {
            v = new RelativeLayout(context);

            initView(context, v, json, parent);
        } catch (NullPointerException e) {
            JSONException je = new JSONException("Invalid view description: " + e.getMessage());
            je.initCause(e);
            throw je;
        }
        // If initView throws a NullPointerException, it is reported to the caller as a
        // JSONException instead of returning a partly configured layout.
        return v;
    }
}
