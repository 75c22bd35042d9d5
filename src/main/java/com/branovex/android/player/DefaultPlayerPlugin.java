/*
 * Turns a PlayerConfig into one ExoPlayer media source for the controller. It builds a MediaItem
 * with the clipping and live settings, picks the DASH, HLS or progressive factory by content type,
 * and wires in the controller's data source factories, one load error policy and the controller's
 * DRM session manager. Side-loaded subtitles are merged next to the content. Renderers, renderer
 * capabilities and DRM init data providers are left to the defaults by returning null.
 */
package com.branovex.android.player;

import android.content.Context;
import android.net.Uri;

import com.branovex.android.SdkConsts;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.android.player.models.SideloadedTrack;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays DASH, HLS and progressive (MP4 and the other single-file containers) content with ExoPlayer's
 * media sources and default renderers. Manifests are loaded with the request type 0, segments with 1,
 * both through the controller's request/response modifiers.
 */
public class DefaultPlayerPlugin implements PlayerPlugin {

    @Override
    public boolean isFormatSupported(int contentType, DrmConfiguration drmConfiguration) {
        // Only the content type decides; the DRM configuration is not looked at, so any DRM setup
        // is accepted for these three types, and the controller takes this plugin whenever it is
        // the first registered one to answer true.
        return contentType == SdkConsts.CONTENT_TYPE_DASH
                || contentType == SdkConsts.CONTENT_TYPE_HLS
                || contentType == SdkConsts.CONTENT_TYPE_MP4;
    }

    @Override
    public MediaSource createMediaSource(PlayerConfig config, PlayerController controller) {
        // The config travels as the item's tag, which ExoPlayer exposes on the timeline window of
        // this item.
        MediaItem.Builder item = new MediaItem.Builder().setUri(Uri.parse(config.contentUrl)).setTag(config);
        // Clipping applies when either bound is positive; config values are microseconds, divided
        // by 1000 into ExoPlayer's milliseconds with truncation, e.g. 2_500_999 us gives 2500 ms.
        // With only an end bound the start is set to 0; the end is set only when positive, so a
        // start-only clip plays to the end.
        if (config.clippingStartUs > 0 || config.clippingEndUs > 0) {
            item.setClipStartPositionMs(config.clippingStartUs / 1000);
            if (config.clippingEndUs > 0) {
                item.setClipEndPositionMs(config.clippingEndUs / 1000);
            }
        }
        // Without a live configuration in the config the SDK default supplies the target offset;
        // ExoPlayer uses it only for live windows.
        LiveConfiguration live = config.liveConfiguration != null ? config.liveConfiguration : SdkConsts.DEFAULT_LIVE_CONFIGURATION;
        item.setLiveTargetOffsetMs(live.liveEdgeLatencyMs);
        // live catch-up: ExoPlayer's live speed control may speed playback up to the configured maximum
        CatchupConfiguration catchup = live.catchupConfiguration != null ? live.catchupConfiguration : CatchupConfiguration.DEFAULT;
        // The minimum speed is pinned to 1 so the player never slows down to reach the target;
        // with catch-up disabled the maximum is also 1, which turns speed adjustment off, e.g. the
        // default (disabled, 1.1) gives the range 1..1.
        item.setLiveMinPlaybackSpeed(1f).setLiveMaxPlaybackSpeed(catchup.enabled ? catchup.maxSpeed : 1f);
        // One policy, derived from the network configuration, is shared by the content source and
        // every subtitle source.
        LoadErrorHandlingPolicy errorPolicy = PlayerPluginUtils.loadErrorHandlingPolicy(config.networkConfiguration);
        MediaSource content;
        switch (config.contentType) {
            case SdkConsts.CONTENT_TYPE_DASH:
                // The chunk source reads segments through the type-1 factory, while the manifest
                // itself is loaded through the type-0 one.
                content = new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(controller.getModifierDataSourceFactory(1)),
                        controller.getModifierDataSourceFactory(0))
                        .setLoadErrorHandlingPolicy(errorPolicy)
                        .setDrmSessionManager(controller.getDrmSessionManager())
                        .createMediaSource(item.build());
                break;
            case SdkConsts.CONTENT_TYPE_HLS:
                // Both factories are created once and captured, so every HLS data source gets the
                // header and query parameters they were built with.
                DataSourceFactory manifestFactory = controller.getModifierDataSourceFactory(0);
                DataSourceFactory segmentFactory = controller.getModifierDataSourceFactory(1);
                // HLS asks for a data source per data type: playlists get the type-0 factory,
                // every other type the type-1 one, with a fresh data source per call. The cast
                // picks the constructor taking an HlsDataSourceFactory over the DataSource.Factory
                // one.
                content = new HlsMediaSource.Factory((HlsDataSourceFactory) (int dataType) ->
                        (dataType == C.DATA_TYPE_MANIFEST ? manifestFactory : segmentFactory).createDataSource())
                        .setAllowChunklessPreparation(config.allowHlsChunklessPreparation)
                        .setLoadErrorHandlingPolicy(errorPolicy)
                        .setDrmSessionManager(controller.getDrmSessionManager())
                        .createMediaSource(item.build());
                break;
            default:
                // Any other accepted type, here only MP4, is one progressive file loaded whole
                // through the segment factory.
                content = new ProgressiveMediaSource.Factory(controller.getModifierDataSourceFactory(1))
                        .setLoadErrorHandlingPolicy(errorPolicy)
                        .setDrmSessionManager(controller.getDrmSessionManager())
                        .createMediaSource(item.build());
                break;
        }
        // side-loaded subtitles play next to the content
        List<MediaSource> sources = new ArrayList<>();
        // The content is always the first source, so a list of size 1 later means no subtitle was
        // added.
        sources.add(content);
        if (config.sideloadedTracks != null) {
            SingleSampleMediaSource.Factory subtitleFactory = new SingleSampleMediaSource.Factory(controller.getModifierDataSourceFactory(1))
                    .setLoadErrorHandlingPolicy(errorPolicy);
            for (SideloadedTrack track : config.sideloadedTracks) {
                // Only subtitle tracks that have a URL become sources; other side-loaded types and
                // URL-less tracks are skipped here.
                if (track.trackType == SideloadedTrack.Type.SUBTITLE && track.url != null) {
                    // Selection flags and role flags are both 0, so none of these subtitles is
                    // marked default or forced.
                    MediaItem.Subtitle subtitle = new MediaItem.Subtitle(Uri.parse(track.url), track.mimeType, track.language, 0, 0, track.label);
                    // A duration of C.TIME_UNSET leaves the subtitle's length open instead of
                    // bounding it.
                    sources.add(subtitleFactory.createMediaSource(subtitle, C.TIME_UNSET));
                }
            }
        }
        // Without subtitles the content source is returned as is; otherwise a MergingMediaSource
        // plays all sources side by side in one timeline.
        MediaSource result = sources.size() == 1 ? content : new MergingMediaSource(sources.toArray(new MediaSource[0]));
        // The listener is registered on the source actually returned, with the controller's main
        // handler, so its callbacks run on the main thread.
        result.addEventListener(controller.getMainHandler(), new ChunkSampleSourceListener(controller));
        return result;
    }

    /**
     * Returning null makes the controller build ExoPlayer's DefaultRenderersFactory instead of
     * plugin renderers.
     */
    @Override
    public List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(PlayerController controller, DrmConfiguration drmConfiguration) {
        // ExoPlayer's default renderers
        return null;
    }

    @Override
    public RendererCapabilities[] getRendererCapabilities(Context context, DrmConfiguration drmConfiguration) {
        // Null, as for the other plugin hooks here: nothing beyond the defaults is offered.
        return null;
    }

    /**
     * No DRM init data provider is offered for this plugin's content.
     */
    @Override
    public DrmInitDataProvider createDrmInitDataProvider(ManifestModifier manifestModifier) {
        return null;
    }
}
