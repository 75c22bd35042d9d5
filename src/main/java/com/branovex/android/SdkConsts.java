/*
 * Collects the SDK's shared constants: fixed UUIDs, integer codes for track types, content types,
 * selection and filter reasons, seek and surface modes and flag sets, a long list of INTENT_*
 * string keys, subtitle MIME strings, and default configuration objects. Three helpers turn codes
 * into log-friendly strings, contentTypeToMimeType maps content codes to MIME strings, and
 * assertValidContentType rejects codes outside the content-type set. Every field is static and is
 * set up once when the class first loads, and the configuration defaults are built by constructors
 * or builders at that point. Most fields are final, but DEFAULT_BUFFER_CONFIGURATION is not. The
 * annotation types are source-retained markers, and only some of them list their allowed values
 * through IntDef.
 */
package com.branovex.android;

import android.graphics.Point;

import androidx.annotation.IntDef;

import com.branovex.android.adverts.AdSchedule;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.player.AudioAttributes;
import com.branovex.android.player.BufferConfiguration;
import com.branovex.android.player.LiveConfiguration;
import com.branovex.android.player.TrickplayConfiguration;
import com.branovex.android.player.VideoFilterConfiguration;

import com.google.android.exoplayer2.C;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.UUID;

/**
 * Global constants and helper methods
 *
 */

public class SdkConsts {
    /**
     * PLAYER_TYPE and PLAYER_NAME are different literals, differing in case and hyphenation, so
     * code that matches one text will not match the other.
     */
    public static final String PLAYER_TYPE = "BranoVex-SDK";
    public static final String PLAYER_NAME = "BranovexPlayer";

    /**
     * Each UUID is built from its most significant 64 bits (first argument) and least significant
     * 64 bits (second). The values are fixed at class load and compare equal to any UUID with the
     * same 128 bits. UUID is immutable, so sharing these static instances cannot change them.
     */
    public static final UUID WIDEVINE_UUID  = new UUID(-1301668207276963122L, -6645017420763422227L);
    public static final UUID WISEPLAY_UUID = new UUID(4422091961135677928L, -5169044695670406100L);
    public static final UUID PLAYREADY_UUID = new UUID(-7348484286925749626L, -6083546864340672619L);
    public static final UUID COMMON_PSSH_UUID = new UUID(1186680826959645954L, -5988876978535335093L);

    /**
     * @see #selectionReasonToString(int)
     */
    public final static int SELECTION_REASON_ABORT = 10100;
    /**
     * Sits one above SELECTION_REASON_ABORT. The switch in selectionReasonToString compiles only
     * because this value differs from every other case label there.
     */
    public final static int SELECTION_REASON_FRAME_DROP_EXCEED = 10101;
    /**
     * Holds the same int as SELECTION_REASON_ABORT (10100), not THUMBNAIL (4). Passing it to
     * selectionReasonToString therefore returns "Abort", and passing it to mediaTypeToString
     * returns "Custom[10100]".
     */
    public final static int TRACK_TYPE_THUMBNAIL = SELECTION_REASON_ABORT;
    public static final String SCHEME_ID_UTC_TIMING_ELEMENT_NTP = "urn:mpeg:dash:utc:ntp:2018";

    /**
     * A fixed non-empty literal, so code that only tests for null or empty strings accepts it like
     * any other id.
     */
    public static final String UNKNOWN_CUSTOMER_ID = "UNKNOWN";

    /**
     * This is a source-retained marker with no IntDef value list, so the compiler drops it and
     * lint has no allowed set to check against. The same holds for MediaType, DataType, AdType,
     * AdPosition, FastBitrateSwitching, AnalyticsSessionType and VideoCodecFilter.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectionReason {
    }

    /**
     * Builds human readable string for a track selection reason id
     */
    public static String selectionReasonToString(int trackSelectionReasonId) {
        // Checks the project's own reasons 10100 and 10101 alongside ExoPlayer's
        // C.SELECTION_REASON_* constants and a bare 5. Java requires every case label to be a
        // distinct compile-time constant, so none of them overlap. Any other id falls to the
        // default; for example, 42 gives "Unspecified[42]".
        switch (trackSelectionReasonId) {
            case SELECTION_REASON_ABORT:
                return "Abort";
            case SELECTION_REASON_FRAME_DROP_EXCEED:
                return "Framedrop";
            case C.SELECTION_REASON_INITIAL:
                return "Initial";
            case C.SELECTION_REASON_UNKNOWN:
                return "Unknown";
            case C.SELECTION_REASON_ADAPTIVE:
                return "Adaptive";
            case C.SELECTION_REASON_MANUAL:
                return "Manual";
            case C.SELECTION_REASON_TRICK_PLAY:
                return "Trickplay";
            // No named constant backs this label, so only the exact int 5 yields "Network".
            case 5:
                return "Network";
            default: {
                return "Unspecified[" + trackSelectionReasonId + "]";
            }
        }
    }

    /**
     * String representation of a filter reason bitmask
     */
    public static String filterReasonToString(@FilterReason final int filterReason) {
        // The raw mask always leads the result. One bracketed tag is then appended for each set
        // flag, in the order of the checks below rather than bit order. For example, 2|16 = 18
        // gives "Reason [18] [Blacklisted] [No codec]", 12 gives "Reason [12] [Exceed max viewport
        // pixels] [HD not permitted]", and 0 gives just "Reason [0]".
        String result = "Reason [" + filterReason + "]";
        // Each test masks one single-bit flag and compares the result with the flag itself. Bits
        // outside the ten flags, such as 1, show only in the numeric prefix. A negative mask like
        // -1 has every bit set and gets all ten tags.
        if ((filterReason & SdkConsts.FILTER_REASON_BLACKLISTED) == SdkConsts.FILTER_REASON_BLACKLISTED) {
            result += " [Blacklisted]";
        }
        if ((filterReason & SdkConsts.FILTER_REASON_EXCEED_MAX_PIXELS) == SdkConsts.FILTER_REASON_EXCEED_MAX_PIXELS) {
            result += " [Exceed max viewport pixels]";
        }
        if ((filterReason & SdkConsts.FILTER_REASON_HD_NOT_PERMITTED) == SdkConsts.FILTER_REASON_HD_NOT_PERMITTED) {
            result += " [HD not permitted]";
        }
        if ((filterReason & SdkConsts.FILTER_REASON_NO_CODEC) == SdkConsts.FILTER_REASON_NO_CODEC) {
            result += " [No codec]";
        }
        // Bitrate (64) is tested before framerate (32), and height (256) before width (128), so
        // tag order does not follow numeric order.
        if ((filterReason & SdkConsts.FILTER_REASON_BITRATE) == SdkConsts.FILTER_REASON_BITRATE) {
            result += " [Bitrate is not allowed]";
        }
        if ((filterReason & SdkConsts.FILTER_REASON_FRAMERATE) == SdkConsts.FILTER_REASON_FRAMERATE) {
            result += " [Framerate is not allowed]";
        }
        if ((filterReason & SdkConsts.FILTER_REASON_HEIGHT) == SdkConsts.FILTER_REASON_HEIGHT) {
            result += " [Height is not allowed]";
        }
        if ((filterReason & SdkConsts.FILTER_REASON_WIDTH) == SdkConsts.FILTER_REASON_WIDTH) {
            result += " [Width is not allowed]";
        }
        if ((filterReason & SdkConsts.FILTER_REASON_PIXELS) == SdkConsts.FILTER_REASON_PIXELS) {
            result += " [Pixels value is not allowed]";
        }
        if ((filterReason & SdkConsts.FILTER_REASON_CUSTOM) == SdkConsts.FILTER_REASON_CUSTOM) {
            result += " [Custom filter rule]";
        }
        return result;
    }

    /**
     * String representation of track types
     */
    public static String mediaTypeToString(final int trackType) {
        // Names the five media-type codes 0 to 4 declared below. Any other value, including
        // negatives, returns "Custom[n]"; for example, 7 gives "Custom[7]".
        switch (trackType) {
            case VIDEO:
                return "Video";
            case AUDIO:
                return "Audio";
            case TEXT:
                return "Text";
            case OTHER:
                return "Other";
            case THUMBNAIL:
                return "Thumbnail";

            default: {
                return "Custom[" + trackType + "]";
            }
        }

    }

    public final static int DISABLED_TRACK = -1;

    public final static int PREFFERED_TRACK = -2;


    /**
     * This is -1, the same number as DISABLED_TRACK, CONTENT_TYPE_UNKNOWN, UNKNOWN_TIME_MS and
     * other -1 sentinels here. A bare -1 cannot be told apart without knowing which field it came
     * from.
     */
    public final static int LENGTH_UNBOUNDED = -1;


    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
    }

    /**
     * Media-type codes run 0 to 4 with no gaps and are exactly the values mediaTypeToString names.
     */
    public final static int VIDEO = 0;


    public final static int AUDIO = 1;


    public final static int TEXT = 2;


    public final static int OTHER = 3;


    public final static int THUMBNAIL = 4;


    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType {
    }

    /**
     * @hide
     */
    @IntDef({
            // Lint checks parameters marked ContentType against these seven values at build time
            // only. At runtime the check is left to assertValidContentType.
            CONTENT_TYPE_HLS,
            CONTENT_TYPE_DASH,
            CONTENT_TYPE_SMOOTHSTREAMING,
            CONTENT_TYPE_MP4,
            CONTENT_TYPE_UNKNOWN,
            CONTENT_TYPE_HYBRID_AD,
            CONTENT_TYPE_IPTV
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentType {
    }

    /**
     * Content-type numbers do not follow declaration order: DASH is 0, HLS 1, SmoothStreaming 2,
     * MP4 3, IPTV 4, hybrid ad 5 and unknown -1. Code that stores or compares them must use these
     * numbers.
     */
    public final static int CONTENT_TYPE_HLS = 1;


    public final static int CONTENT_TYPE_DASH = 0;

    public final static int CONTENT_TYPE_IPTV = 4;

    public final static int CONTENT_TYPE_SMOOTHSTREAMING = 2;

    public final static int CONTENT_TYPE_MP4 = 3;

    public final static int CONTENT_TYPE_UNKNOWN = -1;
    public final static int CONTENT_TYPE_HYBRID_AD = 5;


    /**
     * @hide
     */
    public static void assertValidContentType(@ContentType int contentType) {
        // Accepts exactly the seven ContentType codes, so -1 through 5 pass. Anything else, such
        // as 6 or -2, throws IllegalArgumentException. On success the method returns nothing and
        // changes no state.
        if (contentType != CONTENT_TYPE_HLS
                && contentType != CONTENT_TYPE_DASH
                && contentType != CONTENT_TYPE_SMOOTHSTREAMING
                && contentType != CONTENT_TYPE_MP4
                && contentType != CONTENT_TYPE_UNKNOWN
                && contentType != CONTENT_TYPE_HYBRID_AD
                && contentType != CONTENT_TYPE_IPTV) {
            throw new IllegalArgumentException("Unknown content type: '" + contentType + "'. Please use one of SdkConsts.CONTENT_TYPE_UNKNOWN, SdkConsts.CONTENT_TYPE_DASH, SdkConsts.CONTENT_TYPE_HLS, SdkConsts.CONTENT_TYPE_SMOOTHSTREAMING, or SdkConsts.CONTENT_TYPE_MP4");
        }
    }


    /**
     * @hide
     */
    public static String contentTypeToMimeType(@ContentType int contentType) {
        // Only four codes map to a MIME string. CONTENT_TYPE_UNKNOWN, CONTENT_TYPE_HYBRID_AD,
        // CONTENT_TYPE_IPTV and any int not in the set reach the default and return null, so
        // callers must handle a null result. The input is not validated here.
        switch (contentType) {
            case CONTENT_TYPE_HLS:
                return "application/x-mpegURL";
            case CONTENT_TYPE_DASH:
                return "application/dash+xml";
            case CONTENT_TYPE_SMOOTHSTREAMING:
                return "application/vnd.ms-sstr+xml";
            case CONTENT_TYPE_MP4:
                return "video/mp4";
            default:
                return null;
        }
    }

    /**
     * @hide
     */
    @IntDef({
            CODEC_BUFFER_MODE_SYNC,
            CODEC_BUFFER_MODE_ASYNC,
            CODEC_BUFFER_MODE_AUTO
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CodecBufferMode {
    }

    /**
     * SYNC is 0, ASYNC 1 and AUTO 2, declared out of numeric order. These three are the values
     * lint accepts for CodecBufferMode.
     */
    public static final int CODEC_BUFFER_MODE_ASYNC = 1;
    public static final int CODEC_BUFFER_MODE_SYNC = 0;
    public static final int CODEC_BUFFER_MODE_AUTO = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdType {
    }

    /**
     * Ad types are 0 and 1. An int field that is never assigned defaults to 0, which reads as
     * AD_EMBEDDED.
     */
    public static final int AD_EMBEDDED = 0;
    public static final int AD_SEPARATE = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdPosition {
    }

    /**
     * Position codes rise in playback order: preroll 0, midroll 1, postroll 2. A default 0 reads
     * as preroll.
     */
    public static final int AD_POSITION_PREROLL = 0;
    public static final int AD_POSITION_MIDROLL = 1;
    public static final int AD_POSITION_POSTROLL = 2;

    /**
     * ALLOW_HD_* values are distinct powers of two from 2 to 32, so several can be ORed into one
     * int and each tested with a mask. For example, clear content plus software DRM is 2|16 = 18.
     * Bit 1 is not assigned here.
     */
    public static final int ALLOW_HD_CLEAR_CONTENT = 2;
    public static final int ALLOW_HD_DRM_SECURE_MEDIA_PATH = 4;
    public static final int ALLOW_HD_DRM_ROOT_OF_TRUST = 8;
    public static final int ALLOW_HD_DRM_SOFTWARE = 16;
    public static final int ALLOW_HD_NEVER = 32;

    /**
     * SECONDARY_DISPLAY_* values are the powers of two 1, 2, 4 and 8, so they also combine by OR.
     * For example, 2|4 = 6 sets both the unprotected-content and secure-display bits.
     */
    public static final int SECONDARY_DISPLAY_NEVER = 1;
    public static final int SECONDARY_DISPLAY_ALLOW_UNPROTECTED_CONTENT = 2;
    public static final int SECONDARY_DISPLAY_ALLOW_SECURE_DISPLAY = 4;
    public static final int SECONDARY_DISPLAY_ALLOW_ALWAYS = 8;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FastBitrateSwitching {
    }

    /**
     * AUTO is 0, so an int left at its default selects it.
     */
    public static final int FAST_BITRATE_SWITCHING_AUTO = 0;
    public static final int FAST_BITRATE_SWITCHING_ENABLED = 1;
    public static final int FAST_BITRATE_SWITCHING_DISABLED = 2;

    /**
     * Each INTENT_* constant is a string key, and most equal their own field name.
     * INTENT_THUMBNAILS_DATA has a dotted package-style value instead, so code matching keys by
     * text must use the constant, not the field name.
     */
    public static final String INTENT_START_PLAYING = "INTENT_START_PLAYING";

    /**
     *
     * @deprecated
     */
    @Deprecated
    public static final String INTENT_QUERY_PARAMS_BUNDLE = "INTENT_QUERY_PARAMS_BUNDLE";

    /**
     * Deprecated like INTENT_QUERY_PARAMS_BUNDLE above. The constant still resolves to the same
     * string, so existing keys keep matching.
     */
    @Deprecated
    public static final String INTENT_HEADER_PARAMS_BUNDLE = "INTENT_HEADER_PARAMS_BUNDLE";


    public static final String INTENT_CONTENT_PARAMETERS = "INTENT_CONTENT_PARAMETERS";


    /**
     * Stream url that will be played
     */
    public static final String INTENT_URL = "INTENT_URL";

    /**
     * Title of video
     */
    public static final String INTENT_TITLE = "INTENT_TITLE";

    public static final String INTENT_LIVE_CONFIGURATION = "INTENT_LIVE_CONFIGURATION";

    public static final String INTENT_ABR_CONFIGURATION = "INTENT_ABR_CONFIGURATION";

    public static final String INTENT_BUFFER_CONFIGURATION = "INTENT_BUFFER_CONFIGURATION";

    public static final String INTENT_NETWORK_CONFIGURATION = "INTENT_NETWORK_CONFIGURATION";

    public static final String INTENT_TRICKPLAY_CONFIGURATION = "INTENT_TRICKPLAY_CONFIGURATION";

    public static final String INTENT_TRICKPLAY_ENABLED = "INTENT_TRICKPLAY_ENABLED";

    public static final String INTENT_POSITION_TO_PLAY = "INTENT_POSITION_TO_PLAY";

    public static final String INTENT_AUDIO_ATTRIBUTES = "INTENT_AUDIO_ATTRIBUTES";

    public static final String INTENT_ADVERTS_DATA = "INTENT_ADVERTS_DATA";

    public static final String INTENT_THUMBNAILS_DATA = "com.branovex.thumbnail.data";

    public static final String INTENT_VIISIGHTS_DATA = "INTENT_VIISIGHTS_DATA";

    public static final String INTENT_CONTENT_TYPE = "INTENT_CONTENT_TYPE";

    public static final String INTENT_ANALYTICS_DATA = "INTENT_ANALYTICS_DATA";

    public static final String INTENT_ANALYTICS_SESSION_TYPE = "INTENT_ANALYTICS_SESSION_TYPE";

    public static final String INTENT_USER_ID = "INTENT_USER_ID";

    public static final String INTENT_DRM_CONFIGURATION = "INTENT_DRM_CONFIGURATION";

    public static final String INTENT_AD_SCHEDULE = "INTENT_AD_SCHEDULE";

    public static final String INTENT_CLIP_PERIODS = "INTENT_CLIP_PERIODS";

    public static final String INTENT_CLIPPING_START = "INTENT_CLIPPING_START";

    public static final String INTENT_CLIPPING_END = "INTENT_CLIPPING_END";

    public static final String INTENT_TUNNELING_ENABLED = "INTENT_TUNNELING_ENABLED";


    public static final String INTENT_TUNNELING_WITHOUT_AUDIO_ENABLED = "INTENT_TUNNELING_WITHOUT_AUDIO_ENABLED";

    public static final String INTENT_ENABLE_LOOPING = "INTENT_ENABLE_LOOPING";
    public static final String INTENT_PAUSE_ON_HDMI_DISCONNECTED = "INTENT_PAUSE_ON_HDMI_DISCONNECTED";


    public static final String INTENT_SECONDARY_DISPLAY = "INTENT_SECONDARY_DISPLAY";

    public static final String INTENT_PRESERVE_PLAYER_VIEW_SURFACE = "INTENT_PRESERVE_PLAYER_VIEW_SURFACE";

    public static final String INTENT_AUDIO_VOLUME = "INTENT_AUDIO_VOLUME";

    /**
     * Audio and subtitle tracks each have separate keys for a group index and a track index. Video
     * has only a group index key.
     */
    public static final String INTENT_AUDIO_TRACK_GROUP_IDX = "INTENT_AUDIO_TRACK_GROUP_IDX";

    public static final String INTENT_AUDIO_TRACK_IDX = "INTENT_AUDIO_TRACK_IDX";
    public static final String INTENT_VIDEO_TRACK_GROUP_IDX = "INTENT_VIDEO_TRACK_GROUP_IDX";
    public static final String INTENT_MERGE_VIDEO_TRACKS = "INTENT_MERGE_VIDEO_TRACKS";
    public static final String INTENT_HD_CONTENT_FILTER = "INTENT_HD_CONTENT_FILTER";


    public static final String INTENT_VIDEO_FILTER = "INTENT_VIDEO_FILTER";

    public static final String INTENT_VIDEO_SIZE_FILTER = "INTENT_VIDEO_SIZE_FILTER";

    /**
     * Defines which codecs should be enabled
     */
    public static final String INTENT_VIDEO_CODEC_FILTER = "INTENT_VIDEO_CODEC_FILTER";

    public static final String INTENT_PREFERRED_AUDIO_LANGUAGE = "INTENT_PREFERRED_AUDIO_LANGUAGE";

    public static final String INTENT_PREFERRED_TEXT_LANGUAGE = "INTENT_PREFERRED_TEXT_LANGUAGE";

    public static final String INTENT_SUBTITLE_TRACK_GROUP_IDX = "INTENT_SUBTITLE_TRACK_GROUP_IDX";

    public static final String INTENT_SUBTITLE_TRACK_IDX = "INTENT_SUBTITLE_TRACK_IDX";

    public static final String INTENT_SIDELOADED_TRACKS_ARRAYLIST = "INTENT_SIDELOADED_TRACKS_ARRAYLIST";


    public static final String INTENT_ENABLE_DASH_EVENT_CALLBACK = "INTENT_ENABLE_DASH_EVENT_CALLBACK";
    public static final String INTENT_ENABLE_DASH_EVENT_STREAM_LISTENER = "INTENT_ENABLE_DASH_EVENT_STREAM_LISTENER";
    public static final String INTENT_CAS_CONFIGURATION = "INTENT_CAS_CONFIGURATION";


    public static final String INTENT_ALLOW_HLS_CHUNKLESS_PREPARATION = "INTENT_ALLOW_HLS_CHUNKLESS_PREPARATION";
    public static final String INTENT_USE_STANDALONE_MEDIA_CLOCK = "INTENT_USE_STANDALONE_MEDIA_CLOCK";

    public static final String INTENT_SEGMENT_PARAMETERS = "INTENT_SEGMENT_PARAMETERS";
    public static final String INTENT_SEGMENT_QUERY_PARAMETERS = "INTENT_SEGMENT_QUERY_PARAMETERS";

    public static final String INTENT_CONTENT_QUERY_PARAMETERS = "INTENT_CONTENT_QUERY_PARAMETERS";

    public static final String INTENT_AUDIO_DECODER_FALLBACK = "INTENT_AUDIO_DECODER_FALLBACK";
    public static final String INTENT_VIDEO_DECODER_FALLBACK = "INTENT_VIDEO_DECODER_FALLBACK";

    public static final String INTENT_UNSECURE_DECODER_FALLBACK = "INTENT_UNSECURE_DECODER_FALLBACK";

    public static final String INTENT_ENABLE_AD_SPEED_UP = "INTENT_ENABLE_AD_SPEED_UP";

    public static final String INTENT_RESTORE_SPEED = "INTENT_RESTORE_SPEED";

    public static final String INTENT_FORCE_IN_STREAM_DRM_INIT_DATA = "INTENT_FORCE_IN_STREAM_DRM_INIT_DATA";
    public static final String INTENT_PUSH_BLACK_SCREEN_ON_DISPOSE = "INTENT_PUSH_BLACK_SCREEN_ON_DISPOSE";
    public static final String INTENT_USE_ETH0 = "INTENT_USE_ETH0";
    public static final String INTENT_ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME = "INTENT_ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME";
    public static final String INTENT_DOWNLOAD_FOLDER = "INTENT_DOWNLOAD_FOLDER";
    public static final String INTENT_DOWNLOAD_ID = "INTENT_DOWNLOAD_ID";


    /**
     * These five single-subtitle keys are deprecated. INTENT_SUBTITLE_SUB_SAMPLE_TYPE below is
     * not.
     */
    @Deprecated
    public static final String INTENT_SUBTITLE_URL = "INTENT_SUBTITLE_URL";
    @Deprecated
    public static final String INTENT_SUBTITLE_MIME_TYPE = "INTENT_SUBTITLE_MIME_TYPE";
    @Deprecated
    public static final String INTENT_SUBTITLE_BUNDLE_ARRAYLIST = "INTENT_SUBTITLE_BUNDLE_ARRAYLIST";
    @Deprecated
    public static final String INTENT_SUBTITLE_LANGUAGE = "INTENT_SUBTITLE_LANGUAGE";
    @Deprecated
    public static final String INTENT_SUBTITLE_NAME = "INTENT_SUBTITLE_NAME";

    public static final String INTENT_SUBTITLE_SUB_SAMPLE_TYPE = "INTENT_SUBTITLE_SUB_SAMPLE_TYPE";

    public static final String MIME_TYPE_TTML = "application/ttml+xml";
    public static final String MIME_TYPE_VTT = "text/vtt";
    public static final String MIME_TYPE_SRT = "text/plain";

    public static final String MIME_TYPE_DVBSUBS = "application/dvbsubs";
    public static final String MIME_TYPE_CEA608 = "application/cea-608";
    public static final String MIME_TYPE_MP4_VTT = "application/x-mp4-vtt";
    public static final String MIME_TYPE_DVBTTX = "application/dvbttx";

    public static final String MIME_TYPE_JPEG = "image/jpeg";



    /**
     * @hide
     */
    @IntDef({SUBTITLE_SUB_SAMPLE_TYPE_ABSOLUTE, SUBTITLE_SUB_SAMPLE_TYPE_RELATIVE})
    @Retention(RetentionPolicy.SOURCE)

    public @interface SubtitleSubSampleType {
    }

    /**
     * Absolute is 1 and relative 2. Zero is not in the IntDef set, so lint flags a literal 0
     * passed where SubtitleSubSampleType is expected.
     */
    public static final int SUBTITLE_SUB_SAMPLE_TYPE_ABSOLUTE = 1;
    public static final int SUBTITLE_SUB_SAMPLE_TYPE_RELATIVE = 2;


    /**
     * @hide
     */
    @IntDef({FILTER_REASON_BLACKLISTED,
            FILTER_REASON_EXCEED_MAX_PIXELS,
            FILTER_REASON_HD_NOT_PERMITTED,
            FILTER_REASON_NO_CODEC,
            FILTER_REASON_BITRATE,
            FILTER_REASON_FRAMERATE,
            FILTER_REASON_HEIGHT,
            FILTER_REASON_WIDTH,
            FILTER_REASON_PIXELS,
            FILTER_REASON_CUSTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterReason {
    }

    /**
     * Filter reason flag value
     *
     */
    public static final int FILTER_REASON_BLACKLISTED = 2;


    /**
     * Filter reason flag value
     *
     */
    public static final int FILTER_REASON_EXCEED_MAX_PIXELS = 8;


    /**
     * Filter reason flag value
     *
     */
    public static final int FILTER_REASON_HD_NOT_PERMITTED = 4;


    /**
     * Filter reason flag value
     *
     */
    public static final int FILTER_REASON_NO_CODEC = 16;

    /**
     * With the four flags above, the filter reasons are the ten powers of two 2, 4, 8 up to 1024,
     * one bit each, which lets filterReasonToString test them independently. A new flag would need
     * an unused bit such as 2048 and its own check there.
     */
    public static final int FILTER_REASON_FRAMERATE = 32;
    public static final int FILTER_REASON_BITRATE = 64;
    public static final int FILTER_REASON_WIDTH = 128;
    public static final int FILTER_REASON_HEIGHT = 256;
    public static final int FILTER_REASON_PIXELS = 512;
    public static final int FILTER_REASON_CUSTOM = 1024;

    /**
     * Size in pixels of {@link android.view.Display} to which video stream is rendered

     */
    public static final Point VIDEO_SIZE_FILTER_AUTO = new Point();


    /**
     * Quality sentinels are negative, keeping them apart from zero or positive values. HIGHEST is
     * -2000 and LOWEST -1000, separate from VIDEO_QUALITY_MANUAL (-2) and VIDEO_QUALITY_ADAPTIVE
     * (-1) further down.
     */
    public static final int VIDEO_QUALITY_HIGHEST = -2000;
    public static final int VIDEO_QUALITY_LOWEST = -1000;



    /**
     * Seek modes run 0 to 3. SEEK_EXACT is 0, so an int left at its default means an exact seek.
     */
    public static final int SEEK_EXACT = 0;

    public static final int SEEK_PREVIOUS_SYNC = 1;

    public static final int SEEK_NEXT_SYNC = 2;

    public static final int SEEK_CLOSEST_SYNC = 3;

    /**
     * @hide
     */

    @IntDef({
            SEEK_EXACT,
            SEEK_PREVIOUS_SYNC,
            SEEK_NEXT_SYNC,
            SEEK_CLOSEST_SYNC
    })
    @Retention(RetentionPolicy.SOURCE)

    public @interface SeekMode {
    }



    /**
     * @hide
     */
    @IntDef({
            DUMMY_SURFACE_ENABLED,
            DUMMY_SURFACE_AUTO,
            DUMMY_SURFACE_DISABLED
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DummySurfaceMode {
    }

    /**
     * AUTO is 0, ENABLED 1 and DISABLED 2, so the numbers do not follow declaration order and a
     * zero default selects AUTO.
     */
    public static final int DUMMY_SURFACE_ENABLED = 1;

    public static final int DUMMY_SURFACE_AUTO = 0;

    public static final int DUMMY_SURFACE_DISABLED = 2;

    public final static int VIDEO_QUALITY_MANUAL = -2;
    public final static int VIDEO_QUALITY_ADAPTIVE = -1;

    /**
     * A long sentinel of -2, which keeps it apart from UNKNOWN_TIME_US (-1).
     */
    public final static long MATCH_LONGEST_US = -2L;

    /**
     * 30 * 1000 is folded at compile time to 30000 ms, or 30 seconds.
     * LIVE_EDGE_LATENCY_MS_UNINFORMED is the separate value -1.
     */
    public final static int DEFAULT_LIVE_EDGE_LATENCY_MS = 30 * 1000;
    public final static int LIVE_EDGE_LATENCY_MS_UNINFORMED = -1;
    public static final boolean DEFAULT_TRICKPLAY_ENABLED = false;
    /**
     * Both time sentinels are -1. The int form widens to -1L, so after promotion the two compare
     * equal.
     */
    public static final int UNKNOWN_TIME_MS = -1;
    public static final long UNKNOWN_TIME_US = -1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnalyticsSessionType {
    }

    public static final int ANALYTICS_SESSION_TYPE_OPEN = 0;
    public static final int ANALYTICS_SESSION_TYPE_PLAY = 1;


    /**
     * Corresponds to {@link #INTENT_VIDEO_FILTER}
     */
    public final static VideoFilterConfiguration VIDEO_FILTER_AUTO = new VideoFilterConfiguration.Builder().get();

    /**
     * Corresponds to {@link #INTENT_VIDEO_FILTER}
     */
    public final static VideoFilterConfiguration VIDEO_FILTER_NONE = new VideoFilterConfiguration.Builder().enableViewportFilter(false).get();

    /**
     * Corresponds to {@link #INTENT_VIDEO_SIZE_FILTER}
     */
    public final static Point VIDEO_SIZE_FILTER_NONE = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoCodecFilter {
    }

    /**
     * Corresponds to {@link #INTENT_VIDEO_CODEC_FILTER}
     */
    public final static int VIDEO_CODEC_FILTER_NONE = 0;
    /**
     * CAPS is 1 and NONE 0, so a zero default means VIDEO_CODEC_FILTER_NONE.
     */
    public final static int VIDEO_CODEC_FILTER_CAPS = 1;


    /**
     * Unlike the other defaults here, this field is not final. Any code can replace this shared
     * instance, and every later reader then sees the replacement. The initial object is created
     * once, when SdkConsts loads.
     */
    public static BufferConfiguration DEFAULT_BUFFER_CONFIGURATION = new BufferConfiguration();

    /**
     * Each default configuration is a single static instance made by a no-argument constructor at
     * class load and shared by every reader.
     */
    public static final LiveConfiguration DEFAULT_LIVE_CONFIGURATION = new LiveConfiguration();

    public static final NetworkConfiguration DEFAULT_PLAYER_NETWORK_CONFIGURATION = new NetworkConfiguration();

    public static final TrickplayConfiguration DEFAULT_PLAYER_TRICKPLAY_CONFIGURATION = new TrickplayConfiguration();

    /**
     * No setter is called, so get() returns whatever the builder holds by default.
     */
    public static final AudioAttributes AUDIO_ATTRIBUTES_FOCUS_ENABLED = new AudioAttributes.Builder().get();

    // Usage, flags and content type of -1 leave audio focus handling disabled
    public static final AudioAttributes AUDIO_ATTRIBUTES_FOCUS_DISABLED = new AudioAttributes.Builder()
            .setUsage(-1)
            .setFlags(-1)
            .setContentType(-1)
            .get();

    /**
     * Refers to the same instance as AUDIO_ATTRIBUTES_FOCUS_ENABLED, not a copy. It must stay
     * below that field, because Java rejects reading a static final field by simple name in an
     * initializer before its declaration.
     */
    public static final AudioAttributes DEFAULT_AUDIO_ATTRIBUTES = AUDIO_ATTRIBUTES_FOCUS_ENABLED;

    /**
     * Only the schedule type is set, to 0, and every other builder value stays at its default.
     */
    public static final AdSchedule AD_SCHEDULE_MANUAL = new AdSchedule.Builder().scheduleType(0).get();

    /**
     * The default ad schedule is null, so code reading it must check for null before calling any
     * method on it.
     */
    public static final AdSchedule DEFAULT_AD_SCHEDULE = null;

}
