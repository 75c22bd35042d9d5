/*
 * Parses server dates such as "Sun, 06 Nov 1994 08:49:37 GMT" into epoch milliseconds. Locale.US
 * makes day and month names match on any device.
 */
package com.branovex.android.utils;

import com.google.android.exoplayer2.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateUtils {
    private static final String TAG = "DateUtils";

    private static final SimpleDateFormat DATE_FORMAT_SERVER_DATE = new SimpleDateFormat(
            "EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

    private DateUtils() {
    }

    public static long parseServerDate(String date) {
        try {
            return DATE_FORMAT_SERVER_DATE.parse(date).getTime();
        } catch (Exception e) {
            Log.w(TAG, "Could not parse origin Date: " + e);
        }

        // -1 signals any failure, including null input.
        return -1L;
    }
}
