/*
 * Base for entities filled from a database cursor, with shared date format masks and parsing
 * helpers that treat null or empty text as no date.
 */
package com.zendavan.tiamarucamobile.base;

import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseEntity {

    public static transient String DATE_FORMAT          = "dd/MM/yy";
    public static transient String DATETIME_FORMAT      = "dd-MM-yyyy HH:mm:ss";
    public static transient String DATETIME_FORMAT_SQL  = "yyyy-MM-dd HH:mm:ss";
    public static transient String DATE_FORMAT_SQL  = "yyyy-MM-dd";

    protected transient SimpleDateFormat _sdf = new SimpleDateFormat(DATETIME_FORMAT, Locale.getDefault());

    public abstract void fillFromCursor(Cursor pCursor) throws Exception;
    protected Date stringToDate(String inDate) throws ParseException {
        if(inDate == null || inDate.length() == 0) return null;
        return _sdf.parse(inDate);
    }
    /**
     * Replaces the shared _sdf with the given mask before parsing, so later calls to the
     * one-argument stringToDate on this entity use that mask too. Empty input returns before the
     * replacement happens.
     */
    protected Date stringToDate(String inDate, String sdfMask) throws ParseException {
        Date d = null;
        if(inDate == null || inDate.length() == 0) return d;
        _sdf = new SimpleDateFormat(sdfMask, Locale.getDefault());
        d = _sdf.parse(inDate);
        return d;
    }
}
