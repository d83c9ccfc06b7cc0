/*
 * Formats a Date as year-month-day, building a new formatter on each call so that no
 * SimpleDateFormat instance is ever shared between threads.
 */
package com.dji.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /** The day of date, as 2015-06-30. */
    public static String format(Date date) {
        // Locale.US keeps the digits ASCII whatever the device locale, so the result has the form
        // 2015-06-30 everywhere.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
