/*
 * Small calendar utilities: shift a date by a number of days, read the current week number, year,
 * month and day, and build a number from the time of day. The week-based calls use Monday as the
 * first day and four minimum days in the first week.
 */
package com.zendavan.tiamarucamobile.helpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeHelper {
    public static Date addDays(Date fromDate, int days)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // Overflow rolls into the next month or year, e.g. 30 January plus 3 gives 2 February;
        // negative days go back, and the time of day is kept.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static int getWeekNumber() {
        int result = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // With Monday first and four minimum days, week 1 is the one holding the year's first
        // Thursday, so early January days can return 52 or 53.
        calendar.setMinimalDaysInFirstWeek(4);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        result = calendar.get(Calendar.WEEK_OF_YEAR);
        return result;
    }

    public static int getTimeStamp(int digits) {
        int result = 0;

        // hh is the 12-hour clock, so 10:05:07.123 in the morning or the evening both give
        // 100507123; the largest value, 125959999, fits in an int.
        SimpleDateFormat f = new SimpleDateFormat("hhmmssSSS");
        String dat = f.format(new Date());

        result = DataTypeHelper.stringToInt(dat);

        return  result;
    }

    public static int getCurrentYear(){
        int result = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        java.util.TimeZone.getDefault();
        // Fields are read in the EST zone, not the device zone, so near midnight the year can
        // differ from the local one.
        calendar.setTimeZone(java.util.TimeZone.getTimeZone("EST"));
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        result = calendar.get(Calendar.YEAR);
        return result;
    }

    public static int getCurrentMonth(){
        int result = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        java.util.TimeZone.getDefault();
        calendar.setTimeZone(java.util.TimeZone.getTimeZone("EST"));
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // Calendar.MONTH is zero-based: January returns 0, December 11.
        result = calendar.get(Calendar.MONTH);
        return result;
    }

    public static int getCurrentDay(){
        int result = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        java.util.TimeZone.getDefault();
        calendar.setTimeZone(java.util.TimeZone.getTimeZone("EST"));
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        result = calendar.get(Calendar.DAY_OF_MONTH);
        return result;
    }

}
