/*
 * Concrete behaviour created only through getInstance_. Construction registers it with the current
 * OnViewChangedNotifier and copies the context into the base field. When views are reported,
 * onViewChanged finds the three button containers and gives each a click listener that calls the
 * matching base method.
 */
package com.galterix.rewandroid.ui.common.control_panel;

import android.content.Context;
import android.view.View;

import com.galterix.rewandroid.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ControlPanelBehaviour_
    extends ControlPanelBehaviour
    implements OnViewChangedListener
{

    private Context context_;

    /**
     * The base class has no-argument construction, so only the context needs storing before init_.
     */
    private ControlPanelBehaviour_(Context context) {
        context_ = context;
        init_();
    }

    public static ControlPanelBehaviour_ getInstance_(Context context) {
        return new ControlPanelBehaviour_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        context = context_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The listeners go on the containers, so a tap anywhere in a container, icon or label
        // alike, triggers the action.
        View view_left_button_container = hasViews.internalFindViewById(R.id.left_button_container);
        View view_middle_button_container = hasViews.internalFindViewById(R.id.middle_button_container);
        View view_right_button_container = hasViews.internalFindViewById(R.id.right_button_container);
        // A container missing from the layout gets no listener and is skipped without error.
        if (view_left_button_container!= null) {
            view_left_button_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calling through the outer instance reaches the package-private base methods,
                    // which then forward to the callback stored by init.
                    ControlPanelBehaviour_.this.leftButtOnClick();
                }

            });
        }
        if (view_middle_button_container!= null) {
            view_middle_button_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ControlPanelBehaviour_.this.middleButtonOnClick();
                }

            });
        }
        if (view_right_button_container!= null) {
            view_right_button_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ControlPanelBehaviour_.this.rightButtonOnClick();
                }

            });
        }
    }

}
