/*
 * Abstract base for cell builders; it adds nothing to ViewBuilder beyond a constructor passing
 * style and container cell through.
 */
package com.galterix.rewandroid.views.viewbuilder.view;

import android.view.ViewGroup;

import com.galterix.rewandroid.rew.style.Style;

import org.json.JSONException;

/**
 * Abstract class to build cells
 */
public abstract class ViewBuilderViewGroup extends ViewBuilder{

    /**
     * {@inheritDoc}
     */
    public ViewBuilderViewGroup(Style style, ViewGroup containerCell) throws JSONException {
        super(style, containerCell);
    }

}
