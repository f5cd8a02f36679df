/*
 * Formats a Date in the China locale as a yyyy-MM-dd day or a 24-hour HH:mm time, building a new
 * SimpleDateFormat on each call.
 */
package com.telrenor.adm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String getDate2String(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static String getHourString(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
    }
}
