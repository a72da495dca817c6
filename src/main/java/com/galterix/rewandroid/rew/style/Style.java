/*
 * Builds the app's theme from a bootstrap JSON and applies its colors to Android views. initStyle
 * picks the phone or tablet theme from "theme_cfg" and converts it into a Style with nested
 * section objects. It then adds a list of keyed button styles from "buttons_android". Colors are
 * held as RGBA integer lists and turned into packed ARGB ints by rgbaToColor, which the section
 * classes call from their getters. The static recursive helpers paint a whole view tree, and the
 * Parcel methods carry a Style in one fixed field order.
 */
package com.galterix.rewandroid.rew.style;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.galterix.rewandroid.util.TabletViewUtil;
import com.galterix.rewandroid.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Style implements Parcelable {

    @SerializedName("agentPicker")
    private StyleAgentPicker agentPicker;

    private StyleNavbar navbar;

    private StyleDialog dialog;

    private StyleMessages messages;

    private StyleTable table;

    @SerializedName("listingResults")
    private StyleListingResults listingResults;

    @SerializedName("listingDetails")
    private StyleListingDetails listingDetails;

    private StyleDashboard dashboard;

    private StyleButton button;

    @SerializedName("buttonStyles")
    private ArrayList<StyleAndroidButton> buttonStyles = new ArrayList<>();

    private StyleSearch search;

    private StyleInput input;

    private StyleMap map;


    /**
     * Constructor - Used for Parcelable implementation
     *
     * @param in The incoming parcel.
     */
    protected Style(Parcel in) {
        // Each readValue must line up with the writeValue at the same position in writeToParcel;
        // readValue restores nulls, so any section may be absent.
        agentPicker = (StyleAgentPicker) in.readValue(StyleAgentPicker.class.getClassLoader());
        button = (StyleButton) in.readValue(StyleButton.class.getClassLoader());
        dashboard = (StyleDashboard) in.readValue(StyleDashboard.class.getClassLoader());
        listingDetails = (StyleListingDetails) in.readValue(StyleListingDetails.class.getClassLoader());
        listingResults = (StyleListingResults) in.readValue(StyleListingResults.class.getClassLoader());
        messages = (StyleMessages) in.readValue(StyleMessages.class.getClassLoader());
        navbar = (StyleNavbar) in.readValue(StyleNavbar.class.getClassLoader());
        dialog = (StyleDialog) in.readValue(StyleDialog.class.getClassLoader());
        table = (StyleTable) in.readValue(StyleTable.class.getClassLoader());
        search = (StyleSearch) in.readValue(StyleSearch.class.getClassLoader());
        input = (StyleInput) in.readValue(StyleInput.class.getClassLoader());
        map = (StyleMap) in.readValue(StyleMap.class.getClassLoader());
        // The button list is read last, matching its last place in writeToParcel.
        in.readTypedList(buttonStyles, StyleAndroidButton.CREATOR);
    }

    /**
     * Gives a style with every section null and no button styles; initStyle returns one when the
     * bootstrap has no usable theme.
     */
    public Style() { }

    public static final Creator<Style> CREATOR = new Creator<Style>() {
        @Override
        public Style createFromParcel(Parcel in) {
            return new Style(in);
        }

        @Override
        public Style[] newArray(int size) {
            return new Style[size];
        }
    };

    /**
     * Populates the outgoing parcelable instance from the local attributes.
     *
     * @param dest  Outgoing parcelable.
     * @param flags Optional flags to be used during parcelable creation.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each section with its type and accepts null; the sections go out in the
        // order the Parcel constructor reads them back.
        dest.writeValue(agentPicker);
        dest.writeValue(button);
        dest.writeValue(dashboard);
        dest.writeValue(listingDetails);
        dest.writeValue(listingResults);
        dest.writeValue(messages);
        dest.writeValue(navbar);
        dest.writeValue(dialog);
        dest.writeValue(table);
        dest.writeValue(search);
        dest.writeValue(input);
        dest.writeValue(map);
        dest.writeTypedList(buttonStyles);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Default RGBA color (opaque black)
     */
    private static final ArrayList<Integer> DEFAULT_COLOR = new ArrayList<>(Arrays.asList(0, 0, 0, 1));


    // Getters

    public StyleAgentPicker getAgentPicker() {
        return agentPicker;
    }

    public StyleButton getButton() {
        return button;
    }

    public StyleDashboard getDashboard() {
        return dashboard;
    }

    public StyleListingDetails getListingDetails() {
        return listingDetails;
    }

    public StyleListingResults getListingResults() {
        return listingResults;
    }

    public StyleMessages getMessages() {
        return messages;
    }

    public StyleNavbar getNavbar() {
        return navbar;
    }

    public StyleTable getTable() {
        return table;
    }

    public StyleDialog getDialog() {
        return dialog;
    }

    public StyleSearch getSearch() {
        return search;
    }

    public StyleInput getInput() {
        return input;
    }


    /**
     * Replaces the list rather than adding to it; initStyle calls this with the entries parsed
     * from "buttons_android".
     */
    public void setButtonStyles(ArrayList<StyleAndroidButton> buttonStyles) {
        this.buttonStyles = buttonStyles;
    }


    public StyleMap getMap() {
        return map;
    }


    // Set button attributes depending on list loaded from rew-style "buttons_android"
    public void setButtonStyle(Button button, String key) {

        // Scans in list order and stops at the first entry whose key equals the given key, so a
        // later duplicate key is never used; if none matches, the button is left unchanged.
        for (int i = 0; i < buttonStyles.size(); i++) {

            StyleAndroidButton styleButton = buttonStyles.get(i);
            // A null entry or an entry without a key is skipped instead of ending the search.
            if (styleButton == null) {
                continue;
            }

            String styleKey = styleButton.getKey();
            if (styleKey == null) {
                continue;
            }

            if (styleKey.equals(key)) {
                // Both colors come from the entry's RGBA lists through rgbaToColor.
                button.setBackgroundColor(styleButton.getBackgroundColor());
                button.setTextColor(styleButton.getForegroundColor());
                break;
            }
        }

    }


    /**
     * Index 3 is the alpha, multiplied by 255; indexes 0 to 2 are red, green and blue as given.
     * For [0, 0, 0, 1] this yields argb(255, 0, 0, 0), which is opaque black. A null list gives
     * null instead of a color.
     */
    public static Integer rgbaToColor(ArrayList<Integer> rgba) {
        if (rgba != null) {
            return Color.argb((int) (rgba.get(3) * 255.0f),
                    rgba.get(0), rgba.get(1), rgba.get(2));
        } else {
            return null;
        }
    }

    public static Integer setColorTransparency(Integer colourArgbValue, Double alpha) {
        int r, g, b;

        // Only the red, green and blue channels are kept; the old alpha is dropped.
        r = Color.red(colourArgbValue);
        g = Color.green(colourArgbValue);
        b = Color.blue(colourArgbValue);

        // The alpha is a fraction of full opacity and is truncated after scaling: 0.5 gives (int)
        // 127.5 = 127.
        return Color.argb((int) (alpha * 255.0), r, g, b);
    }

    public static void recursiveSetBackgroundColor(ViewGroup vg, Integer bg)
            throws JSONException,
            NoSuchFieldException,
            IllegalAccessException {
        // With a null color nothing is painted and the loop below does not recurse, so the call
        // changes nothing.
        if (bg != null) {
            vg.setBackgroundColor(bg);
        }

        for (int i = 0; i < vg.getChildCount(); i++) {
            // Every direct child is painted, not only groups; a child group is painted here and
            // again as the root of its own recursive call.
            View child = vg.getChildAt(i);

            if (bg != null) {
                child.setBackgroundColor(bg);
            }

            if (child instanceof ViewGroup) {
                if (bg != null) {
                    Style.recursiveSetBackgroundColor((ViewGroup) child, bg);
                }
            }
        }
    }

    public static void recursiveSetTextColor(ViewGroup vg, Integer tc)
            throws JSONException,
            NoSuchFieldException,
            IllegalAccessException {
        // Unlike the background walk, this always descends into child groups, even when tc is
        // null.
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);

            if (v instanceof ViewGroup) {
                Style.recursiveSetTextColor((ViewGroup) v, tc);
            } else {
                // Only leaf TextViews take the color, and Buttons count because they extend
                // TextView; groups themselves get no text color.
                if (v != null && v instanceof TextView) {
                    TextView text_view = (TextView) v;
                    if (tc != null) {
                        text_view.setTextColor(tc);
                    }
                }
            }
        }
    }


    /**
     * Returns null only when the JSON has no "bootstrap" key; every other path returns a Style,
     * falling back to an empty one.
     */
    public static Style initStyle(JSONObject styleBootstrapJSON, Context context) {

        if (!styleBootstrapJSON.has("bootstrap")) {
            return null;
        }

        Style style = null;

        try {
            JSONObject bootstrap = styleBootstrapJSON.getJSONObject("bootstrap");

            if (bootstrap.has("theme_cfg")) {
                JSONObject theme_cfg = bootstrap.getJSONObject("theme_cfg");

                // Either key passes this check, but only the key for the current device type is
                // read. If that key is missing, getString throws JSONException, the catch leaves
                // style null, and the default style is returned.
                if (theme_cfg.has("android") || theme_cfg.has("android_tablet")) {
                    boolean isTablet = TabletViewUtil.isTablet(context);
                    style = isTablet ?
                            (Style) Util.jsonThemeNullFilteredToJava(theme_cfg.getString("android_tablet"), Style.class, DEFAULT_COLOR) :
                            (Style) Util.jsonThemeNullFilteredToJava(theme_cfg.getString("android"), Style.class, DEFAULT_COLOR);


                    // A "buttons_android" key that is present but JSON null is skipped, leaving
                    // the button styles from the theme conversion.
                    if (theme_cfg.has("buttons_android") && !theme_cfg.isNull("buttons_android")) {

                        // Get buttons from Style
                        ArrayList<StyleAndroidButton> styleButtonArray = new ArrayList<>();
                        JSONArray buttonsArray = theme_cfg.getJSONArray("buttons_android");

                        for (int i = 0; i < buttonsArray.length(); i++) {
                            // Each array element is read as a string and converted on its own, so
                            // the list keeps the array's order; setButtonStyle relies on that
                            // order for its first-match lookup.
                            StyleAndroidButton button = (StyleAndroidButton) Util.jsonToJava(buttonsArray.getString(i), StyleAndroidButton.class);
                            styleButtonArray.add(button);
                        }

                        // If parsing throws partway through the array, this line is not reached
                        // and the style keeps its theme without these buttons.
                        style.setButtonStyles(styleButtonArray);
                    }
                }
            }
        } catch (JSONException exception) {
            // ignore exception and fall back to the default style
        }

        // Covers a missing "theme_cfg", neither platform key present, or a JSON error before the
        // theme was converted.
        if (style == null) {
            return new Style();
        }

        return style;
    }

}
