package com.branovex.utils;

import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Text formatting used by the player SDK (logs, debug overlay, settings labels).
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static String format(Locale locale, String format, Object... args) {
        return String.format(locale, format, args);
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    public static String join(Iterable<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            Iterator<?> it = items.iterator();
            while (it.hasNext()) {
                sb.append(it.next());
                if (it.hasNext()) {
                    sb.append(separator);
                }
            }
        }
        return sb.toString();
    }

    /**
     * @return the bit rate in the largest unit that keeps it at or above 1: "850 bps", "320 kbps", "4.50 Mbps".
     */
    public static String stringForBitrate(long bitsPerSecond) {
        if (bitsPerSecond < 0) {
            return "-";
        }
        if (bitsPerSecond < 1000) {
            return bitsPerSecond + " bps";
        }
        if (bitsPerSecond < 1000 * 1000) {
            return format(Locale.ENGLISH, "%d kbps", bitsPerSecond / 1000);
        }
        if (bitsPerSecond < 1000L * 1000 * 1000) {
            return format(Locale.ENGLISH, "%.2f Mbps", bitsPerSecond / 1e6);
        }
        return format(Locale.ENGLISH, "%.2f Gbps", bitsPerSecond / 1e9);
    }

    /**
     * @return the size in binary units: "512 B", "1.50 KB", "3.25 MB", "1.00 GB".
     */
    public static String stringForComputerSize(long bytes) {
        if (bytes < 0) {
            return "-";
        }
        if (bytes < 1024) {
            return bytes + " B";
        }
        final String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return format(Locale.ENGLISH, "%.2f %s", value, units[unit]);
    }

    /**
     * @return the duration as "M:SS" or, from one hour, "H:MM:SS"; negative values get a leading "-".
     */
    public static String stringForTime(long duration, TimeUnit unit) {
        long ms = unit.toMillis(duration);
        return stringForTimeMs(ms, false, false);
    }

    /**
     * @param timeMs      the time in milliseconds.
     * @param forceHours  always show the hours field.
     * @param showMillis  append the milliseconds (".SSS").
     * @return the time as "[H:]MM:SS[.SSS]" ("M:SS" when under an hour and hours are not forced).
     */
    public static String stringForTimeMs(long timeMs, boolean forceHours, boolean showMillis) {
        String sign = timeMs < 0 ? "-" : "";
        long abs = Math.abs(timeMs);
        long millis = abs % 1000;
        long totalSeconds = abs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        String s;
        if (hours > 0 || forceHours) {
            s = format(Locale.ENGLISH, "%s%d:%02d:%02d", sign, hours, minutes, seconds);
        } else {
            s = format(Locale.ENGLISH, "%s%d:%02d", sign, minutes, seconds);
        }
        if (showMillis) {
            s += format(Locale.ENGLISH, ".%03d", millis);
        }
        return s;
    }
}
