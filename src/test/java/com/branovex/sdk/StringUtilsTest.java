/*
 * Pins the exact text StringUtils produces for bitrates, byte sizes and durations, with one
 * assertion per case.
 */
package com.branovex.sdk;

import static org.junit.Assert.assertEquals;

import com.branovex.utils.StringUtils;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

/** The formats of com.branovex.utils.StringUtils as the debug overlay and settings show them. */
public class StringUtilsTest {

    @Test
    public void bitrates() {
        assertEquals("850 bps", StringUtils.stringForBitrate(850));
        // 320,500 bps shows as 320 kbps, so the kbps step prints no fraction and does not round
        // this half up; Mbps keeps two decimals.
        assertEquals("320 kbps", StringUtils.stringForBitrate(320_500));
        assertEquals("4.50 Mbps", StringUtils.stringForBitrate(4_500_000));
    }

    @Test
    public void sizes() {
        assertEquals("512 B", StringUtils.stringForComputerSize(512));
        // Sizes step by 1024, so 1536 bytes is 1.50 KB.
        assertEquals("1.50 KB", StringUtils.stringForComputerSize(1536));
        assertEquals("3.00 MB", StringUtils.stringForComputerSize(3L * 1024 * 1024));
    }

    @Test
    public void times() {
        assertEquals("1:05", StringUtils.stringForTime(65, TimeUnit.SECONDS));
        // 3,661,000,000 µs is 3661 s, which needs an hour field, while 65 s shows as minutes and
        // seconds only.
        assertEquals("1:01:01", StringUtils.stringForTime(3_661_000_000L, TimeUnit.MICROSECONDS));
        assertEquals("0:02.345", StringUtils.stringForTimeMs(2345, false, true));
        // Setting the second flag forces the hour field, and setting the third adds milliseconds;
        // with only the second set, 2345 ms shows 02 seconds.
        assertEquals("0:00:02", StringUtils.stringForTimeMs(2345, true, false));
        assertEquals("-0:05", StringUtils.stringForTimeMs(-5000, false, false));
    }
}
