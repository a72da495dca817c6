/*
 * Parses loosely typed form values: numbers into integer strings, and yes/no style text into
 * Booleans.
 */
package com.galterix.formlibrary.utils.form;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FormParseUtil {

    private static final Set<String> trueSet = new HashSet<>(Arrays.asList("1", "true", "yes"));
    private static final Set<String> falseSet = new HashSet<>(Arrays.asList("0", "false", "no"));

    public static String toIntegerString(Object number){
        if(number instanceof Number) {
            // Fractions truncate toward zero, so 3.9 gives "3"; values that are not numbers use
            // toString.
            return Integer.valueOf(((Number) number).intValue()).toString();
        }
        else {
            return number.toString();
        }
    }

    public static Boolean stringToBool(String input){

        // Case is ignored, so YES gives true. A null input throws NullPointerException, and text
        // outside both sets throws IllegalArgumentException.
        String inputLower = input.toLowerCase();

        if (trueSet.contains(inputLower))
            return true;
        else if (falseSet.contains(inputLower))
            return false;
        else
            throw new IllegalArgumentException(inputLower + " is not a boolean.");
    }

}
