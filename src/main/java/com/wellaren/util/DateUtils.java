/*
 * Formats a date as the device's date format, then its time format, joined by a space, with both
 * shown in the given time zone instead of the device's.
 */
package com.wellaren.util;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtils {
    /**
     * The date and time in the device's formats, in the given time zone.
     */
    public static String formatDate(Context context, Date date, TimeZone timeZone) {
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        // Both formatters get the zone; setting only one would show the date in one zone and the
        // time in the device's default zone.
        dateFormat.setTimeZone(timeZone);
        timeFormat.setTimeZone(timeZone);
        return dateFormat.format(date) + " " + timeFormat.format(date);
    }
}
