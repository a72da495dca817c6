package com.galterix.rewandroid.views.viewbuilder;

import android.view.ViewGroup;

import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.views.viewbuilder.view.ViewBuilder;
import com.galterix.rewandroid.views.viewbuilder.view.ViewBuilderImage;
import com.galterix.rewandroid.views.viewbuilder.view.ViewBuilderText;
import com.galterix.rewandroid.views.viewbuilder.view.viewgroup.ViewBuilderLinearLayout;
import com.galterix.rewandroid.views.viewbuilder.view.viewgroup.ViewBuilderRelativeLayout;

import org.json.JSONException;

/**
 * Factory for creating custom Layout objects
 * <p>
 * View Builder Factory object used to create the {@link ViewBuilder} objects that build text,
 * image, relative layout and linear layout views
 */
public class ViewBuilderFactory {

    /* CONSTANTS */

    /**
     * Identifier used to generate a new {@link ViewBuilderText} object using the {@link ViewBuilderFactory#getViewBuilder(Integer)}
     * method.
     * <p>
     * Value: 0
     */
    public static final Integer TEXT_BUILDER = 0;

    /**
     * Identifier used to generate a new {@link ViewBuilderImage} object using the {@link ViewBuilderFactory#getViewBuilder(Integer)}
     * method.
     * <p>
     * Value: 1
     */
    public static final Integer IMAGE_BUILDER = 1;

    /**
     * Identifier used to generate a new {@link ViewBuilderRelativeLayout} object using the {@link ViewBuilderFactory#getViewBuilder(Integer)}
     * method.
     * <p>
     * Value: 2
     */
    public static final Integer RELATIVE_LAYOUT_BUILDER = 2;

    /**
     * Identifier used to generate a new {@link ViewBuilderLinearLayout} object using the {@link ViewBuilderFactory#getViewBuilder(Integer)}
     * method.
     * <p>
     * Value: 3
     */
    public static final Integer LINEAR_LAYOUT_BUILDER = 3;

    /* VARIABLES */

    /**
     * Stylesheet to used to style the built views
     */
    private Style style;

    /**
     * Container {@link ViewGroup} that will hold the generated view
     */
    private ViewGroup containerCell;

    /* CONSTRUCTOR */

    /**
     * Constructor used to initialize a new {@link ViewBuilderFactory} object
     *
     * @param style         {@link Style} to associate with the generated view objects
     * @param containerCell {@link ViewGroup} the new generated object views will be placed inside
     *                      of
     */
    public ViewBuilderFactory(Style style, ViewGroup containerCell) {
        // Every builder this factory returns shares this style and container, so one factory
        // serves one container.
        this.style = style;
        this.containerCell = containerCell;
    }

    /* BUILDER METHOD */

    /**
     * Builder method used to generate a new {@link ViewBuilder} object depending upon the passed
     * in {@link Integer} identifier
     * <p>
     * The possible identifiers are and have the following results:
     * <p>
     * <ul>
     * <li>TEXT_BUILDER: A new {@link ViewBuilderText} object</li>
     * <li>IMAGE_BUILDER: A new {@link ViewBuilderImage} object</li>
     * <li>RELATIVE_LAYOUT_BUILDER: A new {@link ViewBuilderRelativeLayout} object</li>
     * <li>LINEAR_LAYOUT_BUILDER: A new {@link ViewBuilderLinearLayout} object</li>
     * </ul>
     *
     * @param builderType {@link Integer} identifying the builder type to object to be returned
     * @return {@link ViewBuilder} custom layout object with passed in {@link Style} and {@link
     * ViewGroup} variables already set. Null is returned if no value matching the passed in
     * builderType is found
     * @throws JSONException
     */
    public ViewBuilder getViewBuilder(Integer builderType) throws JSONException {
        // equals compares values, so boxed ids built elsewhere still match. A null builderType
        // throws NullPointerException before any branch is tried.
        if (builderType.equals(TEXT_BUILDER)) {
            return new ViewBuilderText(style, containerCell);
        } else if (builderType.equals(IMAGE_BUILDER)) {
            return new ViewBuilderImage(style, containerCell);
        } else if (builderType.equals(RELATIVE_LAYOUT_BUILDER)) {
            return new ViewBuilderRelativeLayout(style, containerCell);
        } else if (builderType.equals(LINEAR_LAYOUT_BUILDER)) {
            return new ViewBuilderLinearLayout(style, containerCell);
        } else {
            // Ids outside 0..3 return null rather than throwing, so callers must check the result
            // before calling build.
            return null;
        }
    }
}
