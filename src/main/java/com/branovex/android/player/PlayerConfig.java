/*
 * Collects every setting needed to start one playback, and provides the ways to create, copy and
 * move those settings. A PlayerConfig is built through Builder.get(), which fills the builder from
 * setters, from a saved Bundle (fromBundle) or from an existing config (fromConfig), guesses the
 * content type from the URL when none was given, and passes itself to the protected constructor.
 * The same set of fields travels by three paths that must stay aligned: save and toBundle write
 * Bundle keys that fromBundle reads back, writeToParcel writes values in the exact order the
 * Parcel constructor reads them, and equals and hashCode walk the same fields. buildUpon returns a
 * Builder preloaded with this config's values, so a changed copy can be built without touching the
 * original.
 */
package com.branovex.android.player;

import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.adverts.AdRequest;
import com.branovex.android.adverts.AdSchedule;
import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.player.models.SideloadedTrack;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.logutils.Log;
import com.branovex.utils.Validate;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A configuration object holding the information required for configuring the player.
 * It contains all the information for setting up playback of a given content.
 */
@SuppressWarnings("WeakerAccess")
public class PlayerConfig implements Parcelable {
    /**
     * Builder default for the subtitle, audio and video track group indexes; the builder uses
     * C.INDEX_UNSET only for the subtitle track index and 0 for the audio track index, so this
     * value is the only shared default of the three group indexes.
     */
    static final int DEFAULT_VIDEO_TRACK_GROUP_INDEX = -2;

    /**
     * Indicates that no specific analytics session type should be used. This will result in the default analytics type being used.
     */
    static final int DEFAULT_ANALYTICS_TYPE = 0;

    /**
     * Indicates the URL of the configuration file
     *
     */
    public static final String INTENT_CONFIGURATION_URL = "INTENT_CONFIGURATION_URL";

    /**
     * Indicates the ID of the configuration file
     *
     */
    public static final String INTENT_CONFIGURATION_ID = "INTENT_CONFIGURATION_ID";

    /**
     * Bundle key that save writes and fromBundle reads for the live flag; fromBundle throws
     * IllegalArgumentException when the value under it is anything other than a Boolean.
     */
    public static final String INTENT_LIVE = "INTENT_LIVE";

    /**
     * Bundle key for the threesixty flag, handled by save and fromBundle exactly like INTENT_LIVE.
     */
    public static final String INTENT_THREESIXTY = "INTENT_THREESIXTY";

    /**
     * Intent key for a {@link Bundle} containing metadata about this playback.
     */
    public static final String INTENT_METADATA = "INTENT_METADATA";

    /**
     * Bundle key for the preferred codec list; save stores an ArrayList copy under it, and
     * fromBundle accepts any ArrayList there and uses an empty list when the key is absent.
     */
    public static final String INTENT_PREFERRED_CODEC_INFOS = "INTENT_PREFERRED_CODEC_INFOS";
    /**
     * Tag for the warnings logged by guessFormat, by the constructor when it switches off a
     * decoder fallback, and by fromBundle when no URL is given.
     */
    private static final String TAG = "PlayerConfig";
    /**
     * Used by guessFormat on the lower-cased last path segment; matches() requires the whole
     * string to end in "manifest(format=" plus a format name and a closing parenthesis, so
     * "manifest(format=mpd-time-csf)" matches, while a plain "manifest" never reaches this pattern
     * because the endsWith check catches it first.
     */
    private static final Pattern AZURE_URL_PATTERN = Pattern.compile(".*manifest\\(format=([a-zA-z0-9-]+)\\)");

    /**
     * The position to start playback at in microseconds.
     */
    public final long positionUs;

    /**
     * The start clipping position in microseconds.
     */
    public final long clippingStartUs;
    /**
     * The end clipping position in microseconds.
     */
    public final long clippingEndUs;

    public final boolean live;
    public final boolean threesixty;
    /**
     * Builder default is 1.0f; fromBundle requires a Float under INTENT_AUDIO_VOLUME, and the
     * setter stores any float without a range check.
     */
    public final float volume;
    /**
     * Builder default comes from PlayerSDK.PAUSE_ON_HDMI_DISCONNECTED, read when each Builder
     * instance is created.
     */
    public final boolean pauseOnHdmiDisconnected;

    /**
     * The configuration id or null if not set
     */
    public final String id;

    /**
     * The URL of the configuration or null if not set.
     */
    public final String configurationUrl;


    /**
     * Builder default is the SdkConsts.DEFAULT_BUFFER_CONFIGURATION instance itself, so every
     * config built without an explicit buffer configuration holds a reference to that same object.
     */
    public final BufferConfiguration bufferConfiguration;

    /**
     * This flag and the clipPeriods and forceInStreamDrmInitData flags below start from PlayerSDK
     * static values that are read when each Builder is created; they reach the config only through
     * the builder, the Bundle or the Parcel.
     */
    public final boolean mergeVideoTracks;

    /**
     * Workaround that treats every video frame as a sync frame.
     */
    public final boolean enableWorkaroundEveryVideoFrameIsSyncFrame;

    public final boolean clipPeriods;

    public final boolean forceInStreamDrmInitData;

    /**
     * Stored, parcelled, saved and compared as a plain int; the builder default is
     * PlayerSDK.VIDEO_CODEC_FILTER.
     */
    public final int videoCodecFilter;

    /**
     * May be null; hashCode counts a null Point as 0 and equals compares it through the null-safe
     * Util.areEqual.
     */
    public final Point videoSizeFilter;

    /**
     * Never null when built from a Builder, because the constructor turns a null list into an
     * empty one and then wraps it read-only. Each entry whose mimeType is "video" or "audio" makes
     * the constructor turn off the matching decoder fallback.
     */
    public final List<MediaCodecInfo> preferredCodecInfos;

    /**
     * Builder default is null; it is carried unchanged through save, fromBundle and the Parcel.
     */
    public final String downloadFolder;
    public final boolean enableTunneling;
    public final boolean enableTunnelingWithoutAudio;
    /**
     * Builder default is DEFAULT_ANALYTICS_TYPE (0); fromBundle requires an Integer under
     * INTENT_ANALYTICS_SESSION_TYPE.
     */
    public final int analyticsSessionType;
    public final String userID;
    /**
     * This field and the network and trickplay configurations below default to shared SdkConsts
     * instances rather than to null, so code reading them gets an object unless a caller
     * explicitly sets null.
     */
    public final LiveConfiguration liveConfiguration;
    public final NetworkConfiguration networkConfiguration;
    public final TrickplayConfiguration trickplayConfiguration;
    /**
     * Defaults to false and is independent of trickplayConfiguration, which holds its default
     * instance even while this flag is off.
     */
    public final boolean enableTrickplayMode;
    public final boolean enableDashEventCallback;
    public final boolean enableDashEventStreamListener;
    /**
     * When non-null, fromBundle lets a saved state have no INTENT_URL; the builder then keeps its
     * earlier content URL, which is null for a builder created from a Bundle.
     */
    public final AdRequest adRequest;
    public final boolean enableAdSpeedUp;
    public final boolean restoreSpeed;

    /**
     * Not final, unlike most fields, so it can be reassigned on an existing config; equals,
     * hashCode, save and writeToParcel all read its current value.
     */
    public boolean useStandaloneMediaClock;
    /**
     * Defaults to false and is set only through the builder, the Bundle key INTENT_ENABLE_LOOPING
     * or the Parcel.
     */
    public final boolean enableLooping;


    /**
     * Attempts to figure out the format of a video based on the URL imposed by protocols like MPD or HLS.
     *
     * @param url The URL to the content item
     * @return the guessed format or -1 if it cannot be determined
     */
    public static int guessFormat(String url) {
        // Rejects null before Uri.parse is called, so callers get an explicit NullPointerException
        // message instead of a failure inside parsing.
        if (url == null) {
            throw new NullPointerException("NULL url not permitted!");
        }
        // Let's work with the last path segment from now on
        String path = Uri.parse(url).getLastPathSegment();
        if (path != null) {
            url = path;
        } else {
            Log.w(TAG, "Unable to extract last path segment from " + url);
        }
        // Lower-casing makes every suffix and prefix test below case-insensitive: "index.M3U8"
        // becomes "index.m3u8" and returns 1.
        url = url.toLowerCase();
        // The checks run in order and the first match wins; "m3u8", "mpd" and "manifest" are
        // tested without a leading dot, while the file extensions in the fourth test include it.
        if (url.endsWith("m3u8")) {
            return 1;
        } else if (url.endsWith("mpd")) {
            return 0;
        } else if (url.endsWith("manifest")) {
            return 2;
        } else if (url.endsWith(".mp4") || url.endsWith(".mp3") ||
                url.endsWith(".ismv") || url.endsWith(".aac") ||
                url.endsWith(".piff") || url.endsWith(".webm")) {
            return 3;
        } else if (url.startsWith("rtp") || url.startsWith("udp")) {
            return 4;
        }
        //Try azure next
        Matcher matcher = AZURE_URL_PATTERN.matcher(url);
        // matches() anchors the pattern to the whole segment, and group(0) is that entire matched
        // text, so the contains tests also see the "manifest(format=" prefix;
        // "manifest(format=m3u8-aapl)" returns 1, and "mpd" is checked before "m3u8".
        if (matcher.matches()) {
            String azure = matcher.group(0);
            if (azure.contains("mpd")) {
                return 0;
            } else if (azure.contains("m3u8")) {
                return 1;

            }
        }
        // Also reached when the pattern matched but the format name held neither token, for
        // example "manifest(format=xyz)"; the caller gets -1.
        Log.w(TAG, "Unable to guess format for URL: " + url + ". Please specify the content type explicitly.");
        return -1;
    }

    /**
     * Creates the configuration from the values of the given builder
     * @param builder the builder holding the values
     */
    protected PlayerConfig(Builder builder) {
        // Field copies here are plain reference assignments, so Bundles, the Point and the nested
        // configuration objects are the same instances the builder holds; only the two lists are
        // wrapped below.
        this.positionUs = builder.positionUs;
        this.clippingStartUs = builder.clippingStartUs;
        this.clippingEndUs = builder.clippingEndUs;
        this.subtitlesTrackGroupIndex = builder.subtitlesTrackGroupIndex;
        this.subtitlesTrackIndex = builder.subtitlesTrackIndex;
        this.audioTrackGroupIndex = builder.audioTrackGroupIndex;
        this.audioTrackIndex = builder.audioTrackIndex;
        this.volume = builder.volume;
        this.pauseOnHdmiDisconnected = builder.pauseOnHdmiDisconnected;
        this.videoTrackGroupIndex = builder.videoTrackGroupIndex;
        this.abrConfiguration = builder.abrConfiguration;
        this.bufferConfiguration = builder.bufferConfiguration;
        this.mergeVideoTracks = builder.mergeVideoTracks;
        this.enableWorkaroundEveryVideoFrameIsSyncFrame = builder.enableWorkaroundEveryVideoFrameIsSyncFrame;
        this.clipPeriods = builder.clipPeriods;
        this.forceInStreamDrmInitData = builder.forceInStreamDrmInitData;
        this.videoCodecFilter = builder.videoCodecFilter;
        this.videoSizeFilter = builder.videoSizeFilter;

        // A builder that never had a codec added holds null here; substituting an empty list keeps
        // preferredCodecInfos non-null for save, hashCode and the loop further down, and the
        // read-only wrapper stops holders of the config from adding to it.
        List<MediaCodecInfo> codecInfos = builder.preferredCodecInfos != null ? builder.preferredCodecInfos : new ArrayList<>();
        this.preferredCodecInfos = Collections.unmodifiableList(codecInfos);

        this.downloadFolder = builder.downloadFolder;
        this.enableTunneling = builder.enableTunneling;
        this.enableTunnelingWithoutAudio = builder.enableTunnelingWithoutAudio;
        this.analyticsSessionType = builder.analyticsSessionType;
        this.userID = builder.userID;
        this.liveConfiguration = builder.liveConfiguration;
        this.networkConfiguration = builder.networkConfiguration;
        this.trickplayConfiguration = builder.trickplayConfiguration;
        this.enableTrickplayMode = builder.enableTrickplayMode;
        this.enableDashEventCallback = builder.enableDashEventCallback;
        this.enableDashEventStreamListener = builder.enableDashEventStreamListener;
        this.adRequest = builder.adRequest;
        this.enableAdSpeedUp = builder.enableAdSpeedUp;
        this.restoreSpeed = builder.restoreSpeed;

        this.configurationUrl = builder.configurationUrl;
        this.id = builder.id;

        this.contentUrl = builder.contentUrl;
        this.contentType = builder.contentType;
        this.autoPlay = builder.autoPlay;

        this.live = builder.live;
        this.threesixty = builder.threesixty;

        this.preferredTextLanguage = builder.preferredTextLanguage;
        this.preferredAudioLanguage = builder.preferredAudioLanguage;

        // Same treatment as the codec list: null from the builder becomes an empty read-only list,
        // so save can always copy it into an ArrayList.
        List<SideloadedTrack> sideloadedTracks = builder.sideloadedTracks != null ? builder.sideloadedTracks : new ArrayList<>();
        this.sideloadedTracks = Collections.unmodifiableList(sideloadedTracks);
        this.metaData = builder.metaData;
        this.contentParameters = builder.contentParameters;
        this.segmentParameters = builder.segmentParameters;
        this.contentQueryParameters = builder.contentQueryParameters;
        this.segmentQueryParameters = builder.segmentQueryParameters;
        this.drmConfiguration = builder.drmConfiguration;
        this.casConfiguration = builder.casConfiguration;
        this.preservePlayerViewSurface = builder.preservePlayerViewSurface;
        this.pushBlackScreenOnDispose = builder.pushBlackScreenOnDispose;
        this.useStandaloneMediaClock = builder.useStandaloneMediaClock;
        this.enableLooping = builder.enableLooping;
        this.analyticsMetaData = builder.analyticsMetaData;
        this.audioAttributes = builder.audioAttributes;
        this.adSchedule = builder.adSchedule;
        this.videoFilterConfiguration = builder.videoFilterConfiguration;
        this.useEth0 = builder.useEth0;
        // An explicitly requested decoder overrides the fallback setting. For example,
        // builder.videoCodec("c").videoDecoderFallback(true).get() yields a config with
        // videoDecoderFallback false and logs one warning. The flag is cleared on the builder
        // itself, so later get() calls on the same builder also see false.
        if (preferredCodecInfos.size() > 0) {
            for (MediaCodecInfo mediaCodecInfo : preferredCodecInfos) {
                // The else-if means one entry can clear at most one flag, and once a flag is false
                // its branch is skipped, so several "video" entries log the warning only once.
                if ("video".equals(mediaCodecInfo.mimeType) && builder.videoDecoderFallback) {
                    Log.w(TAG, "Disabling video decoder fallback since an explicit video decoder was requested");
                    builder.videoDecoderFallback = false;
                } else if ("audio".equals(mediaCodecInfo.mimeType) && builder.audioDecoderFallback) {
                    Log.w(TAG, "Disabling audio decoder fallback since an explicit audio decoder was requested");
                    builder.audioDecoderFallback = false;
                }
            }
        }
        // Read only after the loop so the config receives the possibly cleared builder flags;
        // moving these assignments above the loop would keep a fallback enabled next to an
        // explicit decoder.
        this.videoDecoderFallback = builder.videoDecoderFallback;
        this.audioDecoderFallback = builder.audioDecoderFallback;
        this.unsecureDecoderFallback = builder.unsecureDecoderFallback;
        this.allowHlsChunklessPreparation = builder.allowHlsChunklessPreparation;
        this.subtitleSubSampleType = builder.subtitleSubSampleType;
    }

    /**
     * Rebuilds a config from a Parcel by reading values in exactly the order writeToParcel writes
     * them; a field added to one method but not the other shifts every later read. This path
     * bypasses the builder constructor, so the lists come straight from readArrayList, and the
     * decoder fallback flags are taken as written without re-running the codec check.
     */
    protected PlayerConfig(Parcel in) {
        positionUs = in.readLong();
        clippingStartUs = in.readLong();
        clippingEndUs = in.readLong();
        subtitlesTrackGroupIndex = in.readInt();
        subtitlesTrackIndex = in.readInt();
        audioTrackGroupIndex = in.readInt();
        audioTrackIndex = in.readInt();
        volume = in.readFloat();
        // Booleans travel as ints, 1 for true and 0 for false, so any non-zero value reads back as
        // true.
        pauseOnHdmiDisconnected = in.readInt() != 0;
        videoTrackGroupIndex = in.readInt();
        // Each nested Parcelable is read with its own class loader; a null written by
        // writeParcelable reads back as null.
        abrConfiguration = in.readParcelable(AbrConfiguration.class.getClassLoader());
        bufferConfiguration = in.readParcelable(BufferConfiguration.class.getClassLoader());
        mergeVideoTracks = in.readInt() != 0;
        enableWorkaroundEveryVideoFrameIsSyncFrame = in.readInt() != 0;
        clipPeriods = in.readInt() != 0;
        forceInStreamDrmInitData = in.readInt() != 0;
        videoCodecFilter = in.readInt();
        videoSizeFilter = in.readParcelable(Point.class.getClassLoader());
        // The codec list and, further down, the sideloaded track list come back as the ArrayList
        // that readArrayList creates, matching the writeList calls in writeToParcel.
        preferredCodecInfos = in.readArrayList(MediaCodecInfo.class.getClassLoader());
        downloadFolder = in.readString();
        enableTunneling = in.readInt() != 0;
        enableTunnelingWithoutAudio = in.readInt() != 0;
        analyticsSessionType = in.readInt();
        userID = in.readString();
        liveConfiguration = in.readParcelable(LiveConfiguration.class.getClassLoader());
        networkConfiguration = in.readParcelable(NetworkConfiguration.class.getClassLoader());
        trickplayConfiguration = in.readParcelable(TrickplayConfiguration.class.getClassLoader());
        enableTrickplayMode = in.readInt() != 0;
        enableDashEventCallback = in.readInt() != 0;
        enableDashEventStreamListener = in.readInt() != 0;
        adRequest = in.readParcelable(AdRequest.class.getClassLoader());
        enableAdSpeedUp = in.readInt() != 0;
        restoreSpeed = in.readInt() != 0;
        configurationUrl = in.readString();
        id = in.readString();
        contentUrl = in.readString();
        contentType = in.readInt();
        autoPlay = in.readInt() != 0;
        live = in.readInt() != 0;
        threesixty = in.readInt() != 0;
        preferredTextLanguage = in.readString();
        preferredAudioLanguage = in.readString();
        sideloadedTracks = in.readArrayList(SideloadedTrack.class.getClassLoader());
        metaData = in.readParcelable(Bundle.class.getClassLoader());
        contentParameters = in.readParcelable(Bundle.class.getClassLoader());
        segmentParameters = in.readParcelable(Bundle.class.getClassLoader());
        contentQueryParameters = in.readParcelable(Bundle.class.getClassLoader());
        segmentQueryParameters = in.readParcelable(Bundle.class.getClassLoader());
        drmConfiguration = in.readParcelable(DrmConfiguration.class.getClassLoader());
        casConfiguration = in.readParcelable(CasConfiguration.class.getClassLoader());
        preservePlayerViewSurface = in.readInt() != 0;
        pushBlackScreenOnDispose = in.readInt() != 0;
        useStandaloneMediaClock = in.readInt() != 0;
        enableLooping = in.readInt() != 0;
        analyticsMetaData = in.readParcelable(AnalyticsMetaData.class.getClassLoader());
        audioAttributes = in.readParcelable(AudioAttributes.class.getClassLoader());
        adSchedule = in.readParcelable(AdSchedule.class.getClassLoader());
        videoFilterConfiguration = in.readParcelable(VideoFilterConfiguration.class.getClassLoader());
        useEth0 = in.readInt() != 0;
        videoDecoderFallback = in.readInt() != 0;
        audioDecoderFallback = in.readInt() != 0;
        unsecureDecoderFallback = in.readInt() != 0;
        allowHlsChunklessPreparation = in.readInt() != 0;
        subtitleSubSampleType = in.readInt();
    }

    /**
     * Entry point the Android Parcelable machinery uses to recreate configs; it delegates to the
     * Parcel constructor and sizes arrays for typed array reads.
     */
    public static final Creator<PlayerConfig> CREATOR = new Creator<PlayerConfig>() {
        @Override
        public PlayerConfig createFromParcel(Parcel in) {
            return new PlayerConfig(in);
        }

        @Override
        public PlayerConfig[] newArray(int size) {
            return new PlayerConfig[size];
        }
    };

    /**
     * Saves this configuration in the given {@link Bundle}
     * @param out The {@link Bundle} containing the saved configuration
     */
    public void save(Bundle out) {
        // A null Bundle is rejected up front, before any key is written.
        if (out == null) {
            throw new NullPointerException("null Bundle not permitted");
        }
        // contentUrl can be null for an ad-driven config; putString stores the null, and
        // fromBundle then treats the key as absent, so reading that Bundle back only succeeds when
        // INTENT_ADVERTS_DATA holds an AdRequest.
        out.putString("INTENT_URL", contentUrl);
        out.putLong("INTENT_POSITION_TO_PLAY", positionUs);
        out.putLong("INTENT_CLIPPING_START", clippingStartUs);
        out.putLong("INTENT_CLIPPING_END", clippingEndUs);
        out.putInt("INTENT_AUDIO_TRACK_GROUP_IDX", audioTrackGroupIndex);
        out.putInt("INTENT_AUDIO_TRACK_IDX", audioTrackIndex);
        out.putInt("INTENT_SUBTITLE_TRACK_GROUP_IDX", subtitlesTrackGroupIndex);
        out.putInt("INTENT_SUBTITLE_TRACK_IDX", subtitlesTrackIndex);
        out.putBoolean("INTENT_START_PLAYING", autoPlay);
        out.putInt("INTENT_CONTENT_TYPE", contentType);
        out.putFloat("INTENT_AUDIO_VOLUME", volume);
        out.putParcelable("INTENT_DRM_CONFIGURATION", drmConfiguration);
        out.putParcelable("INTENT_CAS_CONFIGURATION", casConfiguration);
        out.putBoolean("INTENT_PAUSE_ON_HDMI_DISCONNECTED", pauseOnHdmiDisconnected);
        out.putInt("INTENT_VIDEO_TRACK_GROUP_IDX", videoTrackGroupIndex);
        out.putParcelable("INTENT_ABR_CONFIGURATION", abrConfiguration);
        out.putString("INTENT_PREFERRED_AUDIO_LANGUAGE", preferredAudioLanguage);
        out.putString("INTENT_PREFERRED_TEXT_LANGUAGE", preferredTextLanguage);
        out.putString("INTENT_DOWNLOAD_FOLDER", downloadFolder);
        out.putBoolean("INTENT_TUNNELING_ENABLED", enableTunneling);
        out.putBoolean("INTENT_TUNNELING_WITHOUT_AUDIO_ENABLED", enableTunnelingWithoutAudio);
        out.putInt("INTENT_VIDEO_CODEC_FILTER", videoCodecFilter);
        // Copied into a new ArrayList because putParcelableArrayList takes an ArrayList, while the
        // field is a read-only List view.
        out.putParcelableArrayList(INTENT_PREFERRED_CODEC_INFOS, new ArrayList<>(preferredCodecInfos));
        out.putParcelable("INTENT_VIDEO_SIZE_FILTER", videoSizeFilter);
        out.putInt("INTENT_ANALYTICS_SESSION_TYPE", analyticsSessionType);
        out.putParcelable("INTENT_BUFFER_CONFIGURATION", bufferConfiguration);
        out.putString("INTENT_USER_ID", userID);
        out.putParcelable("INTENT_LIVE_CONFIGURATION", liveConfiguration);
        out.putParcelable("INTENT_NETWORK_CONFIGURATION", networkConfiguration);
        out.putParcelable("INTENT_TRICKPLAY_CONFIGURATION", trickplayConfiguration);
        out.putBoolean("INTENT_TRICKPLAY_ENABLED", enableTrickplayMode);
        out.putBoolean("INTENT_ENABLE_DASH_EVENT_CALLBACK", enableDashEventCallback);
        out.putBoolean("INTENT_ENABLE_DASH_EVENT_STREAM_LISTENER", enableDashEventStreamListener);
        out.putParcelable("INTENT_ADVERTS_DATA", adRequest);
        out.putBoolean("INTENT_ENABLE_AD_SPEED_UP", enableAdSpeedUp);
        out.putBoolean("INTENT_RESTORE_SPEED", restoreSpeed);

        out.putBoolean("INTENT_MERGE_VIDEO_TRACKS", mergeVideoTracks);
        out.putBoolean("INTENT_ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME", enableWorkaroundEveryVideoFrameIsSyncFrame);
        out.putBoolean("INTENT_CLIP_PERIODS", clipPeriods);
        out.putBoolean("INTENT_FORCE_IN_STREAM_DRM_INIT_DATA", forceInStreamDrmInitData);


        // configuration related fields
        out.putString(INTENT_CONFIGURATION_URL, configurationUrl);
        out.putString(INTENT_CONFIGURATION_ID, id);
        out.putBoolean(INTENT_LIVE, live);
        out.putBoolean(INTENT_THREESIXTY, threesixty);
        // Saved under the key that fromBundle appends after any INTENT_SUBTITLE_BUNDLE_ARRAYLIST
        // entries and before a thumbnail track, so a Bundle produced here restores the same track
        // order.
        out.putParcelableArrayList("INTENT_SIDELOADED_TRACKS_ARRAYLIST", new ArrayList<>(sideloadedTracks));

        // The four parameter Bundles are saved as they are; fromBundle also merges
        // INTENT_HEADER_PARAMS_BUNDLE and INTENT_QUERY_PARAMS_BUNDLE into them, but save never
        // writes those keys, so a round trip restores just these contents in fresh Bundles.
        out.putBundle("INTENT_CONTENT_PARAMETERS", contentParameters);
        out.putBundle("INTENT_SEGMENT_PARAMETERS", segmentParameters);
        out.putBundle("INTENT_CONTENT_QUERY_PARAMETERS", contentQueryParameters);
        out.putBundle("INTENT_SEGMENT_QUERY_PARAMETERS", segmentQueryParameters);
        out.putBundle(INTENT_METADATA,  metaData);
        out.putBoolean("INTENT_PRESERVE_PLAYER_VIEW_SURFACE", preservePlayerViewSurface);
        out.putBoolean("INTENT_PUSH_BLACK_SCREEN_ON_DISPOSE", pushBlackScreenOnDispose);
        out.putBoolean("INTENT_USE_STANDALONE_MEDIA_CLOCK", useStandaloneMediaClock);
        out.putBoolean("INTENT_ENABLE_LOOPING", enableLooping);
        out.putParcelable("INTENT_ANALYTICS_DATA", analyticsMetaData);
        out.putParcelable("INTENT_AUDIO_ATTRIBUTES", audioAttributes);
        out.putParcelable("INTENT_AD_SCHEDULE", adSchedule);
        out.putParcelable("INTENT_VIDEO_FILTER", videoFilterConfiguration);
        out.putBoolean("INTENT_USE_ETH0", useEth0);
        out.putBoolean("INTENT_VIDEO_DECODER_FALLBACK", videoDecoderFallback);
        out.putBoolean("INTENT_AUDIO_DECODER_FALLBACK", audioDecoderFallback);
        out.putBoolean("INTENT_UNSECURE_DECODER_FALLBACK", unsecureDecoderFallback);
        out.putBoolean("INTENT_ALLOW_HLS_CHUNKLESS_PREPARATION", allowHlsChunklessPreparation);
        out.putInt("INTENT_SUBTITLE_SUB_SAMPLE_TYPE", subtitleSubSampleType);
    }

    /**
     * Same as {@link #save(Bundle)} just using an empty Bundle internally.
     */
    public Bundle toBundle() {
        // Uses a new empty Bundle, so the result holds only the keys save writes.
        Bundle result = new Bundle();
        save(result);
        return result;
    }

    /**
     * Works similar to {@link android.net.Uri.Builder} in that the data is copied into the newly generated builder
     * which can then be modified and built into a new configuration
     */
    public Builder buildUpon() {
        // Builder(PlayerConfig) copies every field through fromConfig, so
        // config.buildUpon().volume(0.5f).get() yields a new config that differs only in volume
        // and leaves this one unchanged.
        return new Builder(this);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the values written by writeToParcel is flagged as carrying a
        // file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here is the contract with the Parcel constructor; any new field must be
        // written and read at the same position in both methods.
        parcel.writeLong(positionUs);
        parcel.writeLong(clippingStartUs);
        parcel.writeLong(clippingEndUs);
        parcel.writeInt(subtitlesTrackGroupIndex);
        parcel.writeInt(subtitlesTrackIndex);
        parcel.writeInt(audioTrackGroupIndex);
        parcel.writeInt(audioTrackIndex);
        parcel.writeFloat(volume);
        // Booleans are written as 1 or 0 ints because the reader decodes them with readInt() != 0.
        parcel.writeInt(pauseOnHdmiDisconnected ? 1 : 0);
        parcel.writeInt(videoTrackGroupIndex);
        parcel.writeParcelable(abrConfiguration, i);
        parcel.writeParcelable(bufferConfiguration, i);
        parcel.writeInt(mergeVideoTracks ? 1 : 0);
        parcel.writeInt(enableWorkaroundEveryVideoFrameIsSyncFrame ? 1 : 0);
        parcel.writeInt(clipPeriods ? 1 : 0);
        parcel.writeInt(forceInStreamDrmInitData ? 1 : 0);
        parcel.writeInt(videoCodecFilter);
        parcel.writeParcelable(videoSizeFilter, i);
        // writeList pairs with readArrayList on the reading side, which uses the MediaCodecInfo
        // class loader for the elements.
        parcel.writeList(preferredCodecInfos);
        parcel.writeString(downloadFolder);
        parcel.writeInt(enableTunneling ? 1 : 0);
        parcel.writeInt(enableTunnelingWithoutAudio ? 1 : 0);
        parcel.writeInt(analyticsSessionType);
        parcel.writeString(userID);
        parcel.writeParcelable(liveConfiguration, i);
        parcel.writeParcelable(networkConfiguration, i);
        parcel.writeParcelable(trickplayConfiguration, i);
        parcel.writeInt(enableTrickplayMode ? 1 : 0);
        parcel.writeInt(enableDashEventCallback ? 1 : 0);
        parcel.writeInt(enableDashEventStreamListener ? 1 : 0);
        parcel.writeParcelable(adRequest, i);
        parcel.writeInt(enableAdSpeedUp ? 1 : 0);
        parcel.writeInt(restoreSpeed ? 1 : 0);
        parcel.writeString(configurationUrl);
        parcel.writeString(id);
        parcel.writeString(contentUrl);
        parcel.writeInt(contentType);
        parcel.writeInt(autoPlay ? 1 : 0);
        parcel.writeInt(live ? 1 : 0);
        parcel.writeInt(threesixty ? 1 : 0);
        parcel.writeString(preferredTextLanguage);
        parcel.writeString(preferredAudioLanguage);
        parcel.writeList(sideloadedTracks);
        parcel.writeParcelable(metaData, i);
        parcel.writeParcelable(contentParameters,i);
        parcel.writeParcelable(segmentParameters, i);
        parcel.writeParcelable(contentQueryParameters, i);
        parcel.writeParcelable(segmentQueryParameters, i);
        parcel.writeParcelable(drmConfiguration, i);
        parcel.writeParcelable(casConfiguration, i);
        parcel.writeInt(preservePlayerViewSurface ? 1 : 0);
        parcel.writeInt(pushBlackScreenOnDispose ? 1 : 0);
        parcel.writeInt(useStandaloneMediaClock ? 1 : 0);
        parcel.writeInt(enableLooping ? 1 : 0);
        parcel.writeParcelable(analyticsMetaData, i);
        parcel.writeParcelable(audioAttributes, i);
        parcel.writeParcelable(adSchedule, i);
        parcel.writeParcelable(videoFilterConfiguration, i);
        parcel.writeInt(useEth0 ? 1 : 0);
        parcel.writeInt(videoDecoderFallback ? 1 : 0);
        parcel.writeInt(audioDecoderFallback ? 1 : 0);
        parcel.writeInt(unsecureDecoderFallback ? 1 : 0);
        parcel.writeInt(allowHlsChunklessPreparation ? 1 : 0);
        parcel.writeInt(subtitleSubSampleType);
    }

    @Override
    public int hashCode() {
        // Folds each field into a running value with the usual multiply-by-31 step, in the same
        // field order as equals, and counts null objects as 0. Long.valueOf(x).hashCode() is
        // (int)(x ^ (x >>> 32)), so a positionUs of 5000000 contributes 5000000 at the first step.
        // Any field added to equals must be added here too, or equal configs could hash
        // differently.
        int hashCode = 0;
        hashCode = 31 * hashCode + Long.valueOf(this.positionUs).hashCode();
        hashCode = 31 * hashCode + Long.valueOf(this.clippingStartUs).hashCode();
        hashCode = 31 * hashCode + Long.valueOf(this.clippingEndUs).hashCode();
        hashCode = 31 * hashCode + Integer.valueOf(this.subtitlesTrackGroupIndex).hashCode();
        hashCode = 31 * hashCode + Integer.valueOf(this.subtitlesTrackIndex).hashCode();
        hashCode = 31 * hashCode + Integer.valueOf(this.audioTrackGroupIndex).hashCode();
        hashCode = 31 * hashCode + Integer.valueOf(this.audioTrackIndex).hashCode();
        hashCode = 31 * hashCode + Float.valueOf(this.volume).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.pauseOnHdmiDisconnected).hashCode();
        hashCode = 31 * hashCode + Integer.valueOf(this.videoTrackGroupIndex).hashCode();
        hashCode = 31 * hashCode + (abrConfiguration != null ? abrConfiguration.hashCode() : 0);
        hashCode = 31 * hashCode + (bufferConfiguration != null ? bufferConfiguration.hashCode() : 0);
        hashCode = 31 * hashCode + Boolean.valueOf(this.mergeVideoTracks).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.enableWorkaroundEveryVideoFrameIsSyncFrame).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.clipPeriods).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.forceInStreamDrmInitData).hashCode();
        hashCode = 31 * hashCode + Integer.valueOf(this.videoCodecFilter).hashCode();
        hashCode = 31 * hashCode + (videoSizeFilter != null ? videoSizeFilter.hashCode() : 0);
        hashCode = 31 * hashCode + (preferredCodecInfos != null ? preferredCodecInfos.hashCode() : 0);
        hashCode = 31 * hashCode + (downloadFolder != null ? downloadFolder.hashCode() : 0);
        hashCode = 31 * hashCode + Boolean.valueOf(this.enableTunneling).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.enableTunnelingWithoutAudio).hashCode();
        hashCode = 31 * hashCode + Integer.valueOf(this.analyticsSessionType).hashCode();
        hashCode = 31 * hashCode + (userID != null ? userID.hashCode() : 0);
        hashCode = 31 * hashCode + (liveConfiguration != null ? liveConfiguration.hashCode() : 0);
        hashCode = 31 * hashCode + (networkConfiguration != null ? networkConfiguration.hashCode() : 0);
        hashCode = 31 * hashCode + (trickplayConfiguration != null ? trickplayConfiguration.hashCode() : 0);
        hashCode = 31 * hashCode + Boolean.valueOf(this.enableTrickplayMode).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.enableDashEventCallback).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.enableDashEventStreamListener).hashCode();
        hashCode = 31 * hashCode + (adRequest != null ? adRequest.hashCode() : 0);
        hashCode = 31 * hashCode + Boolean.valueOf(this.enableAdSpeedUp).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.restoreSpeed).hashCode();

        hashCode = 31 * hashCode + (configurationUrl != null ? configurationUrl.hashCode() : 0);
        hashCode = 31 * hashCode + (id != null ? id.hashCode() : 0);
        hashCode = 31 * hashCode + (contentUrl != null ? contentUrl.hashCode() : 0);
        hashCode = 31 * hashCode + Integer.valueOf(this.contentType).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.autoPlay).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.live).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.threesixty).hashCode();
        hashCode = 31 * hashCode + (preferredTextLanguage != null ? preferredTextLanguage.hashCode() : 0);
        hashCode = 31 * hashCode + (preferredAudioLanguage != null ? preferredAudioLanguage.hashCode() : 0);
        hashCode = 31 * hashCode + (sideloadedTracks != null ? sideloadedTracks.hashCode() : 0);
        hashCode = 31 * hashCode + (metaData != null ? metaData.hashCode() : 0);
        hashCode = 31 * hashCode + (contentParameters != null ? contentParameters.hashCode() : 0);
        hashCode = 31 * hashCode + (segmentParameters != null ? segmentParameters.hashCode() : 0);
        hashCode = 31 * hashCode + (contentQueryParameters != null ? contentQueryParameters.hashCode() : 0);
        hashCode = 31 * hashCode + (segmentQueryParameters != null ? segmentQueryParameters.hashCode() : 0);
        hashCode = 31 * hashCode + (drmConfiguration != null ? drmConfiguration.hashCode() : 0);
        hashCode = 31 * hashCode + (casConfiguration != null ? casConfiguration.hashCode() : 0);
        hashCode = 31 * hashCode + Boolean.valueOf(preservePlayerViewSurface).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(pushBlackScreenOnDispose).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(useStandaloneMediaClock).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(enableLooping).hashCode();
        hashCode = 31 * hashCode + (analyticsMetaData != null ? analyticsMetaData.hashCode() : 0);
        hashCode = 31 * hashCode + (audioAttributes != null ? audioAttributes.hashCode() : 0);
        hashCode = 31 * hashCode + (adSchedule != null ? adSchedule.hashCode() : 0);
        hashCode = 31 * hashCode + (videoFilterConfiguration != null ? videoFilterConfiguration.hashCode() : 0);
        hashCode = 31 * hashCode + Boolean.valueOf(useEth0).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(videoDecoderFallback).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(audioDecoderFallback).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(unsecureDecoderFallback).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(allowHlsChunklessPreparation).hashCode();
        hashCode = 31 * hashCode + Integer.valueOf(subtitleSubSampleType).hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Compares exact runtime classes, so an instance of a PlayerConfig subclass never equals a
        // plain PlayerConfig, even with identical fields.
        if (obj == null || getClass() != obj.getClass()) return false;
        PlayerConfig that = (PlayerConfig)obj;
        // Primitives are compared directly and objects through Util.areEqual, which treats two
        // nulls as equal; the first false result ends the method.
        if (this.positionUs != that.positionUs || this.clippingStartUs != that.clippingStartUs || this.clippingEndUs != that.clippingEndUs || this.subtitlesTrackGroupIndex != that.subtitlesTrackGroupIndex || this.subtitlesTrackIndex != that.subtitlesTrackIndex || this.audioTrackGroupIndex != that.audioTrackGroupIndex || this.audioTrackIndex != that.audioTrackIndex || this.volume != that.volume || this.pauseOnHdmiDisconnected != that.pauseOnHdmiDisconnected || this.videoTrackGroupIndex != that.videoTrackGroupIndex || !Util.areEqual(this.abrConfiguration, that.abrConfiguration) || !Util.areEqual(this.bufferConfiguration, that.bufferConfiguration) || this.mergeVideoTracks != that.mergeVideoTracks || this.enableWorkaroundEveryVideoFrameIsSyncFrame != that.enableWorkaroundEveryVideoFrameIsSyncFrame || this.clipPeriods != that.clipPeriods || this.forceInStreamDrmInitData != that.forceInStreamDrmInitData || this.videoCodecFilter != that.videoCodecFilter || !Util.areEqual(this.videoSizeFilter, that.videoSizeFilter) || !Util.areEqual(this.preferredCodecInfos, that.preferredCodecInfos) || !Util.areEqual(this.downloadFolder, that.downloadFolder) || this.enableTunneling != that.enableTunneling || this.enableTunnelingWithoutAudio != that.enableTunnelingWithoutAudio || this.analyticsSessionType != that.analyticsSessionType || !Util.areEqual(this.userID, that.userID) || !Util.areEqual(this.liveConfiguration, that.liveConfiguration) || !Util.areEqual(this.networkConfiguration, that.networkConfiguration) || !Util.areEqual(this.trickplayConfiguration, that.trickplayConfiguration) || this.enableTrickplayMode != that.enableTrickplayMode || this.enableDashEventCallback != that.enableDashEventCallback || this.enableDashEventStreamListener != that.enableDashEventStreamListener || !Util.areEqual(this.adRequest, that.adRequest) || this.enableAdSpeedUp != that.enableAdSpeedUp || this.restoreSpeed != that.restoreSpeed) return false;
        // The Bundle fields go through Validate.areEqual rather than Util.areEqual; Bundle does
        // not override equals, so an identity comparison would call two Bundles with the same
        // contents different.
        if (!Util.areEqual(this.configurationUrl, that.configurationUrl) || !Util.areEqual(this.id, that.id) || !Util.areEqual(this.contentUrl, that.contentUrl) || this.contentType != that.contentType || this.autoPlay != that.autoPlay || this.live != that.live || this.threesixty != that.threesixty || !Util.areEqual(this.preferredTextLanguage, that.preferredTextLanguage) || !Util.areEqual(this.preferredAudioLanguage, that.preferredAudioLanguage) || !Util.areEqual(this.sideloadedTracks, that.sideloadedTracks) || !Validate.areEqual(this.metaData, that.metaData) || !Validate.areEqual(this.contentParameters, that.contentParameters) || !Validate.areEqual(this.segmentParameters, that.segmentParameters) || !Validate.areEqual(this.contentQueryParameters, that.contentQueryParameters) || !Validate.areEqual(this.segmentQueryParameters, that.segmentQueryParameters) || !Util.areEqual(this.drmConfiguration, that.drmConfiguration) || !Util.areEqual(this.casConfiguration, that.casConfiguration) || this.preservePlayerViewSurface != that.preservePlayerViewSurface || this.pushBlackScreenOnDispose != that.pushBlackScreenOnDispose  || this.useStandaloneMediaClock != that.useStandaloneMediaClock || this.enableLooping != that.enableLooping) return false;
        // The checks that follow cover the fields declared after contentParameters; a new field
        // belongs here as well as in hashCode, save, fromBundle, fromConfig and both Parcel
        // methods.
        if (!Util.areEqual(this.analyticsMetaData, that.analyticsMetaData) || !Util.areEqual(this.audioAttributes, that.audioAttributes) || !Util.areEqual(this.adSchedule, that.adSchedule) || !Util.areEqual(this.videoFilterConfiguration, that.videoFilterConfiguration)) {
            return false;
        }
        if (useEth0 != that.useEth0) {
            return false;
        }
        if (videoDecoderFallback != that.videoDecoderFallback) {
            return false;
        }
        if (audioDecoderFallback != that.audioDecoderFallback) {
            return false;
        }
        if (unsecureDecoderFallback != that.unsecureDecoderFallback) {
            return false;
        }
        if (allowHlsChunklessPreparation != that.allowHlsChunklessPreparation) {
            return false;
        }
        if (subtitleSubSampleType != that.subtitleSubSampleType) {
            return false;
        }
        return true;
    }

    /**
     * Builder default is DEFAULT_VIDEO_TRACK_GROUP_INDEX; the subtitle track index next to it
     * defaults to C.INDEX_UNSET.
     */
    public final int subtitlesTrackGroupIndex;
    public final int subtitlesTrackIndex;
    public final int audioTrackGroupIndex;
    /**
     * Builder default is 0, unlike the subtitle track index, which starts unset.
     */
    public final int audioTrackIndex;
    public final int videoTrackGroupIndex;
    public final String preferredTextLanguage;
    public final String preferredAudioLanguage;
    /**
     * Defaults to null in the builder; hashCode counts null as 0 and equals compares it
     * null-safely.
     */
    public final AbrConfiguration abrConfiguration;
    /**
     * Non-empty whenever it was set through Builder.contentUrl; it stays null only when fromBundle
     * accepted a saved state without a URL because an AdRequest was present.
     */
    public final String contentUrl;
    /**
     * Builder.get() replaces the builder's -1 with the result of guessFormat when a content URL
     * exists and throws if that result is still -1, so a config holds -1 only when it has no
     * content URL.
     */
    public final int contentType;
    /**
     * Builder default is true, so playback settings start playing unless autoPlay(false) or
     * INTENT_START_PLAYING says otherwise.
     */
    public final boolean autoPlay;
    /**
     * fromBundle always creates these four Bundles fresh, merging shared header or query values
     * with the specific key; the setters instead store whatever Bundle is passed, including null.
     */
    public final Bundle contentParameters;
    public final Bundle segmentParameters;
    public final Bundle contentQueryParameters;
    public final Bundle segmentQueryParameters;
    /**
     * fromBundle copies INTENT_METADATA into a new Bundle and uses an empty one when the key is
     * absent; the metaData setter stores the given reference or null.
     */
    public final Bundle metaData;
    /**
     * Read-only and non-null when built by the builder; fromBundle fills it from subtitle Bundles,
     * saved tracks and an optional thumbnail track, in that order.
     */
    public final List<SideloadedTrack> sideloadedTracks;
    /**
     * Both DRM and CAS configurations default to null in the builder; fromBundle keeps the
     * builder's current values when their keys are absent.
     */
    public final DrmConfiguration drmConfiguration;
    public final CasConfiguration casConfiguration;
    public final boolean preservePlayerViewSurface;
    public final boolean pushBlackScreenOnDispose;
    /**
     * Builder default is true; fromBundle requires a Boolean under INTENT_USE_ETH0.
     */
    public final boolean useEth0;
    /**
     * These fallback flags start from PlayerSDK values in the builder; the builder constructor
     * turns video or audio fallback off when a matching preferred codec is listed.
     */
    public final boolean videoDecoderFallback;
    public final boolean audioDecoderFallback;
    public final boolean unsecureDecoderFallback;
    /**
     * @see Builder#allowHlsChunklessPreparation(boolean)
     */
    public final boolean allowHlsChunklessPreparation;

    /**
     * @see Builder#subtitleSubSampleType(int)
     */
    public final int subtitleSubSampleType;

    /**
     * These three fields are not final and can be reassigned after construction; fromBundle resets
     * analyticsMetaData to null when its key is absent, while the other two keep the builder's
     * current value.
     */
    public AnalyticsMetaData analyticsMetaData;
    public AudioAttributes audioAttributes;
    public AdSchedule adSchedule;
    public final VideoFilterConfiguration videoFilterConfiguration;

    /**
     * Mutable, chainable collector for PlayerConfig values; each setter stores its argument as
     * given and returns this, while validation happens only in contentUrl, fromBundle and get.
     * get() can be called repeatedly, each call producing a new config from the builder's current
     * state.
     */
    public static final class Builder {
        private long positionUs = 0L;
        /**
         * C.TIME_UNSET marks both clipping bounds as not set; the start position defaults to 0
         * microseconds.
         */
        private long clippingStartUs = C.TIME_UNSET;
        private long clippingEndUs = C.TIME_UNSET;
        private int subtitlesTrackGroupIndex = DEFAULT_VIDEO_TRACK_GROUP_INDEX;
        private int subtitlesTrackIndex = C.INDEX_UNSET;
        private int audioTrackGroupIndex = DEFAULT_VIDEO_TRACK_GROUP_INDEX;
        private int audioTrackIndex = 0;
        /**
         * This and the other PlayerSDK-based defaults are static values read when each Builder
         * instance is constructed, not when get() runs.
         */
        private boolean pauseOnHdmiDisconnected = PlayerSDK.PAUSE_ON_HDMI_DISCONNECTED;
        private int videoTrackGroupIndex = DEFAULT_VIDEO_TRACK_GROUP_INDEX;
        private int videoCodecFilter = PlayerSDK.VIDEO_CODEC_FILTER;
        private boolean videoDecoderFallback = PlayerSDK.ENABLE_VIDEO_DECODER_FALLBACK;
        private boolean audioDecoderFallback = PlayerSDK.ENABLE_AUDIO_DECODER_FALLBACK;
        private boolean unsecureDecoderFallback = PlayerSDK.ENABLE_UNSECURE_DECODER_FALLBACK;
        /**
         * -1 means "not set"; get() replaces it with guessFormat(contentUrl) when a URL is
         * present.
         */
        private int contentType = -1;
        private int analyticsSessionType = DEFAULT_ANALYTICS_TYPE;
        private float volume = 1.0f;
        private AbrConfiguration abrConfiguration = null;
        /**
         * The SdkConsts defaults here and below are shared instances assigned by reference, not
         * copies.
         */
        private BufferConfiguration bufferConfiguration = SdkConsts.DEFAULT_BUFFER_CONFIGURATION;
        private LiveConfiguration liveConfiguration = SdkConsts.DEFAULT_LIVE_CONFIGURATION;
        private NetworkConfiguration networkConfiguration = SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION;
        private TrickplayConfiguration trickplayConfiguration = SdkConsts.DEFAULT_PLAYER_TRICKPLAY_CONFIGURATION;
        private boolean enableTrickplayMode = false;
        private boolean enableDashEventCallback = PlayerSDK.ENABLE_DASH_EVENT_CALLBACK;
        private boolean enableDashEventStreamListener = false;
        private DrmConfiguration drmConfiguration = null;
        private CasConfiguration casConfiguration = null;
        private AdRequest adRequest = null;
        private boolean enableAdSpeedUp = PlayerSDK.ENABLE_AD_SPEED_UP;
        private boolean restoreSpeed = PlayerSDK.RESTORE_SPEED;
        private Point videoSizeFilter = PlayerSDK.VIDEO_SIZE_FILTER;
        /**
         * Stays null until a codec is added; mediaCodecInfos, videoCodec and audioCodec create the
         * list on first use, and the PlayerConfig constructor maps a remaining null to an empty
         * list.
         */
        private List<MediaCodecInfo> preferredCodecInfos = null;
        private String downloadFolder = null;
        private String userID = null;
        private String configurationUrl = null;
        private String id = null;
        private String contentUrl = null;
        private String preferredTextLanguage = null;
        private String preferredAudioLanguage = null;
        private boolean mergeVideoTracks = PlayerSDK.MERGE_VIDEO_TRACKS;
        private boolean enableWorkaroundEveryVideoFrameIsSyncFrame = PlayerSDK.ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME;
        private boolean clipPeriods = PlayerSDK.CLIP_PERIODS;
        private boolean forceInStreamDrmInitData = PlayerSDK.FORCE_IN_STREAM_DRM_INIT_DATA;
        private boolean enableTunneling = false;
        private boolean enableTunnelingWithoutAudio = false;
        private boolean autoPlay = true;
        private boolean live = false;
        private boolean threesixty = false;
        private Bundle contentParameters = null;
        private Bundle segmentParameters = null;
        private Bundle contentQueryParameters = null;
        private Bundle segmentQueryParameters = null;
        private List<SideloadedTrack> sideloadedTracks = null;
        private Bundle metaData = null;
        private boolean preservePlayerViewSurface = false;
        private boolean pushBlackScreenOnDispose = false;
        private boolean useStandaloneMediaClock = false;
        private boolean enableLooping = false;
        private AnalyticsMetaData analyticsMetaData = null;
        private AudioAttributes audioAttributes = SdkConsts.DEFAULT_AUDIO_ATTRIBUTES;
        private AdSchedule adSchedule = SdkConsts.DEFAULT_AD_SCHEDULE;
        private VideoFilterConfiguration videoFilterConfiguration = PlayerSDK.VIDEO_FILTER;
        /**
         * useEth0 and allowHlsChunklessPreparation both start true, so callers must switch them
         * off explicitly.
         */
        private boolean useEth0 = true;
        private boolean allowHlsChunklessPreparation = true;
        /**
         * Default sub-sample type of 2, carried unchanged into the config, the Bundle and the
         * Parcel.
         */
        private int subtitleSubSampleType = 2;

        /**
         * Creates a builder for the given content URL
         *
         * @param url the URL to the content.
         */
        public Builder(String url) {
            // Goes through contentUrl, so a null or empty URL throws NullPointerException; the
            // content type stays -1 until get() guesses it.
            contentUrl(url);
        }

        /**
         * Converts the given Bundle in a Builder via {@link #fromBundle(Bundle)}
         */
        public Builder(Bundle savedState) {
            // The field initializers run before fromBundle, so any key missing from the Bundle
            // keeps its builder default.
            fromBundle(savedState);
        }

        /**
         * Converts the given PlayerConfig in a Builder via {@link #fromConfig(PlayerConfig)}
         */
        public Builder(PlayerConfig config) {
            // fromConfig overwrites every builder field, so none of the initializer defaults
            // survive.
            fromConfig(config);
        }

        /**
         * Returns defaultValue when o is null, o itself when its class is target or a subclass of
         * it, and throws IllegalArgumentException with msg otherwise. For example, an Integer 5
         * stored under INTENT_POSITION_TO_PLAY fails against Long.class, because boxed Integer is
         * not assignable to Long, even though the number would fit.
         */
        public static Object typeCheck(Object o, Class<?> target, Object defaultValue, String msg) throws IllegalArgumentException {
            if (o == null) {
                return defaultValue;
            }
            // isAssignableFrom accepts subclasses, so a Bundle entry holding a subclass of
            // AdRequest or of any configuration class passes this check.
            if (!target.isAssignableFrom(o.getClass())) {
                throw new IllegalArgumentException(msg);
            }
            return o;
        }

        /**
         * Initializes this builder from the values contained in the given Bundle.
         * @see #fromConfig(PlayerConfig)
         * @param savedState the Bundle holding the values
         * @return this
         */
        public Builder fromBundle(Bundle savedState) {
            // A null Bundle is rejected before any field of the builder is touched.
            if (savedState == null) {
                throw new NullPointerException("Null Bundle not permitted!");
            }
            // The URL is held in a local and applied only after the other fields, and the
            // AdRequest is read first because the missing-URL rule below depends on it.
            String url = (String)typeCheck(savedState.get("INTENT_URL"), String.class, contentUrl, "Expected a String for the value of INTENT_URL");
            adRequest = (AdRequest)typeCheck(savedState.get("INTENT_ADVERTS_DATA"), AdRequest.class, adRequest, "Expected a Bundle for the value of INTENT_ADVERTS_DATA");
            enableAdSpeedUp = (Boolean)typeCheck(savedState.get("INTENT_ENABLE_AD_SPEED_UP"), Boolean.class, enableAdSpeedUp, "Expected a Boolean for the value of INTENT_ENABLE_AD_SPEED_UP");
            restoreSpeed = (Boolean)typeCheck(savedState.get("INTENT_RESTORE_SPEED"), Boolean.class, restoreSpeed, "Expected a Boolean for the value of INTENT_RESTORE_SPEED");
            // A missing URL is tolerated only when an AdRequest is present; contentUrl is then
            // left as it was, which for Builder(Bundle) is null, so get() skips format guessing
            // and keeps the saved content type.
            if (url == null) {
                // Allow if adRequest is supplied
                if (adRequest == null) {
                    throw new NullPointerException("No URL specified. Use SdkConsts.INTENT_URL to inject the playback URL");
                }
                Log.w(TAG, "URL is null, assuming ads request to provide one");
            }

            // Here and in most assignments below the current field is passed as the default, so
            // calling fromBundle on a builder that already has values changes only the keys
            // present. The exceptions are the codec list, analyticsMetaData, the sideloaded
            // tracks, the metadata and the four parameter Bundles, which are rebuilt every time.
            // Fields are assigned one by one, so an exception partway through leaves the earlier
            // ones changed.
            autoPlay = (Boolean)typeCheck(savedState.get("INTENT_START_PLAYING"), Boolean.class, autoPlay, "Expected a Boolean for the value of INTENT_START_PLAYING");
            drmConfiguration = (DrmConfiguration)typeCheck(savedState.get("INTENT_DRM_CONFIGURATION"), DrmConfiguration.class, drmConfiguration, "Expected a DrmConfiguration for the value of INTENT_DRM_CONFIGURATION");
            casConfiguration = (CasConfiguration)typeCheck(savedState.get("INTENT_CAS_CONFIGURATION"), CasConfiguration.class, casConfiguration, "Expected a CasConfiguration for the value of INTENT_CAS_CONFIGURATION");
            // Requires a boxed Long, which is what Bundle.putLong stores; a value put with putInt
            // fails this check.
            positionUs = (Long)typeCheck(savedState.get("INTENT_POSITION_TO_PLAY"), Long.class, positionUs, "Expected a Long for the value of INTENT_POSITION_TO_PLAY");
            clippingStartUs = (Long)typeCheck(savedState.get("INTENT_CLIPPING_START"), Long.class, clippingStartUs, "Expected a Long for the value of INTENT_CLIPPING_START");
            clippingEndUs = (Long)typeCheck(savedState.get("INTENT_CLIPPING_END"), Long.class, clippingEndUs, "Expected a Long for the value of INTENT_CLIPPING_END");
            audioTrackGroupIndex = (Integer)typeCheck(savedState.get("INTENT_AUDIO_TRACK_GROUP_IDX"), Integer.class, audioTrackGroupIndex, "Expected a int for the value of INTENT_AUDIO_TRACK_GROUP_IDX");
            audioTrackIndex = (Integer)typeCheck(savedState.get("INTENT_AUDIO_TRACK_IDX"), Integer.class, audioTrackIndex, "Expected a int for the value of INTENT_AUDIO_TRACK_IDX");
            subtitlesTrackGroupIndex = (Integer)typeCheck(savedState.get("INTENT_SUBTITLE_TRACK_GROUP_IDX"), Integer.class, subtitlesTrackGroupIndex, "Expected a int for the value of INTENT_SUBTITLE_TRACK_GROUP_IDX");
            subtitlesTrackIndex = (Integer)typeCheck(savedState.get("INTENT_SUBTITLE_TRACK_IDX"), Integer.class, subtitlesTrackIndex, "Expected a int for the value of INTENT_SUBTITLE_TRACK_IDX");
            volume = (Float)typeCheck(savedState.get("INTENT_AUDIO_VOLUME"), Float.class, volume, "Expected a float for the value of INTENT_AUDIO_VOLUME");

            pauseOnHdmiDisconnected = (Boolean)typeCheck(savedState.get("INTENT_PAUSE_ON_HDMI_DISCONNECTED"), Boolean.class, pauseOnHdmiDisconnected, "Expected a boolean for the value of INTENT_PAUSE_ON_HDMI_DISCONNECTED");
            videoTrackGroupIndex = (Integer)typeCheck(savedState.get("INTENT_VIDEO_TRACK_GROUP_IDX"), Integer.class, videoTrackGroupIndex, "Expected a int for the value of INTENT_VIDEO_TRACK_GROUP_IDX");
            abrConfiguration = (AbrConfiguration)typeCheck(savedState.get("INTENT_ABR_CONFIGURATION"), AbrConfiguration.class, abrConfiguration, "Expected an AbrConfiguration for the value of INTENT_ABR_CONFIGURATION");
            mergeVideoTracks = (Boolean)typeCheck(savedState.get("INTENT_MERGE_VIDEO_TRACKS"), Boolean.class, mergeVideoTracks, "Expected a boolean for the value of INTENT_MERGE_VIDEO_TRACKS");
            enableWorkaroundEveryVideoFrameIsSyncFrame = (Boolean)typeCheck(savedState.get("INTENT_ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME"), Boolean.class, enableWorkaroundEveryVideoFrameIsSyncFrame, "Expected a boolean for the value of INTENT_ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME");
            clipPeriods = (Boolean)typeCheck(savedState.get("INTENT_CLIP_PERIODS"), Boolean.class, clipPeriods, "Expected a boolean for the value of INTENT_CLIP_PERIODS");
            forceInStreamDrmInitData = (Boolean)typeCheck(savedState.get("INTENT_FORCE_IN_STREAM_DRM_INIT_DATA"), Boolean.class, forceInStreamDrmInitData, "Expected a boolean for the value of INTENT_FORCE_IN_STREAM_DRM_INIT_DATA");
            videoCodecFilter = (Integer)typeCheck(savedState.get("INTENT_VIDEO_CODEC_FILTER"), Integer.class, videoCodecFilter, "Expected a int for the value of INTENT_VIDEO_CODEC_FILTER");

            // Replaces the builder's codec list outright; when the key is absent the builder ends
            // up with an empty list, dropping any codecs added before fromBundle was called. The
            // list elements themselves are not type-checked.
            preferredCodecInfos =(ArrayList<MediaCodecInfo>) typeCheck(savedState.get(INTENT_PREFERRED_CODEC_INFOS), ArrayList.class, new ArrayList<MediaCodecInfo>(),
                    "Expected an ArrayList of MediaCodecInfo for the value of INTENT_PREFERRED_CODEC_INFOS");

            videoSizeFilter = (Point)typeCheck(savedState.get("INTENT_VIDEO_SIZE_FILTER"), Point.class, videoSizeFilter, "Expected a Point for the value of INTENT_VIDEO_SIZE_FILTER");

            enableTunneling = (Boolean)typeCheck(savedState.get("INTENT_TUNNELING_ENABLED"), Boolean.class, enableTunneling, "Expected a boolean for the value of INTENT_TUNNELING_ENABLED");
            enableTunnelingWithoutAudio = (Boolean)typeCheck(savedState.get("INTENT_TUNNELING_WITHOUT_AUDIO_ENABLED"), Boolean.class, enableTunnelingWithoutAudio, "Expected a boolean for the value of INTENT_TUNNELING_WITHOUT_AUDIO_ENABLED");

            contentType = (Integer)typeCheck(savedState.get("INTENT_CONTENT_TYPE"), Integer.class, contentType, "Expected a int for the value of INTENT_CONTENT_TYPE");
            // The content type is checked by SdkConsts.assertValidContentType right after it is
            // read; if that check throws, every field assigned above keeps its new value on this
            // builder.
            SdkConsts.assertValidContentType(contentType);

            preferredAudioLanguage = (String)typeCheck(savedState.get("INTENT_PREFERRED_AUDIO_LANGUAGE"), String.class, preferredAudioLanguage, "Expected a String for the value of INTENT_PREFERRED_AUDIO_LANGUAGE");
            preferredTextLanguage = (String)typeCheck(savedState.get("INTENT_PREFERRED_TEXT_LANGUAGE"), String.class, preferredTextLanguage, "Expected a String for the value of INTENT_PREFERRED_TEXT_LANGUAGE");

            bufferConfiguration = (BufferConfiguration)typeCheck(savedState.get("INTENT_BUFFER_CONFIGURATION"), BufferConfiguration.class, bufferConfiguration, "Expected a BufferConfiguration for the value of INTENT_BUFFER_CONFIGURATION");
            userID = (String)typeCheck(savedState.get("INTENT_USER_ID"), String.class, userID, "Expected a String for the value of INTENT_USER_ID");
            liveConfiguration = (LiveConfiguration)typeCheck(savedState.get("INTENT_LIVE_CONFIGURATION"), LiveConfiguration.class, liveConfiguration, "Expected a LiveConfiguration for the value of INTENT_LIVE_CONFIGURATION");
            networkConfiguration = (NetworkConfiguration)typeCheck(savedState.get("INTENT_NETWORK_CONFIGURATION"), NetworkConfiguration.class, networkConfiguration, "Expected a NetworkConfiguration for the value of INTENT_NETWORK_CONFIGURATION");
            trickplayConfiguration = (TrickplayConfiguration)typeCheck(savedState.get("INTENT_TRICKPLAY_CONFIGURATION"), TrickplayConfiguration.class, trickplayConfiguration, "Expected a TrickplayConfiguration for the value of INTENT_TRICKPLAY_CONFIGURATION");
            enableTrickplayMode = (Boolean)typeCheck(savedState.get("INTENT_TRICKPLAY_ENABLED"), Boolean.class, enableTrickplayMode, "Expected a boolean for the value of INTENT_TRICKPLAY_ENABLED");
            enableDashEventCallback = (Boolean)typeCheck(savedState.get("INTENT_ENABLE_DASH_EVENT_CALLBACK"), Boolean.class, enableDashEventCallback, "Expected a boolean for the value of INTENT_ENABLE_DASH_EVENT_CALLBACK");
            enableDashEventStreamListener = (Boolean)typeCheck(savedState.get("INTENT_ENABLE_DASH_EVENT_STREAM_LISTENER"), Boolean.class, enableDashEventStreamListener, "Expected a boolean for the value of INTENT_ENABLE_DASH_EVENT_STREAM_LISTENER");

            downloadFolder = (String)typeCheck(savedState.get("INTENT_DOWNLOAD_FOLDER"), String.class, downloadFolder, "Expected a String for the value of INTENT_DOWNLOAD_FOLDER");
            analyticsSessionType = (Integer)typeCheck(savedState.get("INTENT_ANALYTICS_SESSION_TYPE"), Integer.class, analyticsSessionType, "Expected a int for the value of INTENT_ANALYTICS_SESSION_TYPE");

            // configuration related fields
            configurationUrl = (String)typeCheck(savedState.get(INTENT_CONFIGURATION_URL), String.class, configurationUrl, "Expected a String for the value of INTENT_CONFIGURATION_URL");
            id = (String)typeCheck(savedState.get(INTENT_CONFIGURATION_ID), String.class, id, "Expected a String for the value of INTENT_CONFIGURATION_ID");

            // Applying the URL through contentUrl means an empty string under INTENT_URL throws
            // NullPointerException here, after the other fields have already been updated.
            if (url != null) {
                contentUrl(url);
            }
            live = (Boolean)typeCheck(savedState.get(INTENT_LIVE), Boolean.class, live, "Expected a boolean for the value of INTENT_LIVE");
            threesixty = (Boolean)typeCheck(savedState.get(INTENT_THREESIXTY), Boolean.class, threesixty, "Expected a boolean for the value of INTENT_THREESIXTY");
            preservePlayerViewSurface = (Boolean)typeCheck(savedState.get("INTENT_PRESERVE_PLAYER_VIEW_SURFACE"), Boolean.class, preservePlayerViewSurface, "Expected a boolean for the value of INTENT_PRESERVE_PLAYER_VIEW_SURFACE");
            pushBlackScreenOnDispose = (Boolean)typeCheck(savedState.get("INTENT_PUSH_BLACK_SCREEN_ON_DISPOSE"), Boolean.class, pushBlackScreenOnDispose, "Expected a boolean for the value of INTENT_PUSH_BLACK_SCREEN_ON_DISPOSE");
            useStandaloneMediaClock = (Boolean)typeCheck(savedState.get("INTENT_USE_STANDALONE_MEDIA_CLOCK"), Boolean.class, useStandaloneMediaClock, "Expected a boolean for the value of INTENT_USE_STANDALONE_MEDIA_CLOCK");
            enableLooping = (Boolean)typeCheck(savedState.get("INTENT_ENABLE_LOOPING"), Boolean.class, enableLooping, "Expected a boolean for the value of INTENT_ENABLE_LOOPING");
            useEth0 = (Boolean)typeCheck(savedState.get("INTENT_USE_ETH0"), Boolean.class, useEth0, "Expected a boolean for the value of INTENT_USE_ETH0");
            videoDecoderFallback = (Boolean)typeCheck(savedState.get("INTENT_VIDEO_DECODER_FALLBACK"), Boolean.class, videoDecoderFallback, "Expected a boolean for the value of INTENT_VIDEO_DECODER_FALLBACK");
            audioDecoderFallback = (Boolean)typeCheck(savedState.get("INTENT_AUDIO_DECODER_FALLBACK"), Boolean.class, audioDecoderFallback, "Expected a boolean for the value of INTENT_AUDIO_DECODER_FALLBACK");
            unsecureDecoderFallback = (Boolean)typeCheck(savedState.get("INTENT_UNSECURE_DECODER_FALLBACK"), Boolean.class, unsecureDecoderFallback, "Expected a boolean for the value of INTENT_UNSECURE_DECODER_FALLBACK");
            allowHlsChunklessPreparation = (Boolean)typeCheck(savedState.get("INTENT_ALLOW_HLS_CHUNKLESS_PREPARATION"), Boolean.class, allowHlsChunklessPreparation, "Expected a boolean for the value of INTENT_ALLOW_HLS_CHUNKLESS_PREPARATION");
            subtitleSubSampleType = (Integer)typeCheck(savedState.get("INTENT_SUBTITLE_SUB_SAMPLE_TYPE"), Integer.class, subtitleSubSampleType, "Expected an integer for the value of INTENT_SUBTITLE_SUB_SAMPLE_TYPE");
            // Subtitles and thumbnails can also be defined through dedicated keys
            List<SideloadedTrack> subtitles = new ArrayList<>();
            // Each element of INTENT_SUBTITLE_BUNDLE_ARRAYLIST is a Bundle describing one
            // subtitle; URL and MIME type are required, while language and name may be null. When
            // the key is absent the loop runs over an empty list.
            for (Bundle subtitleBundle : (Collection<Bundle>)typeCheck(savedState.get("INTENT_SUBTITLE_BUNDLE_ARRAYLIST"), ArrayList.class, Collections.EMPTY_LIST, "Expected an ArrayList of Bundle for the value of INTENT_SUBTITLE_BUNDLE_ARRAYLIST")) {
                String subtitleUrl = (String)typeCheck(subtitleBundle.get("INTENT_SUBTITLE_URL"), String.class, null, "Expected a String for the value of INTENT_SUBTITLE_URL");
                String subtitleMimeType = (String)typeCheck(subtitleBundle.get("INTENT_SUBTITLE_MIME_TYPE"), String.class, null, "Expected a String for the value of INTENT_SUBTITLE_MIME_TYPE");
                String subtitleLanguage = (String)typeCheck(subtitleBundle.get("INTENT_SUBTITLE_LANGUAGE"), String.class, null, "Expected a String for the value of INTENT_SUBTITLE_LANGUAGE");
                String subtitleName = (String)typeCheck(subtitleBundle.get("INTENT_SUBTITLE_NAME"), String.class, null, "Expected a String for the value of INTENT_SUBTITLE_NAME");
                // The required values are checked only after all four are read, so a wrongly typed
                // value fails first with IllegalArgumentException and a missing one then with
                // NullPointerException.
                if (subtitleUrl == null) {
                    throw new NullPointerException("null subtitle URL not permitted!");
                }
                if (subtitleMimeType == null) {
                    throw new NullPointerException("null subtitle mime type not permitted!");
                }
                // Subtitle tracks from these Bundles come first in the final track list.
                subtitles.add(new SideloadedTrack.SubtitleBuilder().label(subtitleName).mimeType(subtitleMimeType).url(subtitleUrl).language(subtitleLanguage).get());
            }
            // Tracks saved by save() under INTENT_SIDELOADED_TRACKS_ARRAYLIST follow the subtitle
            // Bundles; the list elements are not type-checked.
            ArrayList<SideloadedTrack> sideloadedTracks = (ArrayList<SideloadedTrack>)typeCheck(savedState.get("INTENT_SIDELOADED_TRACKS_ARRAYLIST"), ArrayList.class, null, "Expected an ArrayList of SideloadedTrack for the value of INTENT_SIDELOADED_TRACKS_ARRAYLIST");
            if (sideloadedTracks != null) {
                subtitles.addAll(sideloadedTracks);
            }

            // An optional thumbnail description becomes one more track, added last, with its grid
            // size, URL, interval and type copied across.
            ThumbnailDataTrack thumbnailTrack = (ThumbnailDataTrack)typeCheck(savedState.get("com.branovex.thumbnail.data"), ThumbnailDataTrack.class, null, "Expected a ThumbnailDataTrack for the value of SdkConsts.INTENT_THUMBNAILS_DATA");
            if (thumbnailTrack != null) {
                subtitles.add(new SideloadedTrack.ThumbnailBuilder().gridWidth(thumbnailTrack.getGridWidth()).
                        gridHeight(thumbnailTrack.getGridHeight()).
                        url(thumbnailTrack.getUrl()).
                        intervalMs(thumbnailTrack.getTimeMs()).
                        thumbnailType(thumbnailTrack.getType()).
                        get());
            }
            // The builder's track list is replaced by the merged list even when it is empty, so
            // tracks set earlier through sideloadedTracks() are not kept.
            this.sideloadedTracks = new ArrayList<>(subtitles);
            // The metadata is copied into a new Bundle, so the builder does not hold the caller's
            // Bundle, and an absent key yields an empty Bundle instead of null.
            final Bundle md = new Bundle();
            md.putAll((Bundle)typeCheck(savedState.get(INTENT_METADATA), Bundle.class, Bundle.EMPTY, "Expected a Bundle for the value of INTENT_METADATA"));
            metaData = md;
            // Each of the four parameter Bundles starts from a shared base and is then overlaid
            // with its own key, and putAll replaces existing keys, so the specific value wins.
            // Example: a header Bundle with "X"="a" and INTENT_SEGMENT_PARAMETERS with "X"="b"
            // give segment parameters "X"="b" and content parameters "X"="a".
            Bundle contentParam = new Bundle();
            Bundle segmentParam = new Bundle();
            Bundle contentQueryParam = new Bundle();
            Bundle segmentQueryParam = new Bundle();
            // INTENT_QUERY_PARAMS_BUNDLE is the shared base for both query Bundles and
            // INTENT_HEADER_PARAMS_BUNDLE for both parameter Bundles; save never writes these two
            // keys.
            Bundle queryParamsBundle = (Bundle)typeCheck(savedState.get("INTENT_QUERY_PARAMS_BUNDLE"), Bundle.class, Bundle.EMPTY, "Expected a Bundle for the value of INTENT_QUERY_PARAMS_BUNDLE");
            Bundle headerParamsBundle = (Bundle)typeCheck(savedState.get("INTENT_HEADER_PARAMS_BUNDLE"), Bundle.class, Bundle.EMPTY, "Expected a Bundle for the value of INTENT_HEADER_PARAMS_BUNDLE");
            contentParam.putAll(headerParamsBundle);
            segmentParam.putAll(headerParamsBundle);
            contentQueryParam.putAll(queryParamsBundle);
            segmentQueryParam.putAll(queryParamsBundle);
            // Applied after the shared bases so that values under the specific keys override
            // shared values with the same name.
            contentParam.putAll((Bundle)typeCheck(savedState.get("INTENT_CONTENT_PARAMETERS"), Bundle.class, Bundle.EMPTY, "Expected a Bundle for the value of INTENT_CONTENT_PARAMETERS"));
            segmentParam.putAll((Bundle)typeCheck(savedState.get("INTENT_SEGMENT_PARAMETERS"), Bundle.class, Bundle.EMPTY, "Expected a Bundle for the value of INTENT_SEGMENT_PARAMETERS"));
            contentQueryParam.putAll((Bundle)typeCheck(savedState.get("INTENT_CONTENT_QUERY_PARAMETERS"), Bundle.class, Bundle.EMPTY, "Expected a Bundle for the value of INTENT_CONTENT_QUERY_PARAMETERS"));
            segmentQueryParam.putAll((Bundle)typeCheck(savedState.get("INTENT_SEGMENT_QUERY_PARAMETERS"), Bundle.class, Bundle.EMPTY, "Expected a Bundle for the value of INTENT_SEGMENT_QUERY_PARAMETERS"));
            contentParameters = contentParam;
            segmentParameters = segmentParam;
            contentQueryParameters = contentQueryParam;
            segmentQueryParameters = segmentQueryParam;
            // Unlike most fields, the default here is null, so a builder that had analytics
            // metadata loses it when the Bundle has no INTENT_ANALYTICS_DATA.
            analyticsMetaData = (AnalyticsMetaData) typeCheck(savedState.get("INTENT_ANALYTICS_DATA"), AnalyticsMetaData.class, null, "Expected a " +
                    "AnalyticsMetaData for the value of SdkConsts.INTENT_ANALYTICS_DATA");
            audioAttributes = (AudioAttributes)typeCheck(savedState.get("INTENT_AUDIO_ATTRIBUTES"), AudioAttributes.class, audioAttributes,
                    "Expected a " + "AudioAttributes for the value of SdkConsts.INTENT_AUDIO_ATTRIBUTES");
            adSchedule = (AdSchedule)typeCheck(savedState.get("INTENT_AD_SCHEDULE"), AdSchedule.class, adSchedule,
                    "Expected a " + "AdSchedule for the value of SdkConsts.INTENT_AD_SCHEDULE");
            videoFilterConfiguration = (VideoFilterConfiguration)typeCheck(savedState.get("INTENT_VIDEO_FILTER"), VideoFilterConfiguration.class,
                    videoFilterConfiguration, "Expected a " + "VideoFilterConfiguration for the value of SdkConsts.INTENT_VIDEO_FILTER");
            // Returns the same builder so the call can be chained with setters or get().
            return this;
        }

        /**
         * Initialize this builder with all values from the given configuration
         * @param config the configuration to copy the values from
         * @return an instance of this builder
         */
        public Builder fromConfig(PlayerConfig config) {
            // A null config is rejected before any field is copied.
            if (config == null) {
                throw new NullPointerException("Null PlayerConfig not permitted!");
            }
            this.positionUs = config.positionUs;
            this.clippingStartUs = config.clippingStartUs;
            this.clippingEndUs = config.clippingEndUs;
            this.subtitlesTrackGroupIndex = config.subtitlesTrackGroupIndex;
            this.subtitlesTrackIndex = config.subtitlesTrackIndex;
            this.audioTrackGroupIndex = config.audioTrackGroupIndex;
            this.audioTrackIndex = config.audioTrackIndex;
            this.volume = config.volume;
            this.pauseOnHdmiDisconnected = config.pauseOnHdmiDisconnected;
            this.videoTrackGroupIndex = config.videoTrackGroupIndex;
            this.abrConfiguration = config.abrConfiguration;
            this.bufferConfiguration = config.bufferConfiguration;
            this.mergeVideoTracks = config.mergeVideoTracks;
            this.enableWorkaroundEveryVideoFrameIsSyncFrame = config.enableWorkaroundEveryVideoFrameIsSyncFrame;
            this.clipPeriods = config.clipPeriods;
            this.forceInStreamDrmInitData = config.forceInStreamDrmInitData;
            this.videoCodecFilter = config.videoCodecFilter;
            // Copied into a new ArrayList because the config's list is read-only; adding to it
            // through videoCodec, audioCodec or mediaCodecInfos would otherwise throw
            // UnsupportedOperationException.
            this.preferredCodecInfos = new ArrayList<>( config.preferredCodecInfos);
            this.videoSizeFilter = config.videoSizeFilter;
            this.downloadFolder = config.downloadFolder;
            this.enableTunneling = config.enableTunneling;
            this.enableTunnelingWithoutAudio = config.enableTunnelingWithoutAudio;
            this.analyticsSessionType = config.analyticsSessionType;
            this.userID = config.userID;
            this.liveConfiguration = config.liveConfiguration;
            this.networkConfiguration = config.networkConfiguration;
            this.trickplayConfiguration = config.trickplayConfiguration;
            this.enableTrickplayMode = config.enableTrickplayMode;
            this.enableDashEventCallback = config.enableDashEventCallback;
            this.enableDashEventStreamListener = config.enableDashEventStreamListener;
            this.adRequest = config.adRequest;
            this.enableAdSpeedUp = config.enableAdSpeedUp;
            this.restoreSpeed = config.restoreSpeed;

            this.configurationUrl = config.configurationUrl;
            this.id = config.id;

            this.contentUrl = config.contentUrl;
            this.contentType = config.contentType;
            this.autoPlay = config.autoPlay;
            this.live = config.live;
            this.threesixty = config.threesixty;
            this.preferredTextLanguage = config.preferredTextLanguage;
            this.preferredAudioLanguage = config.preferredAudioLanguage;
            // The builder takes the config's read-only track list as it is; the builder only ever
            // replaces this list through sideloadedTracks(...) and never adds to it.
            this.sideloadedTracks = config.sideloadedTracks;
            // The metadata and the parameter Bundles are shared with the source config by
            // reference rather than copied.
            this.metaData = config.metaData;
            this.contentParameters = config.contentParameters;
            this.segmentParameters = config.segmentParameters;
            this.contentQueryParameters = config.contentQueryParameters;
            this.segmentQueryParameters = config.segmentQueryParameters;
            this.drmConfiguration = config.drmConfiguration;
            this.casConfiguration = config.casConfiguration;
            this.preservePlayerViewSurface = config.preservePlayerViewSurface;
            this.pushBlackScreenOnDispose = config.pushBlackScreenOnDispose;
            this.useStandaloneMediaClock = config.useStandaloneMediaClock;
            this.enableLooping = config.enableLooping;
            this.analyticsMetaData = config.analyticsMetaData;
            this.audioAttributes = config.audioAttributes;
            this.adSchedule = config.adSchedule;
            this.videoFilterConfiguration = config.videoFilterConfiguration;
            this.useEth0 = config.useEth0;
            this.videoDecoderFallback = config.videoDecoderFallback;
            this.audioDecoderFallback = config.audioDecoderFallback;
            this.unsecureDecoderFallback = config.unsecureDecoderFallback;
            this.allowHlsChunklessPreparation = config.allowHlsChunklessPreparation;
            this.subtitleSubSampleType = config.subtitleSubSampleType;
            return this;
        }

        /**
         * Adds the given media codec infos to the preferred decoders.
         * @param preferredCodecInfos The {@link MediaCodecInfo} determining the used Decoders internally.
         */
        public Builder mediaCodecInfos(ArrayList<MediaCodecInfo> preferredCodecInfos) {
            // Appends to any codecs already listed instead of replacing them; passing a null list
            // makes addAll throw NullPointerException.
            if(this.preferredCodecInfos == null) {
                this.preferredCodecInfos = new ArrayList<>();
            }
            this.preferredCodecInfos.addAll(preferredCodecInfos);
            return this;
        }

        /**
         * Adds a preferred decoder with mimeType "video"; when the config is built, this also
         * switches off videoDecoderFallback, both in the config and on this builder.
         */
        public Builder videoCodec(String codec) {
            if(preferredCodecInfos == null) {
                preferredCodecInfos = new ArrayList<>();
            }
            preferredCodecInfos.add(new MediaCodecInfo("video", codec));
            return this;
        }

        /**
         * Same as videoCodec for audio: the entry makes get() switch off audioDecoderFallback.
         */
        public Builder audioCodec(String codec) {
            if(preferredCodecInfos == null) {
                preferredCodecInfos = new ArrayList<>();
            }
            preferredCodecInfos.add(new MediaCodecInfo("audio", codec));
            return this;
        }

        /**
         * Sets the URL of the content to be played
         */
        public Builder contentUrl(String url) {
            // Both null and "" are rejected with NullPointerException, so a builder created from a
            // URL always holds a non-empty one.
            if (url == null || url.isEmpty()) {
                throw new NullPointerException("Content url cannot be null or empty.");
            }
            this.contentUrl = url;
            return this;
        }



        /**
         * Returns a new configuration, based on the given attributes
         * @throws IllegalArgumentException for invalid arguments
         * @return the new configuration
         */
        public PlayerConfig get() {
            if (contentType == -1 && contentUrl != null) {
                contentType = PlayerConfig.guessFormat(contentUrl);
                if (contentType == -1) {
                    // the format could not be guessed from the URL
                    throw new IllegalArgumentException("Unable to determine the content " +
                            "format from '" + contentUrl + "'. Please specify the format " +
                            "explicitly");
                }
            }
            // The constructor may switch off this builder's decoder fallback flags when preferred
            // codecs are listed.
            return new PlayerConfig(this);
        }

        /**
         * This setter and the plain setters after it store the argument without validation, and
         * object setters accept null.
         */
        public Builder abrConfiguration(AbrConfiguration abrConfiguration) {
            this.abrConfiguration = abrConfiguration;
            return this;
        }

        public Builder adRequest(AdRequest adRequest) {
            this.adRequest = adRequest;
            return this;
        }

        public Builder adSchedule(AdSchedule adSchedule) {
            this.adSchedule = adSchedule;
            return this;
        }

        public Builder allowHlsChunklessPreparation(boolean allowHlsChunklessPreparation) {
            this.allowHlsChunklessPreparation = allowHlsChunklessPreparation;
            return this;
        }

        public Builder analyticsMetaData(AnalyticsMetaData analyticsMetaData) {
            this.analyticsMetaData = analyticsMetaData;
            return this;
        }

        public Builder analyticsSessionType(int analyticsSessionType) {
            this.analyticsSessionType = analyticsSessionType;
            return this;
        }

        public Builder audioAttributes(AudioAttributes audioAttributes) {
            this.audioAttributes = audioAttributes;
            return this;
        }

        /**
         * An explicit true here is still overridden by get() when an "audio" preferred codec is
         * listed.
         */
        public Builder audioDecoderFallback(boolean audioDecoderFallback) {
            this.audioDecoderFallback = audioDecoderFallback;
            return this;
        }

        public Builder audioTrackGroupIndex(int audioTrackGroupIndex) {
            this.audioTrackGroupIndex = audioTrackGroupIndex;
            return this;
        }

        public Builder audioTrackIndex(int audioTrackIndex) {
            this.audioTrackIndex = audioTrackIndex;
            return this;
        }

        public Builder autoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder bufferConfiguration(BufferConfiguration bufferConfiguration) {
            this.bufferConfiguration = bufferConfiguration;
            return this;
        }

        public Builder casConfiguration(CasConfiguration casConfiguration) {
            this.casConfiguration = casConfiguration;
            return this;
        }

        public Builder clipPeriods(boolean clipPeriods) {
            this.clipPeriods = clipPeriods;
            return this;
        }

        /**
         * Both clipping bounds default to C.TIME_UNSET; the setters store any long, including
         * values where the end is before the start.
         */
        public Builder clippingEndUs(long clippingEndUs) {
            this.clippingEndUs = clippingEndUs;
            return this;
        }

        public Builder clippingStartUs(long clippingStartUs) {
            this.clippingStartUs = clippingStartUs;
            return this;
        }

        public Builder configurationUrl(String configurationUrl) {
            this.configurationUrl = configurationUrl;
            return this;
        }

        public Builder contentParameters(Bundle contentParameters) {
            this.contentParameters = contentParameters;
            return this;
        }

        public Builder contentQueryParameters(Bundle contentQueryParameters) {
            this.contentQueryParameters = contentQueryParameters;
            return this;
        }

        /**
         * Setting a type here stops get() from guessing it from the URL; unlike fromBundle, this
         * setter does not call SdkConsts.assertValidContentType.
         */
        public Builder contentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder downloadFolder(String downloadFolder) {
            this.downloadFolder = downloadFolder;
            return this;
        }

        public Builder drmConfiguration(DrmConfiguration drmConfiguration) {
            this.drmConfiguration = drmConfiguration;
            return this;
        }

        public Builder enableAdSpeedUp(boolean enableAdSpeedUp) {
            this.enableAdSpeedUp = enableAdSpeedUp;
            return this;
        }

        public Builder enableDashEventCallback(boolean enableDashEventCallback) {
            this.enableDashEventCallback = enableDashEventCallback;
            return this;
        }

        public Builder enableDashEventStreamListener(boolean enableDashEventStreamListener) {
            this.enableDashEventStreamListener = enableDashEventStreamListener;
            return this;
        }

        public Builder enableLooping(boolean enableLooping) {
            this.enableLooping = enableLooping;
            return this;
        }

        public Builder enableTrickplayMode(boolean enableTrickplayMode) {
            this.enableTrickplayMode = enableTrickplayMode;
            return this;
        }

        public Builder enableTunneling(boolean enableTunneling) {
            this.enableTunneling = enableTunneling;
            return this;
        }

        public Builder enableTunnelingWithoutAudio(boolean enableTunnelingWithoutAudio) {
            this.enableTunnelingWithoutAudio = enableTunnelingWithoutAudio;
            return this;
        }

        public Builder enableWorkaroundEveryVideoFrameIsSyncFrame(boolean enableWorkaroundEveryVideoFrameIsSyncFrame) {
            this.enableWorkaroundEveryVideoFrameIsSyncFrame = enableWorkaroundEveryVideoFrameIsSyncFrame;
            return this;
        }

        public Builder forceInStreamDrmInitData(boolean forceInStreamDrmInitData) {
            this.forceInStreamDrmInitData = forceInStreamDrmInitData;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder live(boolean live) {
            this.live = live;
            return this;
        }

        public Builder liveConfiguration(LiveConfiguration liveConfiguration) {
            this.liveConfiguration = liveConfiguration;
            return this;
        }

        public Builder mergeVideoTracks(boolean mergeVideoTracks) {
            this.mergeVideoTracks = mergeVideoTracks;
            return this;
        }

        /**
         * Replaces the metadata Bundle by reference, unlike fromBundle, which copies into a new
         * Bundle.
         */
        public Builder metaData(Bundle metaData) {
            this.metaData = metaData;
            return this;
        }

        public Builder networkConfiguration(NetworkConfiguration networkConfiguration) {
            this.networkConfiguration = networkConfiguration;
            return this;
        }

        public Builder pauseOnHdmiDisconnected(boolean pauseOnHdmiDisconnected) {
            this.pauseOnHdmiDisconnected = pauseOnHdmiDisconnected;
            return this;
        }

        /**
         * The value is in microseconds, matching the positionUs field.
         */
        public Builder positionUs(long positionUs) {
            this.positionUs = positionUs;
            return this;
        }

        public Builder preferredAudioLanguage(String preferredAudioLanguage) {
            this.preferredAudioLanguage = preferredAudioLanguage;
            return this;
        }

        public Builder preferredTextLanguage(String preferredTextLanguage) {
            this.preferredTextLanguage = preferredTextLanguage;
            return this;
        }

        public Builder preservePlayerViewSurface(boolean preservePlayerViewSurface) {
            this.preservePlayerViewSurface = preservePlayerViewSurface;
            return this;
        }

        public Builder pushBlackScreenOnDispose(boolean pushBlackScreenOnDispose) {
            this.pushBlackScreenOnDispose = pushBlackScreenOnDispose;
            return this;
        }

        public Builder restoreSpeed(boolean restoreSpeed) {
            this.restoreSpeed = restoreSpeed;
            return this;
        }

        public Builder segmentParameters(Bundle segmentParameters) {
            this.segmentParameters = segmentParameters;
            return this;
        }

        public Builder segmentQueryParameters(Bundle segmentQueryParameters) {
            this.segmentQueryParameters = segmentQueryParameters;
            return this;
        }

        /**
         * Replaces the whole track list; null is allowed and becomes an empty list in the built
         * config.
         */
        public Builder sideloadedTracks(ArrayList<SideloadedTrack> sideloadedTracks) {
            this.sideloadedTracks = sideloadedTracks;
            return this;
        }

        public Builder subtitleSubSampleType(int subtitleSubSampleType) {
            this.subtitleSubSampleType = subtitleSubSampleType;
            return this;
        }

        public Builder subtitlesTrackGroupIndex(int subtitlesTrackGroupIndex) {
            this.subtitlesTrackGroupIndex = subtitlesTrackGroupIndex;
            return this;
        }

        public Builder subtitlesTrackIndex(int subtitlesTrackIndex) {
            this.subtitlesTrackIndex = subtitlesTrackIndex;
            return this;
        }

        public Builder threesixty(boolean threesixty) {
            this.threesixty = threesixty;
            return this;
        }

        public Builder trickplayConfiguration(TrickplayConfiguration trickplayConfiguration) {
            this.trickplayConfiguration = trickplayConfiguration;
            return this;
        }

        public Builder unsecureDecoderFallback(boolean unsecureDecoderFallback) {
            this.unsecureDecoderFallback = unsecureDecoderFallback;
            return this;
        }

        public Builder useEth0(boolean useEth0) {
            this.useEth0 = useEth0;
            return this;
        }

        public Builder useStandaloneMediaClock(boolean useStandaloneMediaClock) {
            this.useStandaloneMediaClock = useStandaloneMediaClock;
            return this;
        }

        public Builder userID(String userID) {
            this.userID = userID;
            return this;
        }

        public Builder videoCodecFilter(int videoCodecFilter) {
            this.videoCodecFilter = videoCodecFilter;
            return this;
        }

        /**
         * An explicit true here is still overridden by get() when a "video" preferred codec is
         * listed.
         */
        public Builder videoDecoderFallback(boolean videoDecoderFallback) {
            this.videoDecoderFallback = videoDecoderFallback;
            return this;
        }

        public Builder videoFilterConfiguration(VideoFilterConfiguration videoFilterConfiguration) {
            this.videoFilterConfiguration = videoFilterConfiguration;
            return this;
        }

        public Builder videoSizeFilter(Point videoSizeFilter) {
            this.videoSizeFilter = videoSizeFilter;
            return this;
        }

        public Builder videoTrackGroupIndex(int videoTrackGroupIndex) {
            this.videoTrackGroupIndex = videoTrackGroupIndex;
            return this;
        }

        /**
         * Stores any float, with no check that it lies in a particular range.
         */
        public Builder volume(float volume) {
            this.volume = volume;
            return this;
        }
    }
}
