/*
 * Loads font files from the app's assets by file name and keeps each loaded Typeface in a static
 * map, so later requests for the same name reuse it. FontUtil picks one of the file-name constants
 * below and asks this cache for it.
 */
package com.galterix.formlibrary.utils.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    public static String FONT_REGULAR = "regular.ttf";
    public static String FONT_THIN = "thin.ttf";

    public static String FONT_MEDIUM = "medium.ttf";
    public static String FONT_LIGHT = "light.ttf";
    public static String FONT_LIGHT_ITALIC = "light-italic.ttf";
    public static String FONT_BOLD = "bold.ttf";
    public static String FONT_BOLD_ITALIC = "bold-italic.ttf";
    public static String FONT_ITALIC = "italic.ttf";

    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(String fontName, Context context) {
        Typeface typeface = fontCache.get(fontName);

        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
                // A failed load returns null and caches nothing, so the next call for that name
                // tries the asset again.
                return null;
            }
            fontCache.put(fontName, typeface);
        }

        return typeface;
    }
}
