/*
 * Static helpers that turn player values into short strings for debug output, plus one that
 * derives a display color from a format. Most of them return an empty string or a fallback label
 * when a value is missing or out of range, so callers can append the result directly.
 */
package com.branovex.sdk.debug;

import android.graphics.Color;

import com.branovex.utils.StringUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.util.Formatter;
import java.util.Locale;

public class Utils {

    static String dataTypeToString(int dataType) {
        switch (dataType) {
            case C.DATA_TYPE_UNKNOWN:
                return "unknown";
            case C.DATA_TYPE_MANIFEST:
                return "manifest";
            case C.DATA_TYPE_MEDIA:
                return "media";
            case C.DATA_TYPE_MEDIA_INITIALIZATION:
                return "media-init";
            case C.DATA_TYPE_DRM:
                return "drm";
            case C.DATA_TYPE_TIME_SYNCHRONIZATION:
                return "time-sync";
            default:
                break;
        }
        // An unlisted type n gives "unknown-n", so unexpected values stay visible.
        return "unknown-" + dataType;
    }

    static String videoFormatToString(Format format) {
        String ret = "";
        // A null format, or one without a positive width and height, gives "".
        if (format != null && format.width > 0 && format.height > 0) {
            ret = format.width + "x" + format.height
                    + " @ " + StringUtils.stringForBitrate(format.bitrate);
        }
        return ret;
    }

    static String mediaTimesToString(long startTimeMs, long endTimeMs) {
        String ret = "";
        // A negative start gives ""; an end of 0 or less is left off, so only the start time is
        // shown.
        if (startTimeMs >= 0) {
            ret = StringUtils.stringForTimeMs(startTimeMs, false, true);
            if (endTimeMs > 0) {
                ret += "-" + StringUtils.stringForTimeMs(endTimeMs, false, true);
            }
        }
        return ret;
    }

    static String rangeRequestToString(DataSpec dataSpec) {
        String ret = "";
        // Position 100 with length 50 gives "100-149", end inclusive; an unset length gives
        // "100-"; position 0 with unset length gives "".
        if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
            ret = dataSpec.position + "-";
            if (dataSpec.length != C.LENGTH_UNSET) {
                ret += (dataSpec.position + dataSpec.length - 1);
            }
        }
        return ret;
    }

    static String millisecondTimeToString(long time) {
        StringBuilder mStringBuilder = new StringBuilder();
        // The default locale decides how the formatter prints digits.
        Formatter mFormatter = new Formatter(mStringBuilder, Locale.getDefault());
        // 3,723,456 ms gives 3723 s, that is 1 h, 2 min, 3 s and 456 ms, printed "01:02:03.456";
        // under an hour the hour field is dropped, as in "02:03.456".
        long totalSeconds = time / 1000;
        long milliSeconds = time % 1000;
        if (totalSeconds < 0) {
            mStringBuilder.append("-");
            totalSeconds = Math.abs(totalSeconds);
        }
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        if (hours > 0) {
            return mFormatter.format("%02d:%02d:%02d.%03d", hours, minutes, seconds, milliSeconds)
                    .toString();
        } else {
            return mFormatter.format("%02d:%02d.%03d", minutes, seconds, milliSeconds).toString();
        }
    }

    static void append(String name, Object value, StringBuilder builder) {
        // Appends " name:value" only when the value is non-null and its string form is not empty.
        String valueStr = value == null ? null : value.toString();
        if (value != null && !valueStr.isEmpty()) {
            builder.append(" ");
            builder.append(name);
            builder.append(":");
            builder.append(valueStr);
        }
    }

    static void append(String value, StringBuilder builder) {
        if (value != null && !value.isEmpty()) {
            builder.append(" ");
            builder.append(value);
        }
    }

    /**
     * Generates a color based on the given formats.
     *
     * @return ARGB color with alpha 128
     */
    public static int format2Color(Format format) {
        // Equal width, height and bitrate give the same key and so the same color; the red, green
        // and blue parts come from bits 16–23, 8–15 and 0–7 of the key's hash.
        String key = StringUtils.format(Locale.ENGLISH, "%dx%d@%d", format.width, format.height, format.bitrate);
        int hashCode = key.hashCode();
        return Color.argb(128, Color.red(hashCode), Color.green(hashCode), Color.blue(hashCode));
    }


    static String decoderCountersToString(DecoderCounters decoderCounters) {
        return "Init Count " + decoderCounters.decoderInitCount
                + ", Release Count " + decoderCounters.decoderReleaseCount
                + ", Dropped Out-Buffers " + decoderCounters.droppedBufferCount
                + ", Dropped to i-Frames " + decoderCounters.droppedToKeyframeCount
                + ", Dropped Max Consecutive Buffer " + decoderCounters.maxConsecutiveDroppedBufferCount
                + ", Input Buffer " + decoderCounters.inputBufferCount
                + ", Output Buffer " + decoderCounters.renderedOutputBufferCount
                + ", Skipped Input Buffer " + decoderCounters.skippedInputBufferCount
                + ", Skipped Output Buffer " + decoderCounters.skippedOutputBufferCount;
    }

    /**
     * Ids 0 to 4 map to names; any other id gives "unknown".
     */
    static String trackIdToString(int id) {
        String ret = "unknown";
        switch (id) {
            case 0:
                ret = "video";
                break;
            case 1:
                ret = "audio";
                break;
            case 2:
                ret = "text";
                break;
            case 3:
                ret = "meta-data";
                break;
            case 4:
                ret = "audio-dts";
                break;
            default:
                break;
        }
        return ret;
    }
}
