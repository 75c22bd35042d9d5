/*
 * Plugs Smooth Streaming into the player by supplying renderer capabilities, renderer containers,
 * the DRM init data provider and the SsMediaSource for a config's content URL. Capabilities and
 * renderers each come from a new BasePlayerModelBuilder per call, always in video, audio, subtitle
 * order. The media source loads the manifest and chunks through the controller's modifier data
 * source factories and reports chunk events to the controller on its main handler.
 * isFormatSupported accepts only format type 2.
 */
package com.branovex.android.player;

import android.content.Context;
import android.net.Uri;

import com.branovex.android.SdkConsts;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;

import java.util.ArrayList;
import java.util.List;

class SmoothStreamingPlayerPlugin implements PlayerPlugin {

    private static final String TAG = "SsPlayerPlugin";

    @Override
    public RendererCapabilities[] getRendererCapabilities(Context context,
                                                          DrmConfiguration drmConfiguration) {
        BasePlayerModelBuilder draw = new BasePlayerModelBuilder();
        // A type without capabilities is logged and left out, so the array can hold fewer than
        // three entries; it is null only when all three are missing.
        List<RendererCapabilities> caps = new ArrayList<>();

        RendererCapabilities videoCapabilities = draw.getRendererCapabilities(context, TrackRendererPlugin.Type.Video, drmConfiguration);
        if (videoCapabilities != null) {
            caps.add(videoCapabilities);
        } else {
            Log.w(TAG, "No renderer capabilities for type " + TrackRendererPlugin.Type.Video);
        }
        RendererCapabilities audioCapabilities = draw.getRendererCapabilities(context, TrackRendererPlugin.Type.Audio, drmConfiguration);
        if (audioCapabilities != null) {
            caps.add(audioCapabilities);
        } else {
            Log.w(TAG, "No renderer capabilities for type " + TrackRendererPlugin.Type.Audio);
        }
        RendererCapabilities textCapabilities = draw.getRendererCapabilities(context, TrackRendererPlugin.Type.Subtitle, drmConfiguration);
        if (textCapabilities != null) {
            caps.add(textCapabilities);
        } else {
            Log.w(TAG, "No renderer capabilities for type " + TrackRendererPlugin.Type.Subtitle);
        }
        if (caps.isEmpty()) {
            return null;
        }
        return caps.toArray(new RendererCapabilities[caps.size()]);
    }

    @Override
    public DrmInitDataProvider createDrmInitDataProvider(ManifestModifier manifestModifier) {
        return new SmoothStreamingDrmInitDataProvider(manifestModifier);
    }

    @Override
    public MediaSource createMediaSource(PlayerConfig config, PlayerController controller) {

        // Chunk data is loaded through the controller's modifier data source factory 1, and the
        // manifest through factory 0 in the line below.
        DefaultSsChunkSource.Factory chunkSourceFactory = new DefaultSsChunkSource.Factory(
                controller.getModifierDataSourceFactory(1));
        SsMediaSource.Factory mediaSourceFactory = new SsMediaSource.Factory(chunkSourceFactory, controller.getModifierDataSourceFactory(0));
        // Load-error retry behaviour comes from the config's network configuration through
        // PlayerPluginUtils.
        mediaSourceFactory.setLoadErrorHandlingPolicy(PlayerPluginUtils.loadErrorHandlingPolicy(config.networkConfiguration));

        // SdkConsts.DEFAULT_LIVE_CONFIGURATION is used when the config has none; its
        // liveEdgeLatencyMs sets how far behind the live edge playback is held.
        LiveConfiguration liveConfiguration = config.liveConfiguration != null ? config.liveConfiguration : SdkConsts.DEFAULT_LIVE_CONFIGURATION;
        mediaSourceFactory.setLivePresentationDelayMs(liveConfiguration.liveEdgeLatencyMs);

        // the start position (config.positionUs) and the TimelineManager's initial position are applied by the PlayerController
        mediaSourceFactory.setTag(config);
        SsMediaSource mediaSource = mediaSourceFactory.createMediaSource(Uri.parse(config.contentUrl));
        // Chunk load events reach the ChunkSampleSourceListener on the controller's main handler.
        mediaSource.addEventListener(controller.getMainHandler(), new ChunkSampleSourceListener(controller));

        return mediaSource;
    }

    @Override
    public List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(PlayerController controller,
                                                                 DrmConfiguration drmConfiguration) throws BranovexPlayerException {
        BasePlayerModelBuilder draw = new BasePlayerModelBuilder();
        List<TrackRendererPlugin.TrackRendererContainer> renderers = new ArrayList<>();

        // Always three entries, in the same video, audio, subtitle order as the capabilities; each
        // is added exactly as createRenderer returns it, with no null check.
        renderers.add(draw.createRenderer(controller, drmConfiguration, TrackRendererPlugin.Type.Video));
        renderers.add(draw.createRenderer(controller, drmConfiguration, TrackRendererPlugin.Type.Audio));
        renderers.add(draw.createRenderer(controller, drmConfiguration, TrackRendererPlugin.Type.Subtitle));

        return renderers;
    }

    @Override
    public boolean isFormatSupported(int formatType, DrmConfiguration drmConfiguration) {
        // Every DRM configuration is accepted, so only the format type decides.
        return formatType == 2;
    }
}
