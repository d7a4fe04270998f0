/*
 * Small string and number helpers: blank checks and rounding to two decimals.
 */
package com.zendavan.tiamarucamobile.helpers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringHelper {
    public static boolean isNullOrEmpty(String checkthis){
        if (checkthis == null || checkthis.trim().length() == 0){
            return true;
        }
        else{
            return false;
        }
    }

    public static float roundNumber(float value){
        // Fixed '.' separator so Float.valueOf can parse the result on any locale
        DecimalFormat twoDForm = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        // Example: 3.14159 formats as 3.14; values under 1 give a string such as .50, which
        // Float.valueOf still parses.
        return Float.valueOf(twoDForm.format(value));
    }

    public static String roundNumberToString(float value){
        // Uses the default locale's symbols, so the separator may be a comma.
        DecimalFormat twoDForm = new DecimalFormat("#.00");
        return twoDForm.format(value);
    }
}
