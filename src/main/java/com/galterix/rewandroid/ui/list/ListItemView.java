/*
 * Base for styled list views. applyStyle runs only once a style has been set and the subclass has
 * reported its views loaded, and whichever of the two comes second triggers it.
 */
package com.galterix.rewandroid.ui.list;

import android.content.Context;
import android.widget.RelativeLayout;

import com.galterix.rewandroid.rew.style.Style;

public abstract class ListItemView extends RelativeLayout {

    public ListItemView(Context context)
    {
        super(context);
    }

    protected Style style;

    private boolean styleSet = false;
    private boolean viewsLoaded = false;

    public void afterViewInjection()
    {
        viewsLoaded = true;
        checkStylePreconditions();
    }

    public void setStyle(Style style)
    {
        // Setting a style again after the views are loaded reapplies it at once.
        this.style = style;
        this.styleSet = true;

        checkStylePreconditions();
    }

    protected void checkStylePreconditions()
    {
        if(styleSet && viewsLoaded)
            applyStyle();
    }

    protected abstract void applyStyle();
}
