package com.branovex.android.player;

import android.graphics.Point;
import android.util.Pair;
import android.view.Surface;

import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmEventListener;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.KeyStatus;
import com.branovex.android.player.exceptions.BlocklistException;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.player.exceptions.TunnelingException;
import com.branovex.android.player.filter.FilterFormat;
import com.branovex.android.player.filter.PlayerModelFilter;
import com.branovex.android.player.filter.TrackFilter;
import com.branovex.android.player.filter.VideoConfigurationTrackFilter;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.MutableVideoTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.android.player.models.Track;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.android.utils.TrackTypeUtils;
import com.branovex.logutils.Log;
import com.branovex.utils.StringUtils;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Acts as DrmEventListener so that key changes can refresh the activated model and re-run
 * selection. Acts as VideoRendererListener so that dropped-frame counts reach the frame drop
 * controller; of the renderer callbacks, only onDroppedFrames does any work.
 */
public class ExtendedTrackSelector extends TrackSelector implements DrmEventListener, VideoRendererListener {
    private static final String TAG = "ExtendedTrackSelector";
    /**
     * Pixel count that gives a pixel score of exactly 1 in getRenditionScore; for example, a
     * 1920x1080 format scores 2073600 / 8294400 = 0.25.
     */
    private static final int MAX_PIXEL_COUNT = 8294400;
    /**
     * Added to a trick play track's group index when a main track from the same ExoPlayer group
     * already exists, so the two tracks get distinct original group indices. It is subtracted
     * again before the index is used to look up the TrackGroup, so 10003 maps back to group 3.
     */
    private static final int TRICKPLAY_TRACK_GROUP_OFFSET = 10000;
    private final EventListener eventListener;
    /**
     * Null means every video track index is allowed. Otherwise only indices in the set survive
     * getSupportedVideoGroup, and the same set applies to every video group.
     */
    private Set<Integer> preselectedVideoQualityIndices;
    /**
     * Maps an ExoPlayer group index to the track indices allowed in that group. Null means no
     * restriction, while a group missing from a non-null map is rejected as a whole for content.
     */
    private Map<Integer, Set<Integer>> preselectedAudioTracks;
    /**
     * Same shape as the audio map, but a group outside it can still supply tracks whose URL is in
     * preselectedSideloadedTracksUrls.
     */
    private Map<Integer, Set<Integer>> preselectedSubtitleTracks;
    /**
     * URLs matched against the TextTrackMetadata entries of each subtitle format; a match keeps
     * the format even when its group is not preselected.
     */
    private Set<String> preselectedSideloadedTracksUrls;
    /**
     * Renderer indices that findBestRendererCapabilities skips, so their groups bind to another
     * renderer or are reported as having none.
     */
    private Set<Integer> disabledRendererIndices;
    private final PlayerConfig playerConfig;

    /**
     * PlayerInfoProvider to which information is delegated during the selection process.
     */
    private PlayerInfoProvider playerInfoProvider;

    private VideoTrackSelection.Factory videoTrackSelectionFactory;
    /**
     * Set when the matching override is cleared, or for video when the initial group index is -1;
     * tracks of that type are still listed in the model but get no renderer selection.
     */
    private boolean disableVideo, disableAudio, disableSubtitle;
    private String preferredAudioLanguage;
    private String preferredTextLanguage;
    /**
     * Track overrides are matched against freshly built tracks through TrackMatch on every
     * selection, whereas the index overrides compare original group and track indices directly.
     */
    private VideoTrack videoTrackOverride;
    private TrackIndexOverride audioTrackIndexOverride;
    private AudioTrack audioTrackOverride;
    private TrackIndexOverride subtitleTrackIndexOverride;
    private SubtitleTrack subtitleTrackOverride;
    private VideoConfigurationTrackFilter videoConfigurationTrackFilter;
    private List<TrackFilter> trackFilters;
    private List<PlayerModelFilter> playerModelFilters;
    /**
     * -2 means unset and -1 disables video. A value of 0 or more picks the video track whose
     * original group index equals it, ahead of the best-scoring track.
     */
    private int initialVideoTrackGroupIndex = -2;
    private TrickplayConfiguration trickplayConfiguration;
    /**
     * A zero width or height turns the viewport filter off, and getSupportedVideoGroup then leaves
     * maxVideoPixelsToRetain at Integer.MAX_VALUE.
     */
    private int maxViewportWidth;
    private int maxViewportHeight;
    /**
     * When false, formats with width at least 1280 or height at least 720 are dropped from content
     * video groups; ad groups are not affected.
     */
    private boolean isHdPlaybackEnabled = true;

    private final boolean orientationMayChange = true;
    /**
     * Zero means no session id has been generated yet. Once the first tunneled selection generates
     * one, it is kept for all later selections.
     */
    private int tunnelingAudioSessionId;
    /**
     * A value of 1 makes removeByCodecSupport require FORMAT_HANDLED; any other value also keeps
     * formats that only exceed the renderer's capabilities.
     */
    private int videoCodecFilter = PlayerSDK.VIDEO_CODEC_FILTER;

    // Video drop control members

    private final VideoFrameDropControl videoFrameDropControl;

    @Override
    public void onDroppedFrames(int frameCount, long elapsedMs) {
        // The controller ignores these reports until it holds both a video selection and a
        // downstream format.
        videoFrameDropControl.onDroppedFrames(frameCount, elapsedMs);
    }

    /**
     * Activated selection.
     */
    private ModelSelection activatedModel;

    /**
     * Current video format that is consumed by downstream components (e.g. video renderer).
     */
    private Format downstreamVideoFormat;

    /**
     * Input video format passed to the input/source media codec.
     */
    private Format inputVideoFormat;

    public ExtendedTrackSelector() {
        // Leaves the listener, info provider and player config null. Each use of them is
        // null-checked, so events, DRM lookups and tunneling are inactive.
        this(new VideoTrackSelection.Factory(), null, null, null);
    }

    public ExtendedTrackSelector(VideoTrackSelection.Factory videoTrackSelectionFactory,
                                 PlayerInfoProvider playerInfoProvider,
                                 EventListener eventListener,
                                 PlayerConfig playerConfig) {
        this.videoTrackSelectionFactory = videoTrackSelectionFactory;
        this.playerInfoProvider = playerInfoProvider;
        this.eventListener = eventListener;
        this.playerConfig = playerConfig;
        this.trackFilters = new LinkedList<>();
        this.videoConfigurationTrackFilter = new VideoConfigurationTrackFilter(PlayerSDK.VIDEO_FILTER, null);
        // Registered first, so applyTrackFilters always consults the video configuration before
        // any filter added later.
        addTrackFilter(videoConfigurationTrackFilter);
        this.playerModelFilters = new LinkedList<>();
        this.videoFrameDropControl = new VideoFrameDropControl(eventListener);
        tunnelingAudioSessionId = 0;
    }

    /**
     * Sets the display size that is used by the viewport filter.
     *
     * @param displaySize the display size
     */
    public void setDisplaySize(Point displaySize) {
        // Does not invalidate, so the new viewport is used from the next selectTracks call.
        maxViewportWidth = displaySize.x;
        maxViewportHeight = displaySize.y;
    }

    /**
     * Configuring preselected set of video qualities.
     *
     * @param qualityIndices Track indices of the video qualities that should be preselected.
     *                       Other qualities will be ignored.
     */
    public void setPreselectedVideoQualities(int[] qualityIndices) {
        // A null array restores the unrestricted state. Like the other preselection setters this
        // does not invalidate, so it applies from the next selection.
        preselectedVideoQualityIndices = createSet(qualityIndices);
    }

    /**
     * Configuring preselected audio tracks.
     *
     * @param audioTracksIndices Group and track indices of the audio tracks to preselect.
     */
    public void setPreselectedAudio(List<TrackIndexOverride> audioTracksIndices) {
        // Null clears the restriction. For example, overrides (1,0), (1,2) and (3,0) give {1: {0,
        // 2}, 3: {0}}, so content audio groups other than 1 and 3 are rejected.
        preselectedAudioTracks = createMap(audioTracksIndices);
    }

    /**
     * Configuring preselected subtitle tracks.
     *
     * @param subtitleTracksIndices Group and track indices of the subtitle tracks to preselect.
     */
    public void setPreselectedSubtitle(List<TrackIndexOverride> subtitleTracksIndices) {
        // Uses the same grouping as the audio map; the subtitle checks additionally consult the
        // sideloaded URL set.
        preselectedSubtitleTracks = createMap(subtitleTracksIndices);
    }


    public void setPreselectedSideloadedTracks(List<SubtitleTrack> subtitleTracks) {
        // A null list leaves any earlier URL set in place. Only URLs are kept, so two tracks with
        // the same URL count once.
        if (subtitleTracks != null) {
            List<String> tmp = new ArrayList<>();
            for (SubtitleTrack subtitleTrack : subtitleTracks) {
                tmp.add(subtitleTrack.getUrl());
            }
            preselectedSideloadedTracksUrls = createSet(tmp);
        }
    }

    /**
     * Excludes the renderers at the given indices when binding {@link TrackGroup}s to renderers.
     */
    public void setDisabledRendererIndices(List<Integer> rendererIndices) {
        // Invalidates so that groups are bound again without the excluded renderers.
        this.disabledRendererIndices = createSet(rendererIndices);
        invalidate();
    }

    /**
     * Convenient alias for {@link #setVideoFilter(VideoFilterConfiguration, VideoFilterConfiguration)}. Internally
     * this method uses the last content filter and sets it width and height params and then sets the filter.
     *
     * @param maxVideoWidth  maximum allowed video width
     * @param maxVideoHeight maximum allowed video height
     */
    public void setVideoMaxResolution(int maxVideoWidth, int maxVideoHeight) {
        // The ads configuration is only touched when one exists; the builder copy carries its
        // other settings over and replaces only the two limits.
        if (this.videoConfigurationTrackFilter.getAdsConfiguration() != null) {
            this.videoConfigurationTrackFilter.setAdsConfiguration(new VideoFilterConfiguration.Builder(this.videoConfigurationTrackFilter.getAdsConfiguration())
                    .maxWidth(maxVideoWidth)
                    .maxHeight(maxVideoHeight)
                    .get());
        }
        // The content configuration is copied with the new limits, and both configurations go
        // through setVideoFilter, which invalidates.
        setVideoFilter(new VideoFilterConfiguration.Builder(this.videoConfigurationTrackFilter.getContentConfiguration())
                .maxWidth(maxVideoWidth)
                .maxHeight(maxVideoHeight)
                .get(), this.videoConfigurationTrackFilter.getAdsConfiguration());
    }

    /**
     * Applies a new {@link VideoFilterConfiguration}. This method will update the current configuration which applies
     * to content and to ads.
     *
     * @param contentConfiguration video filter configuration for content
     * @param adsConfiguration     video filter configuration for ads
     */
    public void setVideoFilter(VideoFilterConfiguration contentConfiguration,
                               VideoFilterConfiguration adsConfiguration) {
        this.videoConfigurationTrackFilter.setContentConfiguration(contentConfiguration);
        this.videoConfigurationTrackFilter.setAdsConfiguration(adsConfiguration);
        invalidate();
    }

    /**
     * Adds a filter to consider during the track selection.
     *
     * @param trackFilter {@link TrackFilter} instance
     * @hide
     */
    void addTrackFilter(TrackFilter trackFilter) {
        addTrackFilters(Collections.singleton(trackFilter));
    }

    void addTrackFilters(Collection<TrackFilter> trackFilters) {
        if (trackFilters != null) {
            // Filters run in insertion order, and the first one that marks a format as filtered
            // decides its reason.
            this.trackFilters.addAll(trackFilters);
        }
    }

    /**
     * Removes existing {@link TrackFilter}.
     * @param trackFilter {@link TrackFilter} instance
     * @hide
     */
    void removeTrackFilter(TrackFilter trackFilter) {
        // No invalidate is issued, so the removal matters from the next selection.
        this.trackFilters.remove(trackFilter);
    }

    /**
     * Adds a filter that alters selected tracks.
     *
     * @param playerModelFilter {@link PlayerModelFilter} instance
     * @hide
     */
    void addPlayerModelFilter(PlayerModelFilter playerModelFilter) {
        addPlayerModelFilters(Collections.singleton(playerModelFilter));
    }

    void addPlayerModelFilters(Collection<PlayerModelFilter> playerModelFilters) {
        if (playerModelFilters != null) {
            // Model filters are called in insertion order on each selection. They may remove
            // tracks or empty them, and the selectors detect this through a change in size.
            this.playerModelFilters.addAll(playerModelFilters);
        }
    }

    void removePlayerModelFilter(PlayerModelFilter playerModelFilter) {
        this.playerModelFilters.remove(playerModelFilter);
    }

    /**
     * Sets the {@link VideoTrack} that should be force enabled.
     *
     * @param videoTrackOverride The override {@link VideoTrack}.
     */
    public void setVideoTrackOverride(VideoTrack videoTrackOverride) {
        this.videoTrackOverride = videoTrackOverride;
        // A null override disables video selection entirely rather than falling back to automatic
        // choice.
        this.disableVideo = this.videoTrackOverride == null;
        invalidate();
    }

    /**
     * Force refreshes track selections.
     */
    void refresh() {
        // Asks ExoPlayer to run selectTracks again with the current state, without changing any
        // setting.
        invalidate();
    }

    /**
     * Sets the {@link AudioTrack} that should be force enabled.
     *
     * @param audioTrackOverride The override {@link AudioTrack}.
     */
    public void setAudioTrackOverride(AudioTrack audioTrackOverride) {
        this.audioTrackOverride = audioTrackOverride;
        // Clears the index override so only one audio override is active at a time; null for both
        // means audio is disabled.
        this.audioTrackIndexOverride = null;
        this.disableAudio = this.audioTrackOverride == null;
        invalidate();
    }

    /**
     * Sets the {@link TrackIndexOverride} that should be force enabled.
     * <p>
     * This overwrites every {@link AudioTrack} override set by the
     * {@link #setAudioTrackOverride(AudioTrack)} call.
     *
     * @param audioTrackIndexOverride The override {@link TrackIndexOverride}.
     */
    public void setAudioTrackIndexOverride(TrackIndexOverride audioTrackIndexOverride) {
        this.audioTrackIndexOverride = audioTrackIndexOverride;
        this.audioTrackOverride = null;
        // With a non-null index override, audio stays unselected if no track has that group and
        // track index, because the later fallbacks in addAudioGroupsAndSelect are not tried.
        this.disableAudio = this.audioTrackIndexOverride == null;
        invalidate();
    }

    /**
     * Sets the {@link SubtitleTrack} that should be force enabled.
     *
     * @param subtitleTrackOverride The override {@link SubtitleTrack}.
     */
    public void setSubtitleTrackOverride(SubtitleTrack subtitleTrackOverride) {
        this.subtitleTrackOverride = subtitleTrackOverride;
        this.subtitleTrackIndexOverride = null;
        // Clears the index override so that only one subtitle override is active; null for both
        // means subtitles are disabled.
        this.disableSubtitle = this.subtitleTrackOverride == null;
        invalidate();
    }

    /**
     * Sets the {@link TrackIndexOverride} that should be force enabled.
     * <p>
     * This overwrites every {@link SubtitleTrack} override set by the
     * {@link #setSubtitleTrackOverride(SubtitleTrack)} call.
     *
     * @param subtitleTrackIndexOverride The override {@link TrackIndexOverride}.
     */
    public void setSubtitleTrackIndexOverride(TrackIndexOverride subtitleTrackIndexOverride) {
        this.subtitleTrackIndexOverride = subtitleTrackIndexOverride;
        this.subtitleTrackOverride = null;
        // As with audio, if no subtitle track matches these indices, nothing is selected and the
        // language and default fallbacks are skipped.
        this.disableSubtitle = this.subtitleTrackIndexOverride == null;
        invalidate();
    }


    /**
     * Finds best and supported capabilities for the provided tracks.
     */
    private RendererCapabilities findBestRendererCapabilities(RendererCapabilities[] rendererCapabilities, TrackGroup group) {
        // Only the first format of the group is probed, so a group is bound according to its first
        // format alone.
        RendererCapabilities handledRendererCapabilities = null;
        RendererCapabilities bestSupportedRendererCapabilities = null;
        // Starting at FORMAT_UNSUPPORTED_TYPE and requiring a strictly greater level means a
        // renderer reporting only that level is never chosen, and null is returned when all
        // renderers do.
        int bestSupportLevelSoFar = RendererCapabilities.FORMAT_UNSUPPORTED_TYPE;
        for (int i = 0; i < rendererCapabilities.length; ++i) {
            RendererCapabilities rendererCapability = rendererCapabilities[i];
            // stop once a renderer fully handles the format
            if (handledRendererCapabilities != null) {
               // FORMAT_HANDLED is the top level, so the renderer that reported it has already
               // been recorded as best, and earlier renderers win ties at that level.
               break;
            }
            if (disabledRendererIndices != null && disabledRendererIndices.contains(i)) {
               continue;
            }
            try {
                // The mask strips the adaptive, tunneling and decoder bits, so only the support
                // level is compared.
                int currentSupportLevel = rendererCapability.supportsFormat(group.getFormat(0)) & RendererCapabilities.FORMAT_SUPPORT_MASK;
                if (currentSupportLevel > bestSupportLevelSoFar) {
                   bestSupportedRendererCapabilities = rendererCapability;
                   bestSupportLevelSoFar = currentSupportLevel;
                }
                if (currentSupportLevel == RendererCapabilities.FORMAT_HANDLED) {
                   handledRendererCapabilities = rendererCapability;
                }
            } catch (ExoPlaybackException e) {
                // A renderer that throws is only logged and skipped, and the loop goes on with the
                // remaining renderers.
                Log.e(TAG, "Cannot determine format support: " + e.getMessage());
            }
        }
        return bestSupportedRendererCapabilities;
    }

    /**
     * Gets {@link FormatGroup} with supported formats
     *
     * @param rendererCapability   current renderer capabilities
     * @param group                track group
     * @param trackGroupIndex      index of the group
     * @param isAd                 indicates is ad video
     * @return                     format group
     */
    private FormatGroup getSupportedFormatGroup(RendererCapabilities rendererCapability,
                                                TrackGroup group,
                                                int trackGroupIndex,
                                                boolean isAd) {
        FormatGroup formatGroup = null;
        // The bound renderer's track type, not the group's mime type, decides which filter runs.
        // Metadata and thumbnail renderers share the unfiltered metadata path.
        switch (rendererCapability.getTrackType()) {
            case C.TRACK_TYPE_AUDIO: {
                formatGroup = getSupportedAudioGroup(rendererCapability, group, trackGroupIndex, isAd);
                break;
            }
            case C.TRACK_TYPE_VIDEO: {
                formatGroup = getSupportedVideoGroup(rendererCapability, group, trackGroupIndex, isAd);
                break;
            }
            case C.TRACK_TYPE_TEXT: {
                formatGroup = getSupportedTextGroup(rendererCapability, group, trackGroupIndex, isAd);
                break;
            }
            case C.TRACK_TYPE_METADATA:
            case SdkConsts.TRACK_TYPE_THUMBNAIL: {
                formatGroup = getSupportedMetadataGroup(rendererCapability, group, trackGroupIndex, isAd);
                break;
            } default: {
                // Returns null, so bindSupportedGroupsToRenderers adds no group for this renderer.
                Log.w(TAG, "Not supported render type: " + rendererCapability.getTrackType() +
                                ", track group index: " + trackGroupIndex + ", track type: " +
                                group.getFormat(0).sampleMimeType);
            }
        }
        return formatGroup;
    }

    /**
     * Checks whether the format has to be removed because HD playback is disabled.
     *
     * @param format format to validate
     * @return true if the format should be removed
     */
    private boolean removeByHdOption(Format format) {
        // A format with unknown size is never removed here, only logged.
        if (format.width <= 0 || format.height <= 0) {
            Log.w(TAG, "Format resolution is unset, resolution filtering will not work, format = " + format.toString());
        } else {
            // With HD disabled, a format is kept only if both sides are below 1280x720. For
            // example, 1280x544 is removed because its width reaches 1280, while 960x540 is kept.
            if (isHdPlaybackEnabled || (format.width < 1280 && format.height < 720)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Checks the codec support of the format.
     *
     * @param mediaType of the {@link Format}
     * @param format {@link Format}
     * @param rendererCapability Renderer's {@link RendererCapabilities}
     * @return pair of whether the format should be removed and whether a hardware decoder is used
     */
    private Pair<Boolean, Boolean> removeByCodecSupport(String mediaType, Format format, RendererCapabilities rendererCapability) {
        boolean shouldRemove;
        boolean isHardwareDecoder;
        try {
            final int trackSupport = rendererCapability.supportsFormat(format);
            // Comparing against FORMAT_HANDLED accepts only formats the decoder handles; the other
            // branch also accepts FORMAT_EXCEEDS_CAPABILITIES, the level just below.
            shouldRemove = videoCodecFilter == 1 ?
                    (trackSupport & RendererCapabilities.FORMAT_SUPPORT_MASK) < RendererCapabilities.FORMAT_HANDLED
                    : (trackSupport & RendererCapabilities.FORMAT_SUPPORT_MASK) < RendererCapabilities.FORMAT_EXCEEDS_CAPABILITIES;
            // This bit of the support flags is what the class treats as hardware decoding when it
            // picks codec and implementation weights in getRenditionScore.
            isHardwareDecoder = (trackSupport & 0x8000) == 0x8000;

        } catch (ExoPlaybackException e) {
            final String message = "Error: " + e.getMessage();
            Log.w(TAG, getRemovalMessage(mediaType, format, message));
            // If the renderer throws, the format is removed; the returned hardware flag is then
            // never used because callers skip removed formats.
            shouldRemove = true;
            isHardwareDecoder = true;
        }
        return new Pair<>(shouldRemove, isHardwareDecoder);
    }

    /**
     * Compares a format and a screen size.
     *
     * @param format             stream format
     * @param maxPixelsToRetain  maximum pixels to retain for the given viewport
     * @return true if the format exceeds the maximum pixels to retain
     */
    private boolean removeByMaxResolution(Format format, int maxPixelsToRetain) {
        final int formatPixels = format.getPixelCount();
        // Format.getPixelCount returns -1 when the width or height is unknown, so such formats are
        // never removed by resolution.
        return formatPixels != -1 && formatPixels > maxPixelsToRetain;
    }

    /**
     * Gets supported video {@link FormatGroup formatGroup}. At the same time this method will calculate
     * valid pixels which fit the screen
     *
     * @param rendererCapability current render capabilities
     * @param group              group with track formats
     * @param trackGroupIndex    index of the group
     * @param isAd               indicates is ad video
     * @return                   supported format group
     */
    private FormatGroup getSupportedVideoGroup(RendererCapabilities rendererCapability,
                                               TrackGroup group,
                                               int trackGroupIndex,
                                               boolean isAd) {
        List<FormatWrapper> formatWrapperList = new ArrayList<>();
        // All formats of the group are copied up front so each FilterFormat can see its siblings,
        // including those removed earlier in the loop.
        Format[] formats = new Format[group.length];
        for(int i = 0; i < group.length; i++) {
            formats[i] = group.getFormat(i);
        }
        // Bit mask of the reasons formats of this group were dropped: 2 preselection, 4 HD, 16
        // codec, plus any bits from track filters. It travels on the FormatGroup towards
        // onUnsupportedContent.
        int filterReason = 0;
        // Smallest pixel count among formats that cover the viewport; addVideoGroupsAndSelect
        // later removes every format larger than it.
        int maxVideoPixelsToRetain = Integer.MAX_VALUE;
        float groupScore = 0;
        int typeSet = 0;
        for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
            Format format = formats[trackIndex];
            // Preselection and HD checks apply to content only, so ad formats go straight to the
            // codec and track filter checks.
            if (!isAd) {
                if (isIndexBlacklisted(preselectedVideoQualityIndices, trackIndex)) {
                    filterReason |= 2;
                    logRemovalMessage(2, C.TRACK_TYPE_VIDEO, format);
                    continue;
                }
                boolean hdFiltered = removeByHdOption(format);
                if (hdFiltered) {
                    filterReason |= 4;
                    logRemovalMessage(4, C.TRACK_TYPE_VIDEO, format);
                    continue;
                }
            }
            String mediaType = TrackTypeUtils.getExoTrackTypeString(C.TRACK_TYPE_VIDEO);
            Pair<Boolean, Boolean> codecSupport = removeByCodecSupport(mediaType, format, rendererCapability);
            boolean shouldCodecFilter = codecSupport.first;
            if (shouldCodecFilter) {
                filterReason |= 16;
                logRemovalMessage(16, C.TRACK_TYPE_VIDEO, format);
                continue;
            }
            // External filters see only formats that passed the preselection, HD and codec checks
            // above.
            int filterResult = applyTrackFilters(new FilterFormat(format, 0, formats, isAd));
            if (filterResult != 0) {
                filterReason |= filterResult;
                logRemovalMessage(filterResult, C.TRACK_TYPE_VIDEO, format);
                continue;
            }
            // viewport filter: retain the smallest format that still covers the viewport
            if (videoConfigurationTrackFilter.getConfiguration(isAd).enableViewportFilter && format.width > 0 && format.height > 0) {
                // With an unknown display size the limit is reset to unlimited, even if an earlier
                // format in this group had already lowered it.
                if (maxViewportHeight > 0 && maxViewportWidth > 0) {
                    // Example with a 1920x1080 viewport: a 1280x720 format scales to 1920x1080,
                    // but 1280 < (int)(1920 * 0.98) = 1881, so it does not cover the viewport. A
                    // 1920x1080 format covers it and sets the limit to 2073600. A 3840x2160 format
                    // also covers it but is larger, so the limit stays and the larger format is
                    // removed later.
                    Point maxSizeInViewport = getMaxVideoSizeInViewport(true, maxViewportWidth, maxViewportHeight, format.width, format.height);
                    final int formatPixels = format.width * format.height;
                    // The 0.98 factor lets a format fall up to 2% short of the scaled viewport;
                    // for example, a 1080 height needs at least (int)(1080 * 0.98) = 1058.
                    boolean isVideoSizeIsWithinViewport = format.width >= (int)(maxSizeInViewport.x * 0.98f) && format.height >= (int)(maxSizeInViewport.y * 0.98f);
                    if (isVideoSizeIsWithinViewport && formatPixels < maxVideoPixelsToRetain) {
                        maxVideoPixelsToRetain = formatPixels;
                    }
                } else {
                    maxVideoPixelsToRetain = Integer.MAX_VALUE;
                }
            }
            // The track type comes from the SDK's provider; its weight feeds the rendition score,
            // and its group type is folded into typeSet.
            int trackType = PlayerSDK.TRACK_TYPE_PROVIDER.getTrackType(format);

            float score = getRenditionScore(format, trackType, codecSupport.second);
            // The group score is the sum of rendition scores, so a group with more surviving
            // formats tends to score higher. Formats that are later removed by the viewport limit
            // are already counted here.
            groupScore += score;
            typeSet = PlayerSDK.TRACK_TYPE_PROVIDER.getGroupType(typeSet, trackType);
            FormatWrapper formatWrapper = new FormatWrapper(format, trackIndex, trackType, score);
            formatWrapperList.add(formatWrapper);
        }
        // The id is the group index as text, and trickModeIds is null for every group built in
        // this class.
        FormatGroup formatGroup = new FormatGroup(String.valueOf(trackGroupIndex), formatWrapperList, trackGroupIndex, null, typeSet, groupScore);
        formatGroup.maxVideoPixelsToRetain = maxVideoPixelsToRetain;
        formatGroup.filterReason = filterReason;
        return formatGroup;
    }

    /**
     * The largest size of a video of the given size scaled to fit the viewport (which may be rotated to the
     * video's orientation when the orientation may change).
     */
    private static Point getMaxVideoSizeInViewport(boolean orientationMayChange, int viewportWidth, int viewportHeight,
                                                   int videoWidth, int videoHeight) {
        // When the orientation may change and the video and viewport differ in orientation, the
        // viewport is rotated first; for example, a 1080x1920 viewport becomes 1920x1080 for a
        // 1280x720 video.
        if (orientationMayChange && (videoWidth > videoHeight) != (viewportWidth > viewportHeight)) {
            int swap = viewportWidth;
            viewportWidth = viewportHeight;
            viewportHeight = swap;
        }
        // Long products avoid overflow. The video fills the viewport width when its aspect ratio
        // is at least the viewport's, otherwise its height, and the other side is rounded up. For
        // 1280x720 in 1920x1080: 1382400 >= 1382400, giving 1920 x ceil(1920*720/1280) =
        // 1920x1080.
        if ((long) videoWidth * viewportHeight >= (long) videoHeight * viewportWidth) {
            return new Point(viewportWidth, Util.ceilDivide(viewportWidth * videoHeight, videoWidth));
        } else {
            return new Point(Util.ceilDivide(viewportHeight * videoWidth, videoHeight), viewportHeight);
        }
    }

    private void logRemovalMessage(int filterReason, int trackType, Format format) {
        final String mediaType = TrackTypeUtils.getExoTrackTypeString(trackType);
        // SdkConsts turns the reason bits into the text shown in brackets in the log line.
        Log.i(TAG, getRemovalMessage(mediaType, format, SdkConsts.filterReasonToString(filterReason)));
    }

    /**
     * Applies registered {@link TrackFilter} instances to the given {@link FilterFormat}.
     *
     * @param filterFormat format wrapper containing the information for filtering
     * @return filter reason as registered by the filters or 0 if the format was not filtered
     */
    private int applyTrackFilters(FilterFormat filterFormat) {
        // Each filter receives the same FilterFormat. The first filter that marks it stops the
        // loop, so later filters never see that format.
        for (TrackFilter trackFilter : trackFilters) {
            trackFilter.filterTrack(filterFormat);
            if (filterFormat.isFiltered()) {
                return filterFormat.getFilterReason();
            }
        }
        return 0;
    }

    /**
     * Audio formats get a fixed score of 1 and type 0. Only preselection and codec support can
     * remove them; registered track filters are not applied to audio.
     */
    private FormatGroup getSupportedAudioGroup(RendererCapabilities rendererCapabilities,
                                               TrackGroup group,
                                               int trackGroupIndex,
                                               boolean isAd) {
        List<FormatWrapper> formatWrappers = new ArrayList<>();
        int filterReason = 0;
        // For content, a non-null preselection map without this group index rejects the whole
        // group with bit 2, keeping no formats.
        if (preselectedAudioTracks != null && !preselectedAudioTracks.containsKey(trackGroupIndex) && !isAd) {
            Log.i(TAG, "Audio track group blacklisted with index: " + trackGroupIndex);
            filterReason |= 2;
        } else {
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                Format format = group.getFormat(trackIndex);
                if (!isAd) {
                    // A group present in the map keeps only the track indices in its set; for ads
                    // this check is skipped.
                    Set<Integer> curTrackIndices = preselectedAudioTracks != null ? preselectedAudioTracks.get(trackGroupIndex) : null;
                    if (curTrackIndices != null && !curTrackIndices.contains(trackIndex)) {
                        filterReason |= 2;
                        Log.i(TAG, getRemovalMessage(TrackTypeUtils.getExoTrackTypeString(C.TRACK_TYPE_AUDIO), format, "Track blacklisted"));
                        continue;
                    }
                }
                String mediaType = TrackTypeUtils.getExoTrackTypeString(C.TRACK_TYPE_AUDIO);
                Pair<Boolean, Boolean> codecSupport = removeByCodecSupport(mediaType, format, rendererCapabilities);
                // Formats without codec support are skipped but recorded with bit 16. The rest are
                // kept in group order.
                if (codecSupport.first) {
                    filterReason |= 16;
                    Log.i(TAG, getRemovalMessage(TrackTypeUtils.getExoTrackTypeString(C.TRACK_TYPE_AUDIO), format, "No codec support"));
                } else {
                    FormatWrapper formatWrapper = new FormatWrapper(format, trackIndex, 0, 1);
                    formatWrappers.add(formatWrapper);
                }
            }
        }
        FormatGroup formatGroup = new FormatGroup(String.valueOf(trackGroupIndex), formatWrappers, trackGroupIndex, null, 0, 1);
        formatGroup.filterReason = filterReason;
        return formatGroup;
    }

    /**
     * Subtitle groups follow the audio rules, except that a non-null sideloaded URL set keeps an
     * unpreselected group open so that sideloaded tracks inside it can survive.
     */
    private FormatGroup getSupportedTextGroup(RendererCapabilities rendererCapabilities,
                                              TrackGroup group,
                                              int trackGroupIndex,
                                              boolean isAd) {
        List<FormatWrapper> formatWrappers = new ArrayList<>();
        int filterReason = 0;
        // A null map counts every group as preselected.
        boolean preselected = preselectedSubtitleTracks == null || preselectedSubtitleTracks.containsKey(trackGroupIndex);
        if (!preselected && (preselectedSideloadedTracksUrls == null) && !isAd) {
            Log.i(TAG, "Subtitle track group blacklisted with index: " + trackGroupIndex);
            filterReason |= 2;
        } else {
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                Format format = group.getFormat(trackIndex);
                if (!isAd) {
                    boolean sideloaded = false;
                    // A format counts as sideloaded when any of its TextTrackMetadata entries
                    // carries a URL from the preselected set.
                    if (preselectedSideloadedTracksUrls != null && format.metadata != null) {
                        for (int n = 0; n < format.metadata.length(); n++) {
                            Metadata.Entry e = format.metadata.get(n);
                            if (e instanceof TextTrackMetadata) {
                                TextTrackMetadata textTrackMetadata = (TextTrackMetadata) e;
                                if (preselectedSideloadedTracksUrls.contains(textTrackMetadata.url)) {
                                    sideloaded = true;
                                    break;
                                }
                            }
                        }
                    }
                    Set<Integer> curTrackIndices = preselectedSubtitleTracks != null ? preselectedSubtitleTracks.get(trackGroupIndex) : null;
                    // A track is dropped when it is neither sideloaded nor in a preselected group,
                    // or when its group's index set excludes it. For example, with set {0} for
                    // group 2, track 1 of group 2 is dropped even if it is sideloaded.
                    if ((!sideloaded && !preselected) || (curTrackIndices != null && !curTrackIndices.contains(trackIndex))) {
                        filterReason |= 2;
                        Log.i(TAG, getRemovalMessage(TrackTypeUtils.getExoTrackTypeString(C.TRACK_TYPE_TEXT), format, "Track blacklisted"));
                        continue;
                    }
                }
                String mediaType = TrackTypeUtils.getExoTrackTypeString(C.TRACK_TYPE_TEXT);
                Pair<Boolean, Boolean> codecSupport = removeByCodecSupport(mediaType, format, rendererCapabilities);
                if (codecSupport.first) {
                    filterReason |= 16;
                    Log.i(TAG, getRemovalMessage(TrackTypeUtils.getExoTrackTypeString(C.TRACK_TYPE_TEXT), format, "No codec support"));
                } else {
                    FormatWrapper formatWrapper = new FormatWrapper(format, trackIndex, 0, 1);
                    formatWrappers.add(formatWrapper);
                }
            }
        }
        FormatGroup formatGroup = new FormatGroup(String.valueOf(trackGroupIndex), formatWrappers, trackGroupIndex, null, 0, 1f);
        formatGroup.filterReason = filterReason;
        return formatGroup;
    }

    /**
     * Metadata and thumbnail groups keep every format without codec or filter checks, and always
     * report filterReason 0.
     */
    private FormatGroup getSupportedMetadataGroup(RendererCapabilities rendererCapabilities,
                                              TrackGroup group,
                                              int trackGroupIndex,
                                              boolean isAd) {
        List<FormatWrapper> formatWrappers = new ArrayList<>();
        for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
            Format format = group.getFormat(trackIndex);
            FormatWrapper formatWrapper = new FormatWrapper(format, trackIndex, C.TRACK_TYPE_METADATA, 1);
            formatWrappers.add(formatWrapper);
        }
        FormatGroup formatGroup = new FormatGroup(String.valueOf(trackGroupIndex), formatWrappers, trackGroupIndex, null, C.TRACK_TYPE_METADATA, 1f);
        formatGroup.filterReason = 0;
        return formatGroup;
    }

    /**
     * Returns, per renderer, the FormatGroups bound to it in group index order. Renderers with no
     * bound group are absent from the map, and selectTracks gives them no selection.
     */
    private Map<RendererCapabilities, List<FormatGroup>> bindSupportedGroupsToRenderers(RendererCapabilities[] rendererCapabilities, TrackGroupArray groups, boolean isAd) {
        Map<RendererCapabilities, List<FormatGroup>> formatGroups = new HashMap<>();
        for (int trackGroupIndex = 0; trackGroupIndex < groups.length; trackGroupIndex++) {
            TrackGroup group = groups.get(trackGroupIndex);
            // Empty groups are only logged, since findBestRendererCapabilities reads the group's
            // first format.
            if (group.length > 0) {
                RendererCapabilities rendererCapability = findBestRendererCapabilities(rendererCapabilities, group);
                if (rendererCapability != null) {
                    FormatGroup formatGroup = getSupportedFormatGroup(rendererCapability, group, trackGroupIndex, isAd);
                    if (formatGroup != null) {
                        if (!formatGroups.containsKey(rendererCapability)) {
                            formatGroups.put(rendererCapability, new ArrayList<FormatGroup>());
                        }
                        formatGroups.get(rendererCapability).add(formatGroup);
                    }
                } else {
                    String type = group.getFormat(0).sampleMimeType;
                    Log.w(TAG, "Unsupported track group with index: " + trackGroupIndex + ", type: " + type);
                    if (eventListener != null) {
                        // The listener receives the code from getMediaType: 0 video, 1 audio, 2
                        // text, 3 anything else.
                        eventListener.onNoRendererFound(getMediaType(MimeTypes.getTrackType(type)));
                    }
                }
            } else {
                Log.w(TAG, "Empty track group with index: " + trackGroupIndex);
            }
        }
        return formatGroups;
    }

    /**
     * Sets the trick play configuration and invalidates the current selection if it changed.
     *
     * @param trickplayConfiguration The new trick play configuration or null.
     */
    void setTrickplayConfiguration(TrickplayConfiguration trickplayConfiguration) {
        // Detects a change by reference when either side is null. Otherwise it compares only
        // maxTrackBitrate, preferTrickPlayTracks and trickplayTrack.
        boolean configurationChanged = this.trickplayConfiguration != trickplayConfiguration;
        if (this.trickplayConfiguration != null && trickplayConfiguration != null) {
            configurationChanged = this.trickplayConfiguration.maxTrackBitrate != trickplayConfiguration.maxTrackBitrate
                    || this.trickplayConfiguration.preferTrickPlayTracks != trickplayConfiguration.preferTrickPlayTracks
                    || this.trickplayConfiguration.trickplayTrack != trickplayConfiguration.trickplayTrack;
        }
        // The new object is stored even when it counts as unchanged, so its other fields are read
        // on the next selection without an invalidate.
        this.trickplayConfiguration = trickplayConfiguration;
        if (configurationChanged) {
            invalidate();
        }
    }

    /**
     * Turns the filtered video groups into VideoTracks in the model, chooses the main and trick
     * play tracks, and returns the adaptive selection together with the combined filter reason
     * bits.
     */
    private Pair<VideoTrackSelection, Integer> addVideoGroupsAndSelect(ModelSelection modelSelection,
                                                                       List<FormatGroup> formatGroups,
                                                                       TrackGroupArray originalGroups) {
        // Main tracks where none of the group's qualities has a usable DRM key status; they are
        // listed in the model but never chosen.
        Set<VideoTrack> trackWithoutEnabledQuality = new HashSet<>();
        // Insertion-ordered, so ties in score and the first trick play track follow group order.
        Map<VideoTrack, FormatGroup> videoTracks = new LinkedHashMap<>();
        int filterReason = 0;
        for (FormatGroup formatGroup : formatGroups) {
            MutableVideoTrack videoTrack = null;
            MutableVideoTrack trickPlayVideoTrack = null;
            boolean enabledVideoTrackVideoTrack = false;
            for (FormatWrapper formatWrapper : formatGroup.formatWrapperList) {
                // Uses the group's viewport limit from getSupportedVideoGroup; each removed format
                // adds bit 8.
                if (removeByMaxResolution(formatWrapper.format, formatGroup.maxVideoPixelsToRetain)) {
                    String mediaType = TrackTypeUtils.getExoTrackTypeString(C.TRACK_TYPE_VIDEO);
                    Log.i(TAG, getRemovalMessage(mediaType, formatWrapper.format,
                            "Larger than screen size. Video pixels > Max pixels: %d > %d. Max viewport size W x H: %d x %d",
                            formatWrapper.format.getPixelCount(), formatGroup.maxVideoPixelsToRetain, maxViewportWidth, maxViewportHeight));
                    filterReason |= 8;
                    continue;
                }
                VideoTrackQuality videoTrackQuality = new VideoTrackQuality(formatWrapper.format);
                videoTrackQuality.setOriginalGroupIndex(formatGroup.trackGroupIndex);
                videoTrackQuality.setOriginalTrackIndex(formatWrapper.trackIndex);
                Drm drm = getDrm(formatWrapper.format, C.TRACK_TYPE_VIDEO);
                videoTrackQuality.setDrm(drm);
                KeyStatus keyStatus = null;
                // The last input format is passed only when its id equals this quality's id, so
                // the provider gets it only for that rendition.
                if (videoTrackQuality.getDrm() != null && playerInfoProvider != null) {
                    Format lastInputFormat = this.inputVideoFormat != null && this.inputVideoFormat.id != null && this.inputVideoFormat.id.equals(videoTrackQuality.getId())
                            ? this.inputVideoFormat : null;
                    keyStatus = playerInfoProvider.getDrmKeyStatus(videoTrackQuality, lastInputFormat);
                }
                videoTrackQuality.setDrmKeyStatus(keyStatus);
                // The group counts as enabled once any quality, main or trick play, has a key
                // status that DrmUtils does not treat as disabled; without DRM the status is null.
                if (!enabledVideoTrackVideoTrack) {
                    enabledVideoTrackVideoTrack = !DrmUtils.isDisabled(videoTrackQuality.getDrmKeyStatus());
                }
                final int originalGroupIndex;
                // Formats flagged as trick play go into a separate track, so one ExoPlayer group
                // can yield both a main and a trick play VideoTrack.
                int trickModeId = formatWrapper.format.roleFlags & C.ROLE_FLAG_TRICK_PLAY;
                if (trickModeId == 0) {
                    if (videoTrack == null) {
                        videoTrack = new MutableVideoTrack();
                        videoTrack.setOriginalGroupIndex(formatGroup.trackGroupIndex);
                        videoTrack.setTrickModeIds(formatGroup.trickModeIds);
                        videoTrack.setId(formatGroup.id);
                    }
                    videoTrack.addQuality(videoTrackQuality);
                } else {
                    if (trickPlayVideoTrack == null) {
                        // The offset applies only if a main track from this group exists when the
                        // first trick play format is met. A group 3 with main formats first gives
                        // main 3 and trick play 10003; trick play formats listed first keep 3.
                        originalGroupIndex = videoTrack != null && videoTrack.getOriginalGroupIndex() == formatGroup.trackGroupIndex
                                ? formatGroup.trackGroupIndex + TRICKPLAY_TRACK_GROUP_OFFSET
                                : formatGroup.trackGroupIndex;
                        trickPlayVideoTrack = new MutableVideoTrack();
                        trickPlayVideoTrack.setOriginalGroupIndex(originalGroupIndex);
                        trickPlayVideoTrack.setTrickModeIds(formatGroup.trickModeIds);
                        trickPlayVideoTrack.setId(formatGroup.id);
                    }
                    trickPlayVideoTrack.addQuality(videoTrackQuality);
                }
            }
            if (videoTrack != null && trickPlayVideoTrack != null) {
                // The trick play track then references the main track's group index, which
                // hasTrickModeId is checked against below.
                trickPlayVideoTrack.setTrickModeIds(new int[]{videoTrack.getOriginalGroupIndex()});
            }
            // Only main tracks are checked for enabled qualities, so a trick play track is never
            // put in trackWithoutEnabledQuality.
            if (videoTrack != null && videoTrack.getQualities().size() > 0) {
                videoTracks.put(videoTrack, formatGroup);
                if (!enabledVideoTrackVideoTrack) {
                    Log.i(TAG, "Video track with no enabled qualities, id = " + videoTrack.getId());
                    trackWithoutEnabledQuality.add(videoTrack);
                }
            }
            if (trickPlayVideoTrack != null && trickPlayVideoTrack.getQualities().size() > 0) {
                videoTracks.put(trickPlayVideoTrack, formatGroup);
            }
            // Reason bits from getSupportedVideoGroup are merged with the resolution bit collected
            // above.
            filterReason |= formatGroup.filterReason;
        }

        // apply external filters on track list
        int tracksCountBeforeUpdate = videoTracks.size();
        // Filters receive the live key set, so a track removed there is removed from the map as
        // well.
        for (PlayerModelFilter f : playerModelFilters) {
            f.onVideoTracks(videoTracks.keySet());
            // after each invocation remove tracks which have no qualities
            Iterator<VideoTrack> iterator = videoTracks.keySet().iterator();
            while (iterator.hasNext()) {
                VideoTrack track = iterator.next();
                if (track.getQualities().isEmpty()) {
                    iterator.remove();
                }
            }
        }
        // Any change in track count sets bit 0x400 in the returned reasons.
        if (tracksCountBeforeUpdate != videoTracks.size()) {
            filterReason |= 0x400;
        }

        // select track
        VideoTrack bestVideoTrack = null, selectedTrack = null;
        // Starting at 0 with a strict comparison means a group score must be positive to be
        // chosen, and ties keep the earlier group.
        float bestVideoTrackScore = 0;
        for (Map.Entry<VideoTrack, FormatGroup> formatGroupEntry : videoTracks.entrySet()) {
            VideoTrack track = formatGroupEntry.getKey();
            if (!trackWithoutEnabledQuality.contains(track)) {
                FormatGroup formatGroup = formatGroupEntry.getValue();
                // Main and trick play tracks of one group map to the same FormatGroup and share
                // its score; trick play tracks are excluded from this choice.
                if (bestVideoTrackScore < formatGroup.score && !track.isTrickModeTrack()) {
                    bestVideoTrackScore = formatGroup.score;
                    bestVideoTrack = track;
                }
                // If several enabled tracks have the initial group index, the last one in map
                // order wins.
                if (initialVideoTrackGroupIndex >= 0 && track.getOriginalGroupIndex() == initialVideoTrackGroupIndex) {
                    selectedTrack = track;
                }
            }
            // Every remaining track goes into the model, including tracks without enabled
            // qualities.
            modelSelection.playerModel.addVideoTrack(track);
        }
        VideoTrackSelection videoTrackSelection = null;
        if (!disableVideo) {
            if (!modelSelection.isAd) {
                VideoTrack videoTrackOverrideMatch = null;
                if (videoTrackOverride != null) {
                    // Precedence for content: an override match that has enabled qualities, then
                    // the track for the initial group index, then the best score.
                    videoTrackOverrideMatch = TrackMatch.getBestVideoTrackMatch(modelSelection.playerModel.getVideoTracks(), videoTrackOverride);
                }
                if (videoTrackOverrideMatch != null && !trackWithoutEnabledQuality.contains(videoTrackOverrideMatch)) {
                    bestVideoTrack = videoTrackOverrideMatch;
                } else if (initialVideoTrackGroupIndex != -2 && selectedTrack != null) {
                    bestVideoTrack = selectedTrack;
                }
                boolean preferTrickPlayTracks = trickplayConfiguration != null && trickplayConfiguration.preferTrickPlayTracks;
                VideoTrack firstTrickPlayTrack = null;
                VideoTrack bestTrickPlayTrack = null;
                // select first best trick play track which references a main video track
                for (Map.Entry<VideoTrack, FormatGroup> formatGroupEntry : videoTracks.entrySet()) {
                    VideoTrack videoTrack = formatGroupEntry.getKey();
                    if (!videoTrack.isTrickModeTrack()) {
                        continue;
                    }
                    if (firstTrickPlayTrack == null) {
                        firstTrickPlayTrack = videoTrack;
                    }
                    // is this a trick play track referencing our main video track?
                    if (bestVideoTrack != null && videoTrack.hasTrickModeId(bestVideoTrack.getOriginalGroupIndex())) {
                        if (preferTrickPlayTracks) {
                            Log.d(TAG, "Selected trick play track referencing main video");
                            bestTrickPlayTrack = videoTrack;
                        }
                        modelSelection.selectedTrickPlayTrack = videoTrack;
                        break;
                    }
                }
                // if we prefer trick play tracks but have not found one referencing a main video track
                // we select the first trick play track which is not related to the current selected video track
                if (preferTrickPlayTracks && bestTrickPlayTrack == null) {
                    Log.d(TAG, "No trick play track referencing main video found");
                    // Forcing applies only when trick play is preferred and no referencing track
                    // was found; the first trick play track in map order is then used.
                    if (trickplayConfiguration.forceUnreferencedTrickPlayTracks
                            && firstTrickPlayTrack != null) {
                        Log.d(TAG, "Force select trick play track");
                        bestTrickPlayTrack = firstTrickPlayTrack;
                    }
                }
                // keep a trick play track in the selection whenever one exists
                if (modelSelection.selectedTrickPlayTrack == null && firstTrickPlayTrack != null) {
                    modelSelection.selectedTrickPlayTrack = firstTrickPlayTrack;
                }
                // A chosen trick play track replaces the main track as the selected video track;
                // otherwise the main track stays selected.
                if (bestTrickPlayTrack != null) {
                    modelSelection.selectedVideoTrack = bestTrickPlayTrack;
                } else {
                    modelSelection.selectedVideoTrack = bestVideoTrack;
                }
            } else {
                // Ads ignore overrides, the initial index and trick play, and take the
                // best-scoring track, which may be null.
                modelSelection.selectedVideoTrack = bestVideoTrack;
            }
            if (modelSelection.selectedVideoTrack != null && modelSelection.selectedVideoTrack.getQualities().size() > 0) {
                List<VideoTrackQuality> qualities = modelSelection.selectedVideoTrack.getQualities();
                List<Integer> indexes = new ArrayList<>();
                for (VideoTrackQuality quality : qualities) {
                    // Qualities disabled by their DRM key status are left out of the adaptive
                    // selection but remain in the model.
                    boolean disabled = DrmUtils.isDisabled(quality.getDrm(), quality.getDrmKeyStatus());
                    if (quality.getDrm() != null) {
                        Log.d(TAG, (disabled ? "Disabled" : "Enabled") + " video track id = " + quality.getId() + ", key = " + quality.getDrmKeyStatus());
                    }
                    if (!disabled) {
                        indexes.add(quality.getOriginalTrackIndex());
                    }
                }
                if (!indexes.isEmpty()) {
                    // A group index carrying the trick play offset is mapped back, for example
                    // 10003 to 3, before the ExoPlayer group is looked up.
                    int groupIndex = modelSelection.selectedVideoTrack.getOriginalGroupIndex();
                    if (groupIndex >= TRICKPLAY_TRACK_GROUP_OFFSET) {
                        groupIndex -= TRICKPLAY_TRACK_GROUP_OFFSET;
                    }
                    // The factory builds an adaptive selection over the original group, limited to
                    // the enabled track indices in quality order.
                    videoTrackSelection = videoTrackSelectionFactory.createTrackSelection(originalGroups.get(groupIndex), Ints.toArray(indexes));
                } else {
                    Log.d(TAG, "No video tracks are available for selection");
                }
            }
        }
        return new Pair<>(videoTrackSelection, filterReason);
    }

    /**
     * Every surviving audio format becomes its own AudioTrack. After the model filters run, one
     * track is chosen and wrapped in a FixedTrackSelection on its original group.
     */
    private Pair<ExoTrackSelection, Integer> addAudioGroupsAndSelect(ModelSelection modelSelection, List<FormatGroup> groups, TrackGroupArray originalGroups) {
        List<AudioTrack> audioTracks = new LinkedList<>();
        int filterReason = 0;
        for (FormatGroup formatGroup : groups) {
            for (FormatWrapper formatWrapper : formatGroup.formatWrapperList) {
                AudioTrack audioTrack = new AudioTrack(-1L, formatWrapper.format);
                audioTrack.setOriginalGroupIndex(formatGroup.trackGroupIndex);
                audioTrack.setOriginalTrackIndex(formatWrapper.trackIndex);
                Drm drm = getDrm(formatWrapper.format, C.TRACK_TYPE_AUDIO);
                audioTrack.setDrm(drm);
                audioTracks.add(audioTrack);
            }
            filterReason |= formatGroup.filterReason;
        }
        // apply external filters on track list
        int tracksCountBeforeUpdate = audioTracks.size();
        for (PlayerModelFilter f : playerModelFilters) {
            // Model filters may add or remove list entries; a changed size sets bit 0x400.
            f.onAudioTracks(audioTracks);
        }
        if (tracksCountBeforeUpdate != audioTracks.size()) {
            filterReason |= 0x400;
        }

        AudioTrack defaultAudioTrack = null;
        AudioTrack preferredAudioTrack = null;
        AudioTrack overriddenAudioIndexAudioTrack = null;
        for (AudioTrack audioTrack : audioTracks) {
            if (audioTrackIndexOverride != null
                    && audioTrackIndexOverride.trackGroupIndex == audioTrack.getOriginalGroupIndex()
                    && audioTrackIndexOverride.trackIndex == audioTrack.getOriginalTrackIndex()) {
                overriddenAudioIndexAudioTrack = audioTrack;
            }
            boolean isDefault = (audioTrack.getSelectionFlags() & C.SELECTION_FLAG_DEFAULT) != 0;
            // Matching first tries the normalized preferred code, then the preferred string in
            // lower case. A preference of "EN" matches a track language "en" at the latest through
            // the second test. Only the first preferred and first default tracks in list order are
            // kept.
            boolean preferred = Util.normalizeLanguageCode(preferredAudioLanguage) != null && Util.normalizeLanguageCode(preferredAudioLanguage).equals(audioTrack.getLanguage());
            preferred = !preferred && preferredAudioLanguage != null && preferredAudioLanguage.toLowerCase().equals(audioTrack.getLanguage()) || preferred;
            if (defaultAudioTrack == null && isDefault) {
                defaultAudioTrack = audioTrack;
            }
            if (preferredAudioTrack == null && preferred) {
                preferredAudioTrack = audioTrack;
            }
            modelSelection.playerModel.addAudioTrack(audioTrack);
        }

        ExoTrackSelection audioTrackSelection = null;
        if (!disableAudio) {
            // A trick play configuration with keepAudioEnabled false leaves audio unselected while
            // its tracks stay in the model.
            boolean includeAudioTracks = trickplayConfiguration == null || trickplayConfiguration.keepAudioEnabled;
            if (includeAudioTracks) {
                if (!modelSelection.isAd) {
                    // Content precedence: track override match, index override, preferred
                    // language, default flag, then the first model track. Ads use only the default
                    // flag and the first track.
                    if (audioTrackOverride != null) {
                        modelSelection.selectedAudioTrack = TrackMatch.getBestAudioTrackMatch(modelSelection.playerModel.getAudioTracks(), audioTrackOverride);
                    } else if (audioTrackIndexOverride != null) {
                        modelSelection.selectedAudioTrack = overriddenAudioIndexAudioTrack;
                    } else if (preferredAudioTrack != null) {
                        modelSelection.selectedAudioTrack = preferredAudioTrack;
                    } else if (defaultAudioTrack != null) {
                        modelSelection.selectedAudioTrack = defaultAudioTrack;
                    } else if (modelSelection.playerModel.getAudioTracks().size() > 0) {
                        modelSelection.selectedAudioTrack = modelSelection.playerModel.getAudioTracks().get(0);
                    }
                } else {
                    if (defaultAudioTrack != null) {
                        modelSelection.selectedAudioTrack = defaultAudioTrack;
                    } else if (modelSelection.playerModel.getAudioTracks().size() > 0) {
                        modelSelection.selectedAudioTrack = modelSelection.playerModel.getAudioTracks().get(0);
                    }
                }
                if (modelSelection.selectedAudioTrack != null) {
                    // The fixed selection uses the original group and track indices stored on the
                    // chosen track, with a manual selection reason that selectTracks copies into
                    // audioSelectionReason.
                    audioTrackSelection = new FixedTrackSelection(originalGroups.get(modelSelection.selectedAudioTrack.getOriginalGroupIndex()), modelSelection.selectedAudioTrack.getOriginalTrackIndex(), ExoTrackSelection.TYPE_UNSET, C.SELECTION_REASON_MANUAL, null);
                }
            }
        }
        return new Pair<>(audioTrackSelection, filterReason);
    }

    /**
     * Builds SubtitleTracks, marking formats with TextTrackMetadata as sideloaded with its URL and
     * name, then chooses one track in the same way as addAudioGroupsAndSelect.
     */
    private Pair<ExoTrackSelection, Integer> addTextGroupsAndSelect(ModelSelection modelSelection, List<FormatGroup> groups, TrackGroupArray originalGroups) {
        List<SubtitleTrack> textTracks = new ArrayList<>();
        int filterReason = 0;
        for (FormatGroup formatGroup : groups) {
            for (FormatWrapper formatWrapper : formatGroup.formatWrapperList) {
                SubtitleTrack textTrack = new SubtitleTrack(formatWrapper.format);
                textTrack.setOriginalGroupIndex(formatGroup.trackGroupIndex);
                textTrack.setOriginalTrackIndex(formatWrapper.trackIndex);
                TrackGroup originalTextTrack = originalGroups.get(formatGroup.trackGroupIndex);
                // The embedded group index is always reset to C.INDEX_UNSET for tracks built here.
                textTrack.setEmbeddedTrackGroupIndex(C.INDEX_UNSET);
                if (formatWrapper.format.metadata != null) {
                    TextTrackMetadata textTrackMetadata = null;
                    // Only the first TextTrackMetadata entry of a format is used; its URL and name
                    // are copied only when present.
                    for (int n = 0; n < formatWrapper.format.metadata.length(); n++) {
                        Metadata.Entry e = formatWrapper.format.metadata.get(n);
                        if (e instanceof TextTrackMetadata) {
                            textTrackMetadata = (TextTrackMetadata) e;
                            break;
                        }
                    }
                    if (textTrackMetadata != null) {
                        if (textTrackMetadata.url != null) {
                            textTrack.setUrl(textTrackMetadata.url);
                        }
                        if (textTrackMetadata.name != null) {
                            textTrack.setName(textTrackMetadata.name);
                        }
                        textTrack.setSideloaded(true);
                    }
                }
                textTracks.add(textTrack);
            }
            filterReason |= formatGroup.filterReason;
        }
        // apply external filters on track list
        int tracksCountBeforeUpdate = textTracks.size();
        for (PlayerModelFilter f : playerModelFilters) {
            f.onSubtitleTracks(textTracks);
        }
        if (tracksCountBeforeUpdate != textTracks.size()) {
            filterReason |= 0x400;
        }

        SubtitleTrack defaultSubtitleTrack = null;
        SubtitleTrack preferredSubtitleTrack = null;
        SubtitleTrack overriddenIndexSubtitleTrack = null;
        for (SubtitleTrack subtitleTrack : textTracks) {
            if (subtitleTrackIndexOverride != null
                    && subtitleTrackIndexOverride.trackGroupIndex == subtitleTrack.getOriginalGroupIndex()
                    && subtitleTrackIndexOverride.trackIndex == subtitleTrack.getOriginalTrackIndex()) {
                overriddenIndexSubtitleTrack = subtitleTrack;
            }
            Format format = subtitleTrack.getFormat();
            boolean isDefault = (format.selectionFlags & C.SELECTION_FLAG_DEFAULT) != 0;
            // Uses the same two-step language test as audio, on the format's language.
            boolean preferred = Util.normalizeLanguageCode(preferredTextLanguage) != null && Util.normalizeLanguageCode(preferredTextLanguage).equals(format.language);
            preferred = !preferred && preferredTextLanguage != null && preferredTextLanguage.toLowerCase().equals(format.language) || preferred;
            if (defaultSubtitleTrack == null && isDefault) {
                defaultSubtitleTrack = subtitleTrack;
            }
            if (preferredSubtitleTrack == null && preferred) {
                preferredSubtitleTrack = subtitleTrack;
            }
            modelSelection.playerModel.addSubtitleTrack(subtitleTrack);
        }
        ExoTrackSelection textTrackSelection = null;
        if (!disableSubtitle) {
            if (!modelSelection.isAd) {
                if (subtitleTrackOverride != null) {
                    modelSelection.selectedSubtitleTrack = TrackMatch.getBestSubtitleTrackMatch(modelSelection.playerModel.getSubtitleTracks(), subtitleTrackOverride);
                } else if (subtitleTrackIndexOverride != null) {
                    modelSelection.selectedSubtitleTrack = overriddenIndexSubtitleTrack;
                } else if (preferredSubtitleTrack != null) {
                    modelSelection.selectedSubtitleTrack = preferredSubtitleTrack;
                } else if (defaultSubtitleTrack != null) {
                    modelSelection.selectedSubtitleTrack = defaultSubtitleTrack;
                } else if (PlayerSDK.ENABLE_TEXT_WITH_NO_PREFERRED_LANGUAGE) {
                    if (modelSelection.playerModel.getSubtitleTracks().size() > 0) {
                        modelSelection.selectedSubtitleTrack = modelSelection.playerModel.getSubtitleTracks().get(0);
                    }
                }
            } else {
                // Ads take the default track or else the first, with no language preference and no
                // SDK flag check.
                if (defaultSubtitleTrack != null) {
                    modelSelection.selectedSubtitleTrack = defaultSubtitleTrack;
                } else if (modelSelection.playerModel.getSubtitleTracks().size() > 0) {
                    modelSelection.selectedSubtitleTrack = modelSelection.playerModel.getSubtitleTracks().get(0);
                }
            }
            if (modelSelection.selectedSubtitleTrack != null) {
                textTrackSelection = new FixedTrackSelection(originalGroups.get(modelSelection.selectedSubtitleTrack.getOriginalGroupIndex()), modelSelection.selectedSubtitleTrack.getOriginalTrackIndex(), ExoTrackSelection.TYPE_UNSET, C.SELECTION_REASON_MANUAL, null);
            }
        }
        return new Pair<>(textTrackSelection, filterReason);
    }

    /**
     * Selects only the first format of the first metadata group bound to this renderer. Other
     * groups are ignored, and only the first group's reason bits are returned.
     */
    private Pair<ExoTrackSelection, Integer> addMetadataGroupsAndSelect(ModelSelection modelSelection,
                                                                     List<FormatGroup> formatGroups,
                                                                     TrackGroupArray originalGroups) {
        ExoTrackSelection metadataTrackSelection = null;
        int filterReason = 0;
        int size = formatGroups.size();
        if (size > 0) {
            FormatGroup formatGroup = formatGroups.get(0);
            if (formatGroup.formatWrapperList.size() > 0) {
                FormatWrapper formatWrapper = formatGroup.formatWrapperList.get(0);
                metadataTrackSelection = new FixedTrackSelection(originalGroups.get(formatGroup.trackGroupIndex), formatWrapper.trackIndex, ExoTrackSelection.TYPE_UNSET, C.SELECTION_REASON_MANUAL, null);
            }
            filterReason |= formatGroup.filterReason;
        }
        return new Pair<>(metadataTrackSelection, filterReason);
    }

    private Drm getDrm(Format format, int trackType) {
        Drm drm = null;
        // A DRM is attached only when a DRM configuration exists and the format has DRM init data
        // with a scheme type or at least one scheme data entry.
        if (playerConfig != null && playerConfig.drmConfiguration != null && format.drmInitData != null && (format.drmInitData.schemeType != null || format.drmInitData.schemeDataCount > 0)) {
            if (trackType == C.TRACK_TYPE_AUDIO) {
                // Audio and video read separate resolved configurations from the DRM
                // configuration; other track types get none.
                drm = playerConfig.drmConfiguration.resolvedAudioDrm();
            } else if (trackType == C.TRACK_TYPE_VIDEO) {
                drm = playerConfig.drmConfiguration.resolvedDrm();
            }
        }
        return drm;
    }

    @Override
    public TrackSelectorResult selectTracks(RendererCapabilities[] rendererCapabilities, TrackGroupArray groups, MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) throws ExoPlaybackException {
        // An empty timeline gives no manifest, so onSelectionActivated later finds no subtitle
        // URLs or DASH metadata.
        Object manifest = timeline.isEmpty() ? null : timeline.getWindow(timeline.getPeriodByUid(mediaPeriodId.periodUid, new Timeline.Period()).windowIndex, new Timeline.Window()).manifest;
        Log.d(TAG, "Select tracks");
        ModelSelection modelSelection = new ModelSelection();
        modelSelection.uid = mediaPeriodId.periodUid;
        modelSelection.isAd = mediaPeriodId.isAd();
        modelSelection.timeline = timeline;
        modelSelection.manifest = manifest;
        // One slot per renderer; a slot left null disables that renderer in the result.
        ExoTrackSelection[] rendererSelections = new ExoTrackSelection[rendererCapabilities.length];
        Map<RendererCapabilities, List<FormatGroup>> formatGroups = bindSupportedGroupsToRenderers(rendererCapabilities, groups, mediaPeriodId.isAd());
        // tunneling section
        boolean tunneling = playerConfig != null && playerConfig.enableTunneling;
        boolean tunnelingWithoutAudio = playerConfig != null && playerConfig.enableTunnelingWithoutAudio;
        int audioRendererIndex = C.INDEX_UNSET, videoRendererIndex = C.INDEX_UNSET;
        for (int i = 0; i < rendererCapabilities.length; ++i) {
            RendererCapabilities rendererCapability = rendererCapabilities[i];
            ExoTrackSelection rendererSelection = null;
            if (formatGroups.containsKey(rendererCapability)) {
                List<FormatGroup> formatGroupsPerCapability = formatGroups.get(rendererCapability);
                // Renderer types without a case here, including the thumbnail type handled in
                // getSupportedFormatGroup, get no selection even when groups were bound to them.
                switch (rendererCapability.getTrackType()) {
                    case C.TRACK_TYPE_AUDIO: {
                        Pair<ExoTrackSelection, Integer> tuple = addAudioGroupsAndSelect(modelSelection, formatGroupsPerCapability, groups);
                        rendererSelection = tuple.first;

                        if (rendererSelection != null) {
                            modelSelection.audioSelectionReason = rendererSelection.getSelectionReason();
                        }

                        if (playerConfig != null && playerConfig.enableTunneling
                                && rendererSupportsTunneling(rendererSelection, rendererCapability)) {
                            // A second tunneling-capable audio renderer turns tunneling off, and
                            // the break leaves the switch before the unsupported-content check.
                            if (audioRendererIndex != C.INDEX_UNSET) {
                                tunneling = false;
                                break;
                            }
                            audioRendererIndex = i;
                        }
                        // Reported when groups were bound to the renderer but no audio track is in
                        // the model; the reason bits tell which checks removed the formats.
                        if (eventListener != null && modelSelection.playerModel.getAudioTracks().size() == 0 && formatGroupsPerCapability.size() > 0) {
                            eventListener.onUnsupportedContent(1, tuple.second);
                        }
                        break;
                    }
                    case C.TRACK_TYPE_VIDEO: {
                        Pair<VideoTrackSelection, Integer> tuple = addVideoGroupsAndSelect(modelSelection, formatGroupsPerCapability, groups);
                        rendererSelection = tuple.first;
                        // Kept on the ModelSelection so that onSelectionActivated can hand it to
                        // the frame drop controller.
                        modelSelection.videoSelection = tuple.first;

                        if (playerConfig != null && playerConfig.enableTunneling && rendererSupportsTunneling(rendererSelection, rendererCapability)) {
                            if (videoRendererIndex != C.INDEX_UNSET) {
                                tunneling = false;
                                break;
                            }
                            videoRendererIndex = i;
                        }
                        if (eventListener != null && modelSelection.playerModel.getVideoTracks().size() == 0 && formatGroupsPerCapability.size() > 0) {
                            eventListener.onUnsupportedContent(0, tuple.second);
                        }
                        break;
                    }
                    case C.TRACK_TYPE_TEXT: {
                        Pair<ExoTrackSelection, Integer> tuple = addTextGroupsAndSelect(modelSelection, formatGroupsPerCapability, groups);
                        rendererSelection = tuple.first;

                        if (rendererSelection != null) {
                            modelSelection.textSelectionReason = rendererSelection.getSelectionReason();
                        }

                        if (eventListener != null && modelSelection.playerModel.getSubtitleTracks().size() == 0 && formatGroupsPerCapability.size() > 0) {
                            eventListener.onUnsupportedContent(2, tuple.second);
                        }
                        break;
                    }
                    case C.TRACK_TYPE_METADATA: {
                        Pair<ExoTrackSelection, Integer> tuple = addMetadataGroupsAndSelect(modelSelection, formatGroupsPerCapability, groups);
                        rendererSelection = tuple.first;
                        break;
                    }
                }
            } else {
                Log.i(TAG, "No tracks found for renderer: " + TrackTypeUtils.getExoTrackTypeString(rendererCapability.getTrackType()));
            }
            if (rendererSelection == null) {
                Log.d(TAG, "No track selection created for renderer: " + TrackTypeUtils.getExoTrackTypeString(rendererCapability.getTrackType()));
            } else if (rendererCapability.getTrackType() == C.TRACK_TYPE_TEXT){
                Log.w(TAG, "The playback will not be blocked whilst the subtitles are loading");
            }
            rendererSelections[i] = rendererSelection;
        }
        // For example, with tunneling enabled and one capable video and one capable audio
        // renderer, tunneling stays on. With no capable audio renderer it stays on only if
        // enableTunnelingWithoutAudio is set.
        tunneling = ((audioRendererIndex != C.INDEX_UNSET || tunnelingWithoutAudio) && videoRendererIndex != C.INDEX_UNSET) & tunneling;
        TrackSelectionArray trackSelectionArray = new TrackSelectionArray(rendererSelections);
        RendererConfiguration[] rendererConfigurations = new RendererConfiguration[rendererCapabilities.length];
        boolean[] renderersEnabled = new boolean[rendererCapabilities.length];

        if (tunneling) {
            if (tunnelingAudioSessionId == 0) {
                // The session id is generated once from the SDK context and reused by later
                // tunneled selections.
                tunnelingAudioSessionId = C.generateAudioSessionIdV21(PlayerSDK.getContext());

            }
        } else if (tunneling){
            Log.w(TAG, "Tunneling is only supported on API >= 21!");
            tunneling = false;
        }
        if (playerConfig != null && playerConfig.enableTunneling) {
            Log.i(TAG, "Enabled tunneling support: " + tunneling + ", video renderer " + (videoRendererIndex != C.INDEX_UNSET ? "found" : "not found") + ", audio renderer " + (audioRendererIndex != C.INDEX_UNSET ? "found" : "not found"));
            if (!tunneling && eventListener != null) {
                TunnelingException.Reason reason = null;
                // The reason stays null when both renderers were found but tunneling was cleared,
                // for example by a second capable renderer of the same type.
                if (videoRendererIndex == C.INDEX_UNSET) {
                    reason = TunnelingException.Reason.NO_VIDEO_CODEC;
                } else if (audioRendererIndex == C.INDEX_UNSET && !tunnelingWithoutAudio) {
                    reason = TunnelingException.Reason.NO_AUDIO_CODEC;
                }
                eventListener.onTunnelingError(TunnelingException.create(reason, "Tunneling is disabled"));
            }
        }
        for (int i = 0; i < rendererCapabilities.length; ++i) {
            // Only the chosen audio and video renderers get a tunneling configuration; other
            // enabled renderers get the default one.
            renderersEnabled[i] = rendererSelections[i] != null;
            if (!renderersEnabled[i]) {
                rendererConfigurations[i] = null;
            } else if (tunneling && (i == audioRendererIndex || i == videoRendererIndex)) {
                Log.d(TAG, "Enable tunneling for renderer " + i);
                rendererConfigurations[i] = new RendererConfiguration(true);
            } else {
                rendererConfigurations[i] = RendererConfiguration.DEFAULT;
            }
        }
        if (eventListener != null) {
            // The listener sees the new model before ExoPlayer activates it; activation arrives
            // later through onSelectionActivated.
            eventListener.onTrackSelection(modelSelection);
        }
        // The ModelSelection is passed as the result's info, and onSelectionActivated and
        // createModel receive it from there.
        return new TrackSelectorResult(rendererConfigurations, rendererSelections, modelSelection);
    }

    /**
     * Tunneling needs every format of the selection to report tunneling support; a null selection
     * or a failed probe counts as unsupported.
     */
    private static boolean rendererSupportsTunneling(ExoTrackSelection trackSelection, RendererCapabilities capability) {
        if (trackSelection == null) {
            return false;
        }
        for (int i = 0; i < trackSelection.length(); ++i) {
            final int supportsFormat;
            try {
                supportsFormat = capability.supportsFormat(trackSelection.getFormat(i));
            } catch (ExoPlaybackException e) {
                Log.e(TAG, "Unable to determine tunneling support: " + e.getMessage(), e);
                return false;
            }
            if ((supportsFormat & RendererCapabilities.TUNNELING_SUPPORTED) != RendererCapabilities.TUNNELING_SUPPORTED) {
                return false;
            }

        }
        return true;
    }

    @Override
    public void onLicenseKeysLoaded() {
        /* no op */
    }

    @Override
    public synchronized void onLicenseKeysChanged() {
        if (activatedModel != null) {
            final List<VideoTrackQuality> qualities = maybeUpdateModelWithVideoDrmStatus(activatedModel.playerModel, inputVideoFormat);
            if (qualities != null) {
                Log.d(TAG, "Model is updated with DRM keys");
                if (eventListener != null) {
                    eventListener.onVideoKeyStatusChanged(qualities);
                }
            }
        }
        invalidate();
    }

    @Override
    public void onLicenseLoadError(int loadMode, int loadEventInfo, DownloadException downloadException) {
    }

    @Override
    public synchronized void onSelectionActivated(Object selectResult) {
        if (selectResult instanceof ModelSelection) {
            Log.d(TAG, "Selection is activated");
            activatedModel = (ModelSelection) selectResult;
            for (SubtitleTrack textTrack : activatedModel.playerModel.getSubtitleTracks()) {
                if (!textTrack.getSideloaded()) {
                    textTrack.setUrl(getSubtitlesUrl(activatedModel.manifest, textTrack.getFormat(), textTrack.getOriginalGroupIndex(), textTrack.getOriginalTrackIndex()));
                }
            }
            extractDashMetadata(activatedModel);
            if (activatedModel.selectedVideoTrack != null) {
                // The format set here is the last one reported through
                // onDownstreamVideoFormatChanged; without a selected video track the model gets
                // null.
                activatedModel.playerModel.setVideoFormat(downstreamVideoFormat);
            } else {
                activatedModel.playerModel.setVideoFormat(null);
            }
            // update model with DRM status now
            final List<VideoTrackQuality> qualities = maybeUpdateModelWithVideoDrmStatus(activatedModel.playerModel, inputVideoFormat);
            if (eventListener != null) {
                // The activation notice precedes the key status notice, so listeners see the
                // completed model first.
                eventListener.onTrackSelectionActivated((ModelSelection) selectResult);
            }
            if (qualities != null) {
                Log.d(TAG, "Model is updated with DRM keys");
                if (eventListener != null) {
                    eventListener.onVideoKeyStatusChanged(qualities);
                }
            }
            // Switching the controller to the new selection also resets its dropped-frame
            // counters.
            videoFrameDropControl.onVideoSelectionChanged(activatedModel.videoSelection);
        }
    }

    synchronized void onDownstreamVideoFormatChanged(Format format) {
        // Sets the format that the frame drop controller would blocklist, and restarts its
        // counting.
        downstreamVideoFormat = format;
        videoFrameDropControl.onVideoFormatChange(downstreamVideoFormat);
    }

    synchronized void onInputVideoFormatChanged(Format format) {
        // A new input format can change a key status, because the provider receives the format for
        // the quality with the same id.
        inputVideoFormat = format;
        if (activatedModel != null) {
            final List<VideoTrackQuality> qualities = maybeUpdateModelWithVideoDrmStatus(activatedModel.playerModel, inputVideoFormat);
            if (qualities != null) {
                Log.d(TAG, "Model is updated with DRM keys");
                if (eventListener != null) {
                    eventListener.onVideoKeyStatusChanged(qualities);
                }
            }

        }
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {

    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {

    }

    public ModelSelection createModel(TrackSelectorResult result) {
        // Returns null for results whose info is not a ModelSelection.
        return result.info instanceof ModelSelection ? (ModelSelection) result.info : null;

    }

    private List<VideoTrackQuality> maybeUpdateModelWithVideoDrmStatus(PlayerModel playerModel, Format inputVideoFormat) {
        // Returns only the qualities whose key status changed, or null when none did. Statuses are
        // compared by reference, and a quality without DRM, or with no provider, gets a null
        // status.
        List<VideoTrackQuality> qualities = null;
        for (VideoTrack videoTrack : playerModel.getVideoTracks()) {
            for (VideoTrackQuality quality : videoTrack.getQualities()) {
                final KeyStatus oldDrmKeyStatus = quality.getDrmKeyStatus();
                KeyStatus newDrmKeyStatus = null;
                if (quality.getDrm() != null && playerInfoProvider != null) {
                    newDrmKeyStatus = playerInfoProvider.getDrmKeyStatus(quality, inputVideoFormat != null && inputVideoFormat.id != null && inputVideoFormat.id.equals(quality.getId()) ? inputVideoFormat : null);
                }
                if (oldDrmKeyStatus != newDrmKeyStatus) {
                    Log.d(TAG, "Video track with id = " + quality.getId() + ", key updated to " + newDrmKeyStatus);
                    quality.setDrmKeyStatus(newDrmKeyStatus);
                    if (qualities == null) {
                        qualities = new ArrayList<>();
                    }
                    qualities.add(quality);
                }
            }
        }
        return qualities;
    }

    private void extractDashMetadata(ModelSelection modelSelection) {
        // Only DASH manifests are handled. Descriptors come from the provider's current period and
        // are skipped when no period is active or the index is out of range.
        if (modelSelection.manifest instanceof DashManifest) {
            final DashManifest manifest = (DashManifest) modelSelection.manifest;
            extractDashThumbnails(manifest, modelSelection.timeline, modelSelection.playerModel);

            final int currentPeriodIndex = playerInfoProvider != null
                    ? playerInfoProvider.getCurrentPeriodIndexInCurrentWindow() : C.INDEX_UNSET;
            if (currentPeriodIndex != C.INDEX_UNSET) {
                if (currentPeriodIndex >= 0 && currentPeriodIndex < manifest.getPeriodCount()) {
                    Period period = manifest.getPeriod(currentPeriodIndex);
                    setTrackDescriptors(period, modelSelection.playerModel.getVideoTracks());
                    setTrackDescriptors(period, modelSelection.playerModel.getAudioTracks());
                    setTrackDescriptors(period, modelSelection.playerModel.getSubtitleTracks());
                }
            }
        }
    }

    /**
     * Collects the image adaptation sets of every period as thumbnail tracks. Only multi-segment
     * representations with a parsable thumbnail_tile property are kept, and the model receives the
     * list even when it is empty.
     */
    public static void extractDashThumbnails(final DashManifest manifest, Timeline timeline, PlayerModel model) {
        List<ThumbnailDataTrack> thumbnailTracks = new LinkedList<>();
        int periodCount = manifest.getPeriodCount();
        // Holds the first period's start in milliseconds, and each period start is stored relative
        // to it; periods starting at 60000 and 90000 give 0 and 30000.
        long windowStartUs = manifest.getPeriod(0).startMs;
        for (int periodIndex = 0; periodIndex < periodCount; periodIndex++) {
            Period period = manifest.getPeriod(periodIndex);
            List<AdaptationSet> adaptationSets = period.adaptationSets;
              for (AdaptationSet adaptationSet : adaptationSets) {
                if (adaptationSet.representations.isEmpty()) {
                    continue;
                }
                Representation rep = adaptationSet.representations.get(0);
                // Only the first representation of a set decides whether the set holds images.
                if ((rep.format.containerMimeType != null && rep.format.containerMimeType.startsWith("image/"))) {
                    ThumbnailDataTrack track = new ThumbnailDataTrack(rep.format);
                    track.setSideloaded(false);
                    // calculate period start here
                    track.setPeriodStartMs(period.startMs - windowStartUs);
                    // fall back to the window duration when the period duration is unknown
                    long periodDurationMs = manifest.getPeriodDurationMs(periodIndex);
                    // An unknown duration is replaced by the duration of the window whose period
                    // range contains this index; if no window contains it, the value stays
                    // C.TIME_UNSET.
                    if (periodDurationMs == C.TIME_UNSET) {
                        Timeline.Window currentWindow = new Timeline.Window();
                        for (int windowIndex = 0; windowIndex < timeline.getWindowCount(); windowIndex++) {
                            timeline.getWindow(windowIndex, currentWindow);
                            if (periodIndex >= currentWindow.firstPeriodIndex && periodIndex <= currentWindow.lastPeriodIndex) {
                                periodDurationMs = TimeUtils.us2ms(currentWindow.durationUs);
                                break;
                            }
                        }
                    }
                    track.setPeriodDurationMs(periodDurationMs);
                    if (rep instanceof Representation.MultiSegmentRepresentation) {
                        Representation.MultiSegmentRepresentation templateRep = (Representation.MultiSegmentRepresentation) rep;
                        track.setStartSegmentNumber(templateRep.getFirstSegmentNum());
                        long durationUs = templateRep.getDurationUs(templateRep.getFirstSegmentNum(), manifest.getPeriodDurationUs(periodIndex));
                        // The segment duration is truncated to whole seconds, so 4500000
                        // microseconds gives 4.
                        track.setTemplateDuration(TimeUnit.SECONDS.convert(durationUs, TimeUnit.MICROSECONDS));
                        track.setRepresentation(templateRep);
                        Descriptor dash = null;
                        String[] tokens = null;
                        boolean hasDescriptor = false;
                        boolean hasValidNumbers = false;

                        for (Descriptor descriptor : adaptationSet.essentialProperties) {
                            // The scheme URI is matched case-insensitively by suffix, and only the
                            // first matching property is read.
                            if (descriptor.schemeIdUri.toLowerCase().endsWith("thumbnail_tile")) {
                                dash = descriptor;
                                // The value is split on 'x', so "10x5" gives a 10 by 5 grid; any
                                // other token count or a non-numeric token leaves the track out.
                                tokens = dash.value.split("x");
                                hasDescriptor = true;
                                if (tokens.length == 2) {
                                    try {
                                        track.setGridWidth(Integer.parseInt(tokens[0]));
                                        track.setGridHeight(Integer.parseInt(tokens[1]));
                                        hasValidNumbers = true;
                                    } catch (NumberFormatException e) {
                                    }
                                }
                                break;
                            }
                        }
                        if (!hasDescriptor) {
                            Log.w(TAG, "Could not find a 'thumbnail_tile' EssentialProperty.");
                        } else if (!hasValidNumbers) {
                            Log.w(TAG, "Invalid number format in Thumbnails EssentialProperty.");
                        } else {
                            thumbnailTracks.add(track);
                        }
                    }
                }
            }
        }
        model.updateEmbeddedThumbnailTracks(thumbnailTracks);
    }

    /**
     * Assumes that adaptation set i of the period corresponds to ExoPlayer group i. Tracks whose
     * index lies beyond the list keep their previous descriptors.
     */
    static void setTrackDescriptors(Period period, List<? extends Track> tracks) {
        for (Track track : tracks) {
            int originalGroupIndex = track.getOriginalGroupIndex();
            if (period.adaptationSets.size() > originalGroupIndex) {
                AdaptationSet adaptationSet = period.adaptationSets.get(originalGroupIndex);
                List<DashDescriptor> dashDescriptors = new ArrayList<>();
                if (adaptationSet != null) {
                    // Descriptor kinds are tagged by number: 3 accessibility, 1 essential, 2
                    // supplemental, and 6 for inband event streams of the first representation.
                    mapDescriptors(dashDescriptors, adaptationSet.accessibilityDescriptors, 3);
                    mapDescriptors(dashDescriptors, adaptationSet.essentialProperties, 1);
                    mapDescriptors(dashDescriptors, adaptationSet.supplementalProperties, 2);
                    if (!adaptationSet.representations.isEmpty()) {
                        mapDescriptors(dashDescriptors, adaptationSet.representations.get(0).inbandEventStreams, 6);
                    }
                }
                track.setDescriptors(dashDescriptors);
            }
        }
    }

    static List<DashDescriptor> getPeriodDescriptors(Period period) {
        List<DashDescriptor> dashDescriptors = new ArrayList<>();
        if (period != null) {
            if (null != period.assetIdentifier) {
                mapDescriptors(dashDescriptors, new ArrayList<Descriptor>() {{
                    add(period.assetIdentifier);
                }}, 7);
            }
        }
        return dashDescriptors;
    }

    private static void mapDescriptors(List<DashDescriptor> dashDescriptors, List<Descriptor> descriptors, int type) {
        for (Descriptor descriptor : descriptors) {
            // Copies the scheme URI, value and id of each descriptor under the given type tag,
            // keeping list order.
            dashDescriptors.add(new DashDescriptor(type, descriptor.schemeIdUri, descriptor.value, descriptor.id));
        }
    }

    /**
     * Derives a subtitle URL from the manifest type. DASH reads the representation base URL in the
     * current period, HLS looks up the subtitle rendition with an equal format, and SsManifest
     * builds the request URI of chunk 0; any other manifest gives null.
     */
    private String getSubtitlesUrl(Object manifest, Format format, int originalTrackGroupIndex, int originalTrackIndex) {
        String url = null;
        if (manifest instanceof DashManifest) {
            if (playerInfoProvider != null) {
                final int currentPeriodIndex = playerInfoProvider.getCurrentPeriodIndexInCurrentWindow();
                // DASH needs a provider and an active period, because the group index only makes
                // sense within one period.
                if (currentPeriodIndex != C.INDEX_UNSET && originalTrackGroupIndex >= 0 && originalTrackIndex >= 0) {
                    DashManifest dashManifest = (DashManifest) manifest;
                    if (currentPeriodIndex >= 0 && currentPeriodIndex < dashManifest.getPeriodCount()) {
                        Period period = dashManifest.getPeriod(currentPeriodIndex);
                        List<AdaptationSet> adaptationSets = period.adaptationSets;
                        if (originalTrackGroupIndex < adaptationSets.size()) {
                            url = adaptationSets.get(originalTrackGroupIndex).representations.get(originalTrackIndex).baseUrl;
                        }
                    }
                }
            }
        } else if (manifest instanceof HlsManifest) {
            HlsManifest hlsManifest = (HlsManifest) manifest;
            for (HlsMasterPlaylist.Rendition rendition : hlsManifest.masterPlaylist.subtitles) {
                if (rendition.format.equals(format)) {
                    if (rendition.url != null && rendition.url.isAbsolute()) {
                        url = rendition.url.toString();
                    } else {
                        String baseUrl = hlsManifest.masterPlaylist.baseUri;
                        // A relative rendition URL is joined to the master playlist URI cut at its
                        // last slash, so "a/b/master.m3u8" and "subs.m3u8" give "a/b/subs.m3u8".
                        String basePrefix = baseUrl.substring(0, baseUrl.lastIndexOf("/"));
                        url = basePrefix + "/" + rendition.url;
                    }
                    break;
                }
            }
        } else if (manifest instanceof SsManifest) {
            SsManifest smoothManifest = (SsManifest) manifest;
            if (smoothManifest.streamElements != null && originalTrackGroupIndex >= 0 && originalTrackGroupIndex < smoothManifest.streamElements.length) {
                SsManifest.StreamElement streamElement = smoothManifest.streamElements[originalTrackGroupIndex];
                url = streamElement.buildRequestUri(originalTrackIndex, 0).toString();
            }
        }
        return url;
    }

    /*
     * Scores a rendition by codec implementation, track type, codec mime type and pixel count.
     */
    private float getRenditionScore(Format format, int trackType, boolean hardwareDecoder) {
        float typeScore = PlayerSDK.TRACK_TYPE_PROVIDER.getTrackTypeWeight(trackType);
        // Each of the four components is weighted by a PlayerSDK preference constant and the
        // results are summed. The codec and implementation weights depend on the hardware flag
        // from removeByCodecSupport.
        float pixelScore = format.getPixelCount() != Format.NO_VALUE ? format.getPixelCount() * 1f / MAX_PIXEL_COUNT : 0;
        // The codec family comes from the format's codecs string; anything other than H.264 or
        // H.265 gets the single other-codec weight.
        String mediaMimeType = MimeTypes.getVideoMediaMimeType(format.codecs);
        float codecScore;
        if (MimeTypes.VIDEO_H264.equals(mediaMimeType)) {
            codecScore = hardwareDecoder ? PlayerSDK.CODEC_WEIGHT_MIME_H264_HW : PlayerSDK.CODEC_WEIGHT_MIME_H264_SW;
        } else if (MimeTypes.VIDEO_H265.equals(mediaMimeType)) {
            codecScore = hardwareDecoder ? PlayerSDK.CODEC_WEIGHT_MIME_H265_HW : PlayerSDK.CODEC_WEIGHT_MIME_H265_SW;
        } else {
            codecScore = PlayerSDK.CODEC_WEIGHT_MIME_OTHER;
        }
        float implScore = hardwareDecoder ? PlayerSDK.CODEC_WEIGHT_IMPL_HW : PlayerSDK.CODEC_WEIGHT_IMPL_SW;
        return PlayerSDK.PREFERENCE_CODEC_IMPL * implScore +
                PlayerSDK.PREFERENCE_TRACK_TYPE * typeScore +
                PlayerSDK.PREFERENCE_CODEC_MIME * codecScore +
                PlayerSDK.PREFERENCE_PIXEL_COUNT * pixelScore;
    }

    private Set<Integer> createSet(int[] levels) {
        // Null input gives null, which callers read as no restriction rather than as an empty set.
        Set<Integer> rendererIndices = null;
        if (levels != null) {
            rendererIndices = new HashSet<>();
            for (int rendererIndex : levels) {
                rendererIndices.add(rendererIndex);
            }
        }
        return rendererIndices;
    }

    private <T> Set<T> createSet(List<T> values) {
        Set<T> rendererIndices = null;
        if (values != null) {
            rendererIndices = new HashSet<>();
            for (T value : values) {
                rendererIndices.add(value);
            }
        }
        return rendererIndices;
    }

    private int[] toIntArray(List<Integer> integers) {
        int[] res = new int[integers.size()];
        for (int i = 0; i < integers.size(); i++) {
            res[i] = integers.get(i);
        }
        return res;
    }

    private Map<Integer, Set<Integer>> createMap(List<TrackIndexOverride> indices) {
        // Indices of the same group collect into one set, so duplicate pairs collapse; null input
        // gives a null map.
        Map<Integer, Set<Integer>> preselectedLanguageTrackMap = null;
        if (indices != null) {
            preselectedLanguageTrackMap = new HashMap<>();
            for (TrackIndexOverride override : indices) {
                if (!preselectedLanguageTrackMap.containsKey(override.trackGroupIndex)) {
                    preselectedLanguageTrackMap.put(override.trackGroupIndex, new HashSet<Integer>());
                }
                preselectedLanguageTrackMap.get(override.trackGroupIndex).add(override.trackIndex);
            }
        }
        return preselectedLanguageTrackMap;
    }

    private boolean isIndexBlacklisted(Set<Integer> preselectedIndices, int index) {
        // A null set blocks nothing; otherwise every index outside the set is blocked.
        return preselectedIndices != null && !preselectedIndices.contains(index);
    }

    private static String getRemovalMessage(String codecType, Format format, String reason, Object... objects) {
        // The reason is itself a format string filled from objects. The line shows size, bitrate
        // in kbps and frame rate, for example "Removed video representation: 1920x1080@5000 kbps
        // Framerate: 30.00 [reason]".
        String reasonFormatted = String.format(reason, objects);
        return StringUtils.format(Locale.ENGLISH, "Removed %s representation: %dx%d@%d kbps Framerate: %.2f [%s]",
                codecType, format.width, format.height, format.bitrate / 1000, format.frameRate, reasonFormatted);
    }

    private static int getMediaType(int trackType) {
        // Codes match the mediaType values passed to onUnsupportedContent: 0 video, 1 audio, 2
        // text, 3 other.
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return 0;
            case C.TRACK_TYPE_AUDIO:
                return 1;
            case C.TRACK_TYPE_TEXT:
                return 2;
        }
        return 3;
    }


    public String getPreferredAudioLanguage() {
        return preferredAudioLanguage;
    }

    public String getPreferredSubtitleLanguage() {
        return preferredTextLanguage;
    }

    public void setInitialVideoTrackGroupIndex(int initialVideoTrackGroupIndex) {
        // Does not invalidate, so the index applies from the next selection. Any value other than
        // -1 re-enables video, even if a null video override had disabled it.
        this.initialVideoTrackGroupIndex = initialVideoTrackGroupIndex;
        this.disableVideo = initialVideoTrackGroupIndex == -1;
    }

    void setPreferredAudioLanguage(String preferredAudioLanguage) {
        // Does not invalidate; both language preferences are read on the next selection.
        this.preferredAudioLanguage = preferredAudioLanguage;
    }

    void setPreferredSubtitleLanguage(String preferredTextLanguage) {
        this.preferredTextLanguage = preferredTextLanguage;
    }

    public void setVideoCodecFilter(int videoCodecFilter) {
        // Does not invalidate; the new mode applies the next time removeByCodecSupport runs.
        this.videoCodecFilter = videoCodecFilter;
    }

    public void setVideoHdEnabled(boolean isHdPlaybackEnabled) {
        // Does not invalidate; the HD check runs again on the next selection, for content groups
        // only.
        this.isHdPlaybackEnabled = isHdPlaybackEnabled;
    }

    /**
     * Calls come from selectTracks, selection activation, DRM key changes, input format changes
     * and the frame drop controller; every call site checks the listener for null first.
     */
    public interface EventListener {
        /**
         * Triggered after a content tracks update occurs.
         *
         * @param modelSelection The new model selection
         */
        void onTrackSelection(ModelSelection modelSelection);

        /**
         * Triggered after the track selection of the player gets activated.
         *
         * @param modelSelection The new model selection
         */
        void onTrackSelectionActivated(ModelSelection modelSelection);

        /**
         * Notifies that there was no corresponding renderer to match a media type.
         *
         * @param mediaType The media type
         */
        void onNoRendererFound(int mediaType);

        /**
         * Callback for whenever the content contains no playable track of a media type.
         *
         * @param mediaType    media type
         * @param filterReason filter reason flags
         */
        void onUnsupportedContent(int mediaType, int filterReason);


        /**
         * Called when no video {@link Format Formats} are left after blocklisting.
         *
         * @param e The error
         */
        void onVideoBlocklistError(BlocklistException e);

        /**
         * Callback for when there is an error attempting to use tunneling.
         *
         * @param exception Exception which contains the disabled reason.
         */
        void onTunnelingError(TunnelingException exception);

        /**
         * Called whenever license keys status changed.
         *
         * @param qualities List of {@link VideoTrackQuality} for which status is changed due to DRM
         *                  changes
         */
        void onVideoKeyStatusChanged(List<VideoTrackQuality> qualities);
    }

    /**
     * Without a provider, DRM key statuses stay null, and no DASH descriptors or DASH subtitle
     * URLs are looked up.
     */
    public interface PlayerInfoProvider {
        /**
         * Gets a {@link KeyStatus} for the given video track quality.
         *
         * @param videoTrackQuality track which corresponds to the provided format
         * @param format            might be null
         */
        KeyStatus getDrmKeyStatus(VideoTrackQuality videoTrackQuality, Format format);

        /**
         * The currently active Stream/Period for the current timeline.
         * <p></p>
         * May be {@link C#INDEX_UNSET} if no period is currently active.
         */
        int getCurrentPeriodIndexInCurrentWindow();
    }

    /**
     * Filled by selectTracks and completed by onSelectionActivated. selectedTrickPlayTrack can be
     * set while selectedVideoTrack is still the main track.
     */
    public class ModelSelection {
        public PlayerModel playerModel = new PlayerModel();
        public Object manifest;
        public Timeline timeline;
        public AudioTrack selectedAudioTrack;
        public SubtitleTrack selectedSubtitleTrack;
        public VideoTrack selectedVideoTrack;
        public VideoTrack selectedTrickPlayTrack;
        Object uid;
        boolean isAd;
        int audioSelectionReason = C.SELECTION_REASON_UNKNOWN;
        int textSelectionReason = C.SELECTION_REASON_UNKNOWN;
        VideoTrackSelection videoSelection;
    }

    /**
     * One filtered ExoPlayer group bound to a renderer. Its score is the sum of its video format
     * scores, or a fixed 1 for other types, and its reason bits record what was dropped.
     */
    private class FormatGroup {
        final String id;
        final List<FormatWrapper> formatWrapperList;
        final int typeSet;
        final int trackGroupIndex;
        float score;
        int maxVideoPixelsToRetain = Integer.MAX_VALUE; // indicates all videos are within viewport size
        int[] trickModeIds;
        int filterReason;

        FormatGroup(String id, List<FormatWrapper> formatWrapperList, int trackGroupIndex, int[] trickModeIds, int typeSet, float score) {
            this.id = id;
            this.formatWrapperList = formatWrapperList;
            this.trackGroupIndex = trackGroupIndex;
            this.trickModeIds = trickModeIds;
            this.typeSet = typeSet;
            this.score = score;
        }

        boolean isTrickMode() {
            return this.trickModeIds.length != 0;
        }
    }

    private class FormatWrapper {
        /**
         * A surviving format with its index in the ExoPlayer group; the track models keep that
         * index as the original track index.
         */
        final Format format;
        final int trackIndex;
        final int type;
        final float score;

        FormatWrapper(Format format, int trackIndex, int type, float score) {
            this.format = format;
            this.trackIndex = trackIndex;
            this.type = type;
            this.score = score;
        }
    }

    /**
     * Video frame drop control implementation.
     * <p>
     * Counts dropped frames within a sliding time window and blocklists the current video format
     * once the configured threshold is reached.
     */
    private static final class VideoFrameDropControl {

        private final EventListener eventListener;
        private VideoTrackSelection videoTrackSelection;
        private Format videoSelectionFormat;
        private boolean blocklistErrorFired;
        /**
         * Recent reports as pairs of elapsed milliseconds and dropped count, oldest first; the two
         * totals below are their sums.
         */
        private final ArrayList<Pair<Long, Integer>> cues = new ArrayList<>();
        private long durationTotalMs;
        private int frameDropTotalCount;

        VideoFrameDropControl(EventListener eventListener) {
            this.eventListener = eventListener;
        }

        void onDroppedFrames(int count, long elapsedMs) {
            // Nothing is counted without a positive threshold, a downstream format and a video
            // selection, or while the selection reason is manual.
            if (PlayerSDK.DROPPED_VIDEO_FRAME_THRESHOLD_COUNT <= 0 || videoSelectionFormat == null || videoTrackSelection == null || videoTrackSelection.getSelectionReason() == C.SELECTION_REASON_MANUAL) {
                return;
            }
            frameDropTotalCount += count;
            durationTotalMs += elapsedMs;
            cues.add(new Pair<>(elapsedMs, count));
            long durationMs = PlayerSDK.DROPPED_VIDEO_FRAME_THRESHOLD_DURATION_MS;
            // filter tail cues to fit duration window
            Pair<Long, Integer> cue = cues.get(0);
            // The oldest cue is dropped only while the others still span the window. With a 1000
            // ms window and three 600 ms cues, 1800 becomes 1200 and stops, since dropping another
            // cue would leave 600.
            while (durationTotalMs - cue.first >= durationMs) {
                durationTotalMs -= cue.first;
                frameDropTotalCount -= cue.second;
                cues.remove(0);
                if (cues.isEmpty()) {
                    break;
                }
                cue = cues.get(0);
            }
            if (frameDropTotalCount >= PlayerSDK.DROPPED_VIDEO_FRAME_THRESHOLD_COUNT) {
                // Blocklists the current downstream format for the configured duration; a false
                // return means it could not be blocklisted.
                boolean blocklisted = videoTrackSelection.blocklistAndTruncate(videoSelectionFormat, PlayerSDK.DROPPED_VIDEO_FRAME_DISABLE_DURATION_MS, 10101);
                if (!blocklisted) {
                    // The error fires once, and then not again until a later blocklist succeeds or
                    // the format changes.
                    if (!blocklistErrorFired) {
                        if (eventListener != null) {
                            final BlocklistException ble = BlocklistException.create(10101,
                                    "No more tracks to play",
                                    videoSelectionFormat, PlayerSDK.DROPPED_VIDEO_FRAME_DISABLE_DURATION_MS);
                            eventListener.onVideoBlocklistError(ble);
                            blocklistErrorFired = true;
                        }
                    }
                } else {
                    blocklistErrorFired = false;
                }
                // Counting restarts after every threshold hit, whether or not blocklisting worked.
                resetCounters();
            }
        }

        void onVideoFormatChange(Format format) {
            videoSelectionFormat = format;
            // A new format clears the error latch so a later failure is reported again.
            blocklistErrorFired = false;
            resetCounters();
        }

        void onVideoSelectionChanged(VideoTrackSelection videoTrackSelection) {
            this.videoTrackSelection = videoTrackSelection;
            resetCounters();
        }

        void resetCounters() {
            frameDropTotalCount = 0;
            durationTotalMs = 0;
            cues.clear();
        }
    }
}
