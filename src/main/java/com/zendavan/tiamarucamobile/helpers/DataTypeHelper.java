package com.zendavan.tiamarucamobile.helpers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Esta clase ayuda a convertir Tipos de Datos.
 */
public class DataTypeHelper {

    /// <summary>
    /// Convierte un int a un String.
    /// </summary>
    /// <param name="anInt">int de entrada.</param>
    /// <returns>String de salida.</returns>
    public static String intToString(int anInt) {
        return Integer.toString(anInt);
    }

    /// <summary>
    /// Convierte un int a un String.
    /// </summary>
    /// <param name="anInt">int de entrada.</param>
    /// <returns>String de salida.</returns>
    public static String intToString(int anInt, String defaultValue) {
        // Zero maps to defaultValue, so a real 0 never shows as "0" through this overload.
        return anInt != 0 ? Integer.toString(anInt) : defaultValue;
    }
    /// <summary>
    /// Convierte un STring a un int.
    /// </summary>
    /// <param name="aString">String de entrada.</param>
    /// <returns>int de salida.</returns>
    public static int stringToInt(String aString) {
        // Throws NumberFormatException for null, blank, padded or non-numeric input.
        return Integer.parseInt(aString);
    }

    /// <summary>
    /// Convierte un STring a un int.
    /// </summary>
    /// <param name="aString">String de entrada.</param>
    /// <returns>int de salida.</returns>
    public static Integer stringToInt(String aString, Integer defaultValue) {
        // Only null or blank returns defaultValue. The check trims but the parse does not, so " 5"
        // still throws NumberFormatException.
        return aString == null || aString.trim().length() == 0 ? defaultValue : Integer.valueOf(Integer.parseInt(aString));
    }

    /// <summary>
    /// Convierte un float a un String.
    /// </summary>
    /// <param name="aFloat">float de entrada.</param>
    /// <returns>String de salida.</returns>
    public static String floatToString(float aFloat) {
        // Rounds to two decimals in the default locale, so 3.14159f becomes "3.14" or "3,14"
        // depending on the device.
        return String.format("%.2f", aFloat);
    }
    /// <summary>
    /// Convierte un float a un String.
    /// </summary>
    /// <param name="aFloat">float de entrada.</param>
    /// <returns>String de salida.</returns>
    public static String floatToString(float aFloat, String defaultValue) {
        // Zero, including -0.0f, returns defaultValue.
        return aFloat != 0 ? String.format("%.2f", aFloat) : defaultValue;
    }

    /// <summary>
    /// Convierte un STring a un float.
    /// </summary>
    /// <param name="aString">String de entrada.</param>
    /// <returns>float de salida.</returns>
    public static Float stringToFloat(String aString, Float defaultValue) throws ParseException {
        if(aString == null || aString.trim().length() == 0)
            return defaultValue;
        // Commas are taken as decimal separators, so "1,5" and "1.5" both give 1.5f.
        aString = aString.replace(',', '.');
        // The symbols are set explicitly so parsing does not follow the device locale.
        DecimalFormat df = new DecimalFormat();
        DecimalFormatSymbols dfSymbols = new DecimalFormatSymbols();
        dfSymbols.setDecimalSeparator('.');
        dfSymbols.setGroupingSeparator(',');
        df.setDecimalFormatSymbols(dfSymbols);
        // parse reads the longest numeric prefix, so "12abc" gives 12. Text with no leading number
        // throws ParseException.
        Number value = df.parse(aString);
        return value.floatValue();
    }

    /// <summary>
    /// Convierte un String con fecha y hora en un string con formato dd/MM/yy
    /// </summary>
    /// <param name="fromDateTime">String de entrada.</param>
    /// <param name="fromFormat">Formato del String de entrada.</param>
    /// <returns>String de salida.</returns>
    public static String datetimeStringToDateString(String fromDateTime, String fromFormat) throws ParseException {
        // Empty input returns "". Whitespace-only input is not trimmed and reaches parse, which
        // throws ParseException.
        if(fromDateTime == null || fromDateTime.length() == 0) return "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fromFormat);
        Date newDate = simpleDateFormat.parse(fromDateTime);
        // yy keeps only the last two digits of the year.
        simpleDateFormat = new SimpleDateFormat("dd/MM/yy");
        return simpleDateFormat.format(newDate);
    }

    /// <summary>
    /// Convierte un String con fecha y hora en un string con formato
    /// </summary>
    /// <param name="fromDateTime">String de entrada.</param>
    /// <param name="fromFormat">Formato del String de entrada.</param>
    /// <param name="toFormat">Formato del String de salida.</param>
    /// <returns>String de salida.</returns>
    public static String datetimeStringToDateString(String fromDateTime, String fromFormat, String toFormat) throws ParseException {
        if(fromDateTime == null || fromDateTime.length() == 0) return "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fromFormat);
        Date newDate = simpleDateFormat.parse(fromDateTime);
        simpleDateFormat = new SimpleDateFormat(toFormat);
        return simpleDateFormat.format(newDate);
    }
    /// <summary>
    /// Convierte un String con fecha y hora en un string con formato
    /// </summary>
    /// <param name="fromDateTime">String de entrada.</param>
    /// <param name="fromFormat">Formato del String de entrada.</param>
    /// <param name="toFormat">Formato del String de salida.</param>
    /// <param name="defaultValue">Valor devuelto si la entrada esta vacia.</param>
    /// <returns>String de salida.</returns>
    public static String datetimeStringToDateString(String fromDateTime, String fromFormat, String toFormat, String defaultValue) throws ParseException {
        // Empty input returns defaultValue instead of "".
        if(fromDateTime == null || fromDateTime.length() == 0) return defaultValue;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fromFormat);
        Date newDate = simpleDateFormat.parse(fromDateTime);
        simpleDateFormat = new SimpleDateFormat(toFormat);
        return simpleDateFormat.format(newDate);
    }
    /// <summary>
    /// Indica si un String es nulo o esta vacio.
    /// </summary>
    /// <param name="aString">String de entrada.</param>
    /// <returns>true si el String es nulo o vacio.</returns>
    public static boolean stringIsEmpty(String aString) {
        // Whitespace-only input counts as empty.
        return aString == null || aString.trim().length() == 0;
    }

    public static String dateToString(Date date, String format) {
        // A null date yields "" rather than throwing.
        if(date == null)
            return "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date.getTime());
    }

}
