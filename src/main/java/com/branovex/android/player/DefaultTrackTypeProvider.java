/*
 * Classifies a format by its MIME type, falling back first to its codecs and then to its frame
 * size. It builds group types as bit sets of track types and gives each track type a weight.
 */
package com.branovex.android.player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

/**
 * Track types from the format's MIME types; groups collect the bits of their formats' types;
 * video weighs most, then audio, then text.
 */
public class DefaultTrackTypeProvider implements TrackTypeProvider {
    @Override
    public int getTrackType(Format format) {
        String mime = format.sampleMimeType != null ? format.sampleMimeType : format.containerMimeType;
        int type = MimeTypes.getTrackType(mime);
        // Codecs are consulted only when the MIME type gives no type, and a video codec wins over
        // an audio one.
        if (type == C.TRACK_TYPE_UNKNOWN && format.codecs != null) {
            if (MimeTypes.getVideoMediaMimeType(format.codecs) != null) {
                type = C.TRACK_TYPE_VIDEO;
            } else if (MimeTypes.getAudioMediaMimeType(format.codecs) != null) {
                type = C.TRACK_TYPE_AUDIO;
            }
        }
        // A known width or height marks an otherwise unknown format as video.
        if (type == C.TRACK_TYPE_UNKNOWN && (format.width != Format.NO_VALUE || format.height != Format.NO_VALUE)) {
            type = C.TRACK_TYPE_VIDEO;
        }
        return type;
    }

    @Override
    public int getGroupType(int groupType, int trackType) {
        // Each track type sets bit 1 << type: audio (1) on an empty group gives 2, and adding
        // video (2) then gives 6. Negative types such as unknown leave the group unchanged.
        return trackType < 0 ? groupType : groupType | (1 << trackType);
    }

    @Override
    public float getTrackTypeWeight(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return 1f;
            case C.TRACK_TYPE_AUDIO:
                return 0.5f;
            case C.TRACK_TYPE_TEXT:
                return 0.25f;
            default:
                return 0f;
        }
    }
}
