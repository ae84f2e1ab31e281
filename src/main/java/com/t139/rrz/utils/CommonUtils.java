/*
 * Formats a date as year-month-day with a fixed US locale, so the digits do not follow the device
 * language.
 */
package com.t139.rrz.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    // the server's sign-in date format
    public static String getFormatDate(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
    }
}
