/*
 * String helpers: joining a list with a delimiter, trimming a set of characters from either end,
 * capitalising the first letter, and checking that a Gson element is an array holding only JSON
 * strings.
 */
package com.galterix.rewandroid.util;

import com.google.gson.JsonElement;

import java.util.ArrayList;

public class StringUtil {

    /**
     * Returns null for an empty list; otherwise each element but the last is appended with a
     * trailing delimiter, and the last is trimmed and appended with none.
     */
    public static String implode(String delimiter, ArrayList<String> values) {
        String implodedString = null;
        if (values.size() > 0) {
            StringBuilder sb = new StringBuilder();
            int max = values.size()-1;
            String rv = "";
            for (int i=0; i < max; i++) {
                rv = values.get(i);
                // Empty strings also match, so they are skipped too; e.g. ["a", " ", "b"] with ","
                // gives "a,b", but a blank last element leaves a trailing delimiter, as in "a,".
                if(!rv.matches(" *")) { // skip values made up of only spaces
                    sb.append(rv).append(delimiter);
                }
            }
            String lastStringAdd = values.get(max).trim();
            sb.append(lastStringAdd); //adds the last element after trimming.
            implodedString = sb.toString();
        }
        return implodedString;
    }

    public static String strip(String value, String valueToStrip) {
        // Strips from the start first and then from the end; a null valueToStrip trims whitespace
        // instead.
        if (value.isEmpty()) return value; // quick return for empty
        return stripEnd(stripStart(value, valueToStrip), valueToStrip);
    }

    public static String stripStart(String str, String stripChars) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return str;
        }
        int start = 0;
        // A null set means whitespace and an empty set means nothing to strip; otherwise any
        // character found in stripChars is removed, so stripStart("xxabx", "x") gives "abx".
        if (stripChars == null) {
            while ((start != strLen) && Character.isWhitespace(str.charAt(start))) {
                start++;
            }
        } else if (stripChars.isEmpty()) {
            return str;
        } else {
            while ((start != strLen) && (stripChars.indexOf(str.charAt(start)) != -1)) {
                start++;
            }
        }
        return str.substring(start);
    }

    public static String stripEnd(String str, String stripChars) {
        int end;
        if (str == null || (end = str.length()) == 0) {
            return str;
        }

        if (stripChars == null) {
            while ((end != 0) && Character.isWhitespace(str.charAt(end - 1))) {
                end--;
            }
        } else if (stripChars.isEmpty()) {
            return str;
        } else {
            // Walks end back while the last kept character is in the set; e.g. "xxabx" with "x"
            // stops at end 4, giving "xxab".
            while ((end != 0) && (stripChars.indexOf(str.charAt(end - 1)) != -1)) {
                end--;
            }
        }
        return str.substring(0, end);
    }

    public static String upperCaseFirst(String toUpperCase) {
        // Needs at least one character, since substring(0, 1) throws on an empty string.
        return toUpperCase.substring(0, 1).toUpperCase() + toUpperCase.substring(1);
    }

    public static boolean isStringArray(JsonElement jsonElement) {
        if (jsonElement.isJsonArray()) {
            // Any element that is an object, array, null, number or boolean makes the result
            // false; an empty array gives true.
            for (JsonElement option : jsonElement.getAsJsonArray()) {
                if (option.isJsonPrimitive()) {
                    if (!option.getAsJsonPrimitive().isString()) return false;
                } else {
                    return false; // if not primitive then fail
                }
            }
            return true;
        } else {
            return false;
        }
    }

}
