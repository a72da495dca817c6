/*
 * SpacerView inflates the view_spacer layout for a parent without attaching it, and paints it with
 * the style table's cell separator color when both the table and the color are non-null. Otherwise
 * it keeps the layout's own background.
 */
package com.galterix.rewandroid.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.style.StyleTable;

public class SpacerView {
    public static View getSpacer(LayoutInflater inflater, ViewGroup parent, StyleTable styleTable) {
        // Passing false for attachToRoot leaves adding the view to the caller, while the parent's
        // layout params still apply.
        View v = inflater.inflate(R.layout.view_spacer, parent, false);

        if (styleTable != null) {
            Integer separator_color = styleTable.getCell_separator_color();
            if (separator_color != null) {
                v.setBackgroundColor(separator_color);
            }
        }

        return v;
    }
}
