/*
 * Array adapter for the spinner's shown line that forces each view to one ellipsized line and,
 * once a search style is set, colors it with that style's range text color.
 */
package com.galterix.rewandroid.views.search_panel.spinner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galterix.rewandroid.rew.style.StyleSearch;

public class REWSpinnerAdapter extends ArrayAdapter<String> {

    // The search style has to be set from outside through setStyleSearch
    Context context;
    StyleSearch styleSearch = null;

    public REWSpinnerAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    public void setStyleSearch(StyleSearch styleSearch) {
        this.styleSearch = styleSearch;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assumes the item layout's root is a TextView; only getView is changed, so dropdown views
        // keep the plain layout.
        TextView view = (TextView)super.getView(position, convertView, parent);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setSingleLine();

        if (styleSearch != null) {
            Integer color = styleSearch.getRangeTextColor();
            if (color != null) {
                view.setTextColor(color);
            }
        }

        return view;
    }
}
