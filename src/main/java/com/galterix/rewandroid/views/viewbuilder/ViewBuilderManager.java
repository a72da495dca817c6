package com.galterix.rewandroid.views.viewbuilder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.info.InfoAgentAccount;
import com.galterix.rewandroid.rew.info.InfoAgentAccountAssignedAgent;
import com.galterix.rewandroid.rew.info.InfoAgentAccountMetadata;
import com.galterix.rewandroid.rew.listing.Listing;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.util.Util;
import com.galterix.rewandroid.views.viewbuilder.view.ViewBuilder;
import com.galterix.rewandroid.views.viewbuilder.view.viewgroup.ViewBuilderRelativeLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object used to generate view hierarchies based upon a JSON view configuration
 * <p>
 * This object can be instantiated to generate new {@link View} objects based upon the passed in
 * {@link JSONObject} parsed by this object.
 * <p>
 * It contains static lists of the path identifiers used to bind listing and agent data to the
 * generated views
 */
public class ViewBuilderManager {

    /* CONSTANTS */

    /**
     * Constant static {@link ArrayList} of strings defining the path identifiers used in the
     * view configuration to identify Listing objects
     * <p>
     * The values contained in this list are:
     * <p>
     * <ul>
     * <li>details</li>
     * <li>Details</li>
     * <li>Listing</li>
     * </ul>
     */
    protected static final ArrayList<String> LISTING_OBJECT_IDENTIFIERS = new ArrayList<String>() {{
        // Matching against this list is case-sensitive, which is why "details" and "Details" both
        // appear. The list is built by double-brace initialisation and stays mutable despite being
        // final.
        add("details");
        add("Details");
        add("Listing");
    }};

    /**
     * Constant static {@link ArrayList} of strings defining the path identifiers used in the
     * view configuration to identify InfoAgent objects
     * <p>
     * The values contained in this list are:
     * <p>
     * <ul>
     * <li>AssignedAgent</li>
     * <li>Agent</li>
     * </ul>
     */
    protected static final ArrayList<String> AGENT_OBJECT_IDENTIFIERS = new ArrayList<String>() {{
        // Both names only select the agent branch. Path navigation then starts at the InfoAgent
        // itself with the second segment.
        add("AssignedAgent");
        add("Agent");
    }};

    /* VARIABLES */

    /**
     * {@link Style} object used to style the generated {@link View} hierarchy
     */
    private Style style;

    /**
     * {@link Boolean} value used to determine if the generated view will be a result cell
     */
    private Boolean resultCell = false;

    /**
     * {@link Boolean} value used to determine if the generated view is a ListView cell.
     * ListView cells are the individual {@link AdapterView} view able to be selected
     */
    private Boolean listViewCell = false;

    /**
     * {@link JSONObject} key value pair used to parse out the view schema
     */
    private JSONObject viewConfig;

    /**
     * {@link ViewBuilderFactory} object used to get the individual {@link ViewBuilder} objects
     * to build the view heirarchy
     */
    private ViewBuilderFactory viewBuilderFactory;

    /**
     * {@link ViewGroup} the generated {@link View} hierarchy is placed in
     */
    private ViewGroup cell;

    /* CONSTRUCTOR */

    /**
     * Constructor used to initialize a new {@link ViewBuilderManager} object
     *
     * @param style     {@link Style} stylesheet for the generated {@link ViewGroup} hierarchy
     * @param viewConfig {@link JSONObject} defining the view hierarchy schema
     */
    public ViewBuilderManager(Style style, JSONObject viewConfig) {
        this.style = style;
        this.viewConfig = viewConfig;
    }

    /* BUILD METHODS */

    /**
     * Method used to generate a new {@link ViewGroup} object from the view configuration
     * <p>
     * The root is built as a {@link RelativeLayout} and all subviews of the configuration are
     * built into it. Result cells additionally get hidden MLS and type views and a bottom
     * separator.
     *
     * @param context {@link Context} of the current execution state
     * @return {@link ViewGroup} with the view hierarchy built according to
     * <a href="#resultCell">resultCell</a> and <a href="#listViewCell">listViewCell</a>
     * @throws JSONException
     */
    public ViewGroup buildViewWithConfig(Context context) throws JSONException {
        RelativeLayout rl;

        //Initialize a new ViewBuilderRelativeLayout object to create the root view
        ViewBuilderRelativeLayout rv = new ViewBuilderRelativeLayout(style, null);
        // The flag must go on the root builder before build runs. Setting it later has no effect
        // on the returned layout.
        if (listViewCell) {
            //Set the listViewCell value of the new returned ViewGroup
            rv.setListViewCell(true);
        }

        //Build the root ViewGroup from the view configuration
        rl = (RelativeLayout) rv.build(context, viewConfig, null);

        //Set this object ViewGroup object to the returned ViewBuilderRelativeLayout
        cell = rl;

        //Initialize an instance of the ViewBuilderFactory object to make instance of the individual
        //ViewBuilder objects
        viewBuilderFactory = new ViewBuilderFactory(style, cell);

        // These GONE views take no space. They are added before any subview, so they are the first
        // two children of the root.
        if (resultCell) {
            //Add hidden text views with the HIDDEN_MLS and HIDDEN_TYPE ids to identify the type
            //and mlsid of a listing within the view hierarchy being built
            TextView mlsView = new TextView(context);
            mlsView.setVisibility(View.GONE);
            mlsView.setId(R.id.HIDDEN_MLS);
            rl.addView(mlsView);

            TextView typeView = new TextView(context);
            typeView.setVisibility(View.GONE);
            typeView.setId(R.id.HIDDEN_TYPE);
            rl.addView(typeView);
        }

        // Loop over all subviews
        if (viewConfig.has("subviews")) {
            JSONArray subviews = viewConfig.getJSONArray("subviews");
            // A config without "subviews" yields a root with only the hidden views and separator,
            // if any.
            if (subviews != null) {
                //Recursively builds the subviews and their children
                addSubview(subviews, cell, context);
            }
        }


        if (resultCell) {
            //Inflates and appends a separator to the bottom of the RelativeLayout object
            // to separate a listing or result as it shows up in the list
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root drops the layout params from the XML, so explicit params
            // are supplied to addView below.
            View cellSeparator = inflater.inflate(com.galterix.fpolsinello.R.layout.item_list_separator, null);
            cellSeparator.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams cellSeparatorLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getInteger(com.galterix.fpolsinello.R.integer.list_results_separator_height_px));
            cellSeparatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Passing getChildCount appends the separator after every subview. ALIGN_PARENT_BOTTOM
            // pins it to the bottom edge of the cell.
            rl.addView(cellSeparator, rl.getChildCount(), cellSeparatorLayoutParams);
        }

        return cell;

    }

    /* HELPER METHODS */

    /**
     * Recursive method used to build the Subviews on a {@link ViewGroup} object
     * <p>
     * This method takes in a {@link JSONArray} object of the subviews, and a parent {@link
     * ViewGroup} which the new subviews will be attached to. It then loops over each view inside
     * the JSONArray, and creates a call to the {@link ViewBuilderFactory} to return the correct
     * {@link ViewBuilder}. It also automatically runs the {@link ViewBuilder#build(Context,
     * JSONObject, ViewGroup)} method and the recursively calls itself to generate the view heirarchy
     *
     * @param child     JSONArrary of the subviews in the child being manipulated
     * @param parent    Parent of the current child view that is being built
     * @param ctx View {@link Context} of the UI Thread
     * @throws JSONException
     */
    private void addSubview(JSONArray child, ViewGroup parent, Context ctx) throws JSONException {

        //Loop over the Child array
        for (int i = 0; i < child.length(); i++) {
            // Each element must be a JSON object, and both "type" and "class" must be present even
            // where "type" is unused. Otherwise a JSONException aborts the whole build.
            JSONObject subview = child.getJSONObject(i);

            //Get the type and class of the identified subview
            String type = subview.getString("type");
            String subviewClass = subview.getString("class");

            //Initialize a new ViewBuilder object to lay out the view hierarchy
            ViewBuilder builder = null;

            // A "class" other than text, image or view leaves builder null. That subview and all
            // of its nested subviews are silently skipped.
            if (subviewClass.equals("text")) {
                builder = viewBuilderFactory.getViewBuilder(ViewBuilderFactory.TEXT_BUILDER);
            } else if (subviewClass.equals("image")) {
                builder = viewBuilderFactory.getViewBuilder(ViewBuilderFactory.IMAGE_BUILDER);
            } else if (subviewClass.equals("view")) {
                // Under "view", any type other than exactly "linear" becomes a RelativeLayout.
                if (type.equals("linear")) {
                    builder = viewBuilderFactory.getViewBuilder(ViewBuilderFactory.LINEAR_LAYOUT_BUILDER);
                } else {
                    builder = viewBuilderFactory.getViewBuilder(ViewBuilderFactory.RELATIVE_LAYOUT_BUILDER);
                }
            }

            // The view is attached to its parent before its own children are built. Recursion
            // happens only when the built view is a ViewGroup, so "subviews" on text or image
            // entries are ignored.
            if (builder != null) {
                //Build the identified view so it can be added to the ViewGroup hierarchy
                View view = builder.build(ctx, subview, parent);
                //Add the built view to the view hierarchy
                parent.addView(view);
                // Check to see of the identified subview has any children
                if ((subview.has("subviews")) && (view instanceof ViewGroup)) {
                    //Recursively call this method to continue to build the nested subviews
                    addSubview(subview.getJSONArray("subviews"), (ViewGroup) view, ctx);
                }
            }
        }
    }

    /* SETTERS */

    /**
     * Setter for the {@link ViewBuilderManager#resultCell} variable
     *
     * @param resultCell New {@link Boolean} value the {@link ViewBuilderManager#resultCell}
     *                   variable shall be set to
     */
    public void setResultCell(Boolean resultCell) {
        // Takes effect only if set before buildViewWithConfig. A null value throws
        // NullPointerException when the build unboxes it.
        this.resultCell = resultCell;
    }

    /**
     * Setter for the {@link ViewBuilderManager#listViewCell} variable
     *
     * @param listViewCell New {@link Boolean} value the {@link ViewBuilderManager#listViewCell}
     *                     variable shall be set to
     */
    public void setListViewCell(Boolean listViewCell) {
        // Same rules as setResultCell: set it before building, and null fails on unboxing.
        this.listViewCell = listViewCell;
    }

    /* UTILITY METHODS */

    /**
     * Method used to execute the reflected data binding of values from an {@link InfoAgent}
     * object, or {@link Listing} object where the child of a {@link ViewGroup} object has a
     * VIEW_DATA tag containing data paths surrounded by braces
     *
     * @param viewGroup   {@link ViewGroup} with {@link TextView} children that are to be bound
     *                    from {@link JSONArray} config
     * @param InfoAgent   {@link InfoAgent} object containing {@link ViewGroup} data
     * @param listing {@link Listing} object containing {@link ViewGroup} data
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    public static void executeDataBinding(ViewGroup viewGroup, InfoAgent InfoAgent,
                                          Listing listing) throws IllegalAccessException, NoSuchFieldException {
        //Loop over all child objects in the ViewGroup hierarchy
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            //Initialize the current view
            View view = viewGroup.getChildAt(i);
            // Traversal is depth-first. ViewGroups themselves are never bound, only their leaf
            // descendants.
            if (view != null) {
                //If another ViewGroup object, recursively call this method again
                if (view instanceof ViewGroup) {
                    executeDataBinding((ViewGroup) view, InfoAgent, listing);
                } else {
                    //Get the binding template stored in the VIEW_DATA tag of the view
                    String dataIdentifier = (String) view.getTag(R.id.VIEW_DATA);

                    // The VIEW_DATA tag must be a String; any other type fails the cast above.
                    if (dataIdentifier != null) {
                        //For each string text will a range that is to be bound, execute the following code
                        for (String s : Util.getTextBetween(dataIdentifier, "{", "}")) {
                            //Split the identified binding string into its component indexed pieces
                            String[] attributes = s.split("\\.");

                            // For example, "Listing.ListPrice" splits into ["Listing",
                            // "ListPrice"]. A path whose object is absent or unrecognised binds as
                            // an empty string.
                            String val = null;
                            //if the first index of the split string is a value that identifies the object
                            //as a listing, and the passed in listing is not nill
                            if (LISTING_OBJECT_IDENTIFIERS.contains(attributes[0]) && listing != null) {
                                //Reflectively gets the property associated with the identified listing field
                                val = getListingData(attributes, listing);
                            } else
                                //if the first index of the split string is a value that identifies the object
                                //as an InfoAgent, and the passed in InfoAgent is not nil
                                if (AGENT_OBJECT_IDENTIFIERS.contains(attributes[0]) && InfoAgent != null) {
                                    //Reflectively gets the property associated with the identified InfoAgent Field
                                    val = getAgentData(attributes, InfoAgent);
                                }

                            //Make the value an empty string
                            if (val == null) val = "";

                            //Bind data accordingly for instances of TextView or instances of SimpleDraweeView
                            if (view instanceof TextView) {
                                //Set the displayed text by inserting the value in place of the first braced range
                                TextView tv = (TextView) view;
                                // Each pass replaces the leftmost remaining braced range, so
                                // ranges fill in order. For example, "{Listing.Beds} bd /
                                // {Listing.Baths} ba" becomes "3 bd / {Listing.Baths} ba" after
                                // the first pass. The text is set on every pass, and the last pass
                                // leaves the fully bound string.
                                int start = dataIdentifier.indexOf("{");
                                int end = dataIdentifier.indexOf("}");
                                String stringRangeToReplace = dataIdentifier.substring(start, end + 1);
                                dataIdentifier = dataIdentifier.replace(stringRangeToReplace, val);
                                tv.setText(dataIdentifier);
                            } else if (view instanceof SimpleDraweeView) {
                                //Sets the image URI to the reflectively retrieved value
                                SimpleDraweeView mv = (SimpleDraweeView) view;
                                // With several ranges in one tag, each pass resets the URI, so the
                                // last range wins.
                                mv.setImageURI(Uri.parse(val));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Method used to reflectively get the Listing object data attribute to bind to a particular
     * {@link View}
     * <p>
     * This method uses reflection to find the field named by the second path index in the class
     * hierarchy of the passed in Listing object and read its value through its getter, or
     * directly if no getter exists.
     * <p>
     * An example of the path entry would be "Listing.ListPrice".
     *
     * @param attributes {@link String} array of all path indexes
     * @param listing    {@link Listing} object which the data actually exists in
     * @return {@link String} data value the owner {@link View} will have its value set to
     * @throws IllegalAccessException
     */
    private static String getListingData(String[] attributes, Listing listing) throws IllegalAccessException {
        // Only the second path segment is read, and deeper segments are ignored. A listing path
        // without a dot throws ArrayIndexOutOfBoundsException.
        String returnString = null;
        if (listing != null) {
            Class objClass = listing.getClass();
            //Continue looping over all super classes if the ultimate data still hasn't been found
            while (returnString == null && objClass != null) {
                try {
                    //Retrieve the field that owns the view value that is identifiable with the
                    //second index of the attribute string array
                    Field fld = objClass.getDeclaredField(attributes[1]);
                    try {
                        //Get the value of the property using the reflectively retrieved getter
                        returnString = (String) getGetter(fld, objClass).invoke(listing);
                        // If the getter returned null, the search continues in the superclass.
                        objClass = objClass.getSuperclass();
                    } catch (NoSuchMethodException e) {
                        //Reflectively access the property directly if no getter is identified
                        fld.setAccessible(true);
                        // Direct reads map null to "" so the loop ends here instead of climbing
                        // further.
                        returnString = (String) fld.get(listing);
                        if (returnString == null)
                            returnString = "";
                    }
                } catch (NoSuchFieldException e) {
                    //Get the super class and continue to execute the execution step
                    objClass = objClass.getSuperclass();
                } catch (InvocationTargetException e) {
                    // A throwing getter ends the search, and the value found so far is returned,
                    // which is null.
                    e.printStackTrace();
                    return returnString;
                }
            }
        }
        return returnString;
    }

    /**
     * Walks the path one field at a time from the InfoAgent. For example, "Agent.X.Y" reads field
     * X from the InfoAgent and, if X holds an InfoAgentAccount, reads Y from it. A missing field
     * throws NoSuchFieldException out of executeDataBinding.
     */
    private static String getAgentData(String[] attributes, InfoAgent InfoAgent)
            throws NoSuchFieldException, IllegalAccessException {

        String retString = null;
        if (InfoAgent != null) {

            Object currentObj = InfoAgent;
            Class objClass = InfoAgent.getClass();
            Field fld;

            // Index 0 is only the selector matched against AGENT_OBJECT_IDENTIFIERS, so navigation
            // starts at 1.
            for (int i = 1; i < attributes.length; i++) {
                //Gets the value associated to the fields that need to be navigated through
                fld = objClass.getDeclaredField(attributes[i]);
                // Needed so private fields can be read.
                fld.setAccessible(true);
                currentObj = fld.get(currentObj);

                //If the current object is null, then we return null
                if (currentObj == null) {
                    // A null anywhere along the path yields null, which the caller binds as an
                    // empty string.
                    return null;
                    //Set the objClass if the current object is a nested agent object
                } else if ((currentObj instanceof InfoAgentAccount)
                        || (currentObj instanceof InfoAgentAccountMetadata)
                        || (currentObj instanceof InfoAgentAccountAssignedAgent)) {
                    // Only these nested agent types allow descent. Any other non-null value is
                    // taken as the final value and converted with toString.
                    objClass = currentObj.getClass();
                } else {
                    //Otherwise the value itself has been reached. Set the return string
                    retString = currentObj.toString();
                }
            }
        }

        return retString;
    }

    /**
     * Looks up a public no-argument getter, inherited ones included. It throws
     * NoSuchMethodException when none exists, which getListingData treats as the signal to read
     * the field directly. It returns null if either argument is null.
     */
    public static Method getGetter(Field fld, Class objClass) throws NoSuchMethodException {
        Method returnMethod = null;
        if (fld != null && objClass != null) {
            String getterPrefix = "get";

            // For example, field "listPrice" or "ListPrice" both give "getListPrice". "is" getters
            // are never tried.
            String getterAttempt = getterPrefix + Character.toUpperCase(fld.getName().charAt(0)) + fld.getName().substring(1);
            returnMethod = objClass.getMethod(getterAttempt);
        }
        return returnMethod;
    }
}
