/*
 * Formats dates by pattern in the US locale and gives elapsed time in whole seconds.
 */
package com.ixraro.cyisdk.mbi.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Whole seconds from startTime to endTime (both epoch milliseconds).
     */
    public static String getTimeExpend(long startTime, long endTime) {
        // Integer division truncates toward zero: 2999 ms gives "2", and -1500 ms gives "-1".
        return String.valueOf((endTime - startTime) / 1000);
    }
}
