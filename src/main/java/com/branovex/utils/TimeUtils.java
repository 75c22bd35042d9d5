/*
 * Converts between seconds, milliseconds and microseconds; the downward conversions truncate
 * toward zero, e.g. 1,999 µs gives 1 ms and -1,999 µs gives -1 ms.
 */
package com.branovex.utils;

/**
 * Time unit conversions of the player SDK.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long us2ms(long us) {
        return us / 1000;
    }

    public static long ms2us(long ms) {
        return ms * 1000;
    }

    public static long s2ms(long s) {
        return s * 1000;
    }

    public static long ms2s(long ms) {
        return ms / 1000;
    }
}
