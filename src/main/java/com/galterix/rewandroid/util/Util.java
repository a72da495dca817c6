/*
 * Static helpers for display-density conversion, error dialogs, timestamps, numeric checks, JSON
 * mapping, delimited-substring extraction and meter/mile conversion. errorsDialog hands the joined
 * messages from buildErrors to a REWDialog. jsonThemeNullFilteredToJava patches empty nested
 * values and then passes the rewritten JSON to jsonToJava, which delegates to the shared parser
 * instance.
 */
package com.galterix.rewandroid.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.network.parser.JSONParser;
import com.galterix.rewandroid.rew.style.StyleDialog;
import com.galterix.rewandroid.util.dialog.REWDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Multiplies by the display density and truncates toward zero, so 10 dp at density 1.5 gives
     * 15 px, and 3 dp at density 1.5 gives 4.5, which becomes 4.
     */
    public static int dpToPixel(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.density);
        return (int) px;
    }

    /**
     * Shows all messages in one dialog with no button callback and only an OK button. create must
     * run before show, because show displays the builder that create makes. Throws JSONException
     * if an entry can't be read as a string.
     */
    public static void errorsDialog(JSONArray errors, Context context, StyleDialog styleDialog, String title) throws JSONException {
        String errorsString = buildErrors(errors);

        REWDialog rewDialog = new REWDialog(context, styleDialog, title, errorsString, null);
        rewDialog.setPositiveTitle(context.getString(R.string.title_dialog_okay));
        rewDialog.create();
        rewDialog.show();
    }

    // Joins the error messages with newlines, without a trailing newline
    private static String buildErrors(JSONArray info) throws JSONException {
        String errors = "";

        for (int i = 0; i < info.length(); i++) {
            errors += info.getString(i) + "\n";
        }

        // An empty array returns here, since trimming would call substring with a negative end;
        // ["a","b"] becomes "a\nb\n" and then "a\nb".
        if (errors.isEmpty()) {
            return errors;
        }

        return errors.substring(0, errors.length() - 1);
    }

    /**
     * Integer division drops the milliseconds, so 12999 ms gives "12".
     */
    public static String getUnixTimestamp() {
        return Long.toString(System.currentTimeMillis() / 1000);
    }

    /**
     * Accepts whatever Double.parseDouble accepts, including surrounding whitespace, "NaN" and
     * "Infinity". A null argument throws NullPointerException, which is not caught here.
     */
    public static boolean isNumeric(String str)
    {
        try
        {
            double d = Double.parseDouble(str);
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

    /**
     * The caller must cast the result to outClass, because the return type is Object.
     */
    public static Object jsonToJava(String json, Class outClass) {
        return JSONParser.getInstance().getParser().fromJson(json, outClass);
    }

    /**
     * Walks only one level. For each top-level value that is a JSON object, any child whose string
     * form is "null" or empty is replaced by an array of the given colors. Top-level scalars and
     * deeper nesting are left untouched. Malformed JSON throws JSONException.
     */
    public static Object jsonThemeNullFilteredToJava(String json, Class outClass, ArrayList<Integer> colors) throws JSONException {

        JSONObject jsonObject = new JSONObject(json);

        Iterator keyIterator = jsonObject.keys();

        while(keyIterator.hasNext()) {
            String key = (String) keyIterator.next();

            if (jsonObject.get(key) instanceof JSONObject) {

                Iterator iterator = ((JSONObject) jsonObject.get(key)).keys();

                while(iterator.hasNext()) {
                    String colorsKey = (String) iterator.next();
                    String color = ((JSONObject) jsonObject.get(key)).get(colorsKey).toString();
                    // A JSON null prints as "null", so both it and the literal string "null" are
                    // replaced.
                    if (color.equals("null") || color.equals("")) {
                        ((JSONObject) jsonObject.get(key)).put(colorsKey, new JSONArray(colors));
                    }
                }
            }
        }

        return jsonToJava(jsonObject.toString(), outClass);
    }

    /**
     * Delimiters are quoted, so they match literally. The lazy group takes the shortest span, "."
     * stops at line breaks, and empty captures are dropped, so "[a][][b]" with "[" and "]" yields
     * [a, b].
     */
    public static ArrayList<String> getTextBetween(String content, String start, String end) {

        ArrayList<String> matchList = new ArrayList<String>();

        Pattern patt = Pattern.compile(Pattern.quote(start) + "(.*?)" + Pattern.quote(end));
        Matcher match = patt.matcher(content);

        while (match.find()) {
            String match2 = match.group(1);

            if(match2 != null && !match2.isEmpty()){
                matchList.add(match2);
            }
        }

        return matchList;
    }

    /**
     * 1609.344 is meters per international mile, so 3218.688 m gives 2.0.
     */
    public static double ConvertMetersToMiles(double meters){
        return meters / 1609.344;
    }

    /**
     * Inverse of ConvertMetersToMiles: 2 miles gives 3218.688 m.
     */
    public static double ConvertMilesToMeters(double miles){
        return miles * 1609.344;
    }
}
