/*
 * Static helpers for ExoPlayer track type constants. One turns a type into a readable name for
 * logs, and the other maps a type to the ordinal of the SDK's renderer plugin type.
 */
package com.branovex.android.utils;

import com.branovex.android.player.TrackRendererPlugin;
import com.google.android.exoplayer2.C;

/**
 * Names and conversions of ExoPlayer track types.
 */
public final class TrackTypeUtils {
    private TrackTypeUtils() {
    }

    public static String getExoTrackTypeString(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_DEFAULT:
                return "default";
            case C.TRACK_TYPE_AUDIO:
                return "audio";
            case C.TRACK_TYPE_VIDEO:
                return "video";
            case C.TRACK_TYPE_TEXT:
                return "text";
            case C.TRACK_TYPE_METADATA:
                return "metadata";
            case C.TRACK_TYPE_CAMERA_MOTION:
                return "camera motion";
            case C.TRACK_TYPE_NONE:
                return "none";
            default:
                // Unlisted types at or above C.TRACK_TYPE_CUSTOM_BASE print as "custom (n)", and
                // all others print as "unknown (n)", with the number included either way.
                return trackType >= C.TRACK_TYPE_CUSTOM_BASE ? "custom (" + trackType + ")" : "unknown (" + trackType + ")";
        }
    }

    /** The SDK renderer type (ordinal of {@link TrackRendererPlugin.Type}) of an ExoPlayer track type, or -1. */
    public static int convertExoTrackTypeToRendererTrackType(int trackType) {
        // Only video, audio, text and metadata are mapped.
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return TrackRendererPlugin.Type.Video.ordinal();
            case C.TRACK_TYPE_AUDIO:
                return TrackRendererPlugin.Type.Audio.ordinal();
            case C.TRACK_TYPE_TEXT:
                return TrackRendererPlugin.Type.Subtitle.ordinal();
            case C.TRACK_TYPE_METADATA:
                // Metadata tracks are handled by the Other renderer type.
                return TrackRendererPlugin.Type.Other.ordinal();
            default:
                // Default, camera motion, none and custom types all return -1, which callers must
                // handle as no renderer type.
                return -1;
        }
    }
}
