/*
 * Acts as both the renderer plugin and its builder, because create() hands back this same object.
 * createRenderer first installs, on the controller, the DRM session manager a subclass builds. It
 * then builds a MediaCodec video or audio renderer wired to the controller's main handler and
 * listeners. getRendererCapabilities builds the same renderers without a controller, only to ask
 * what they support. Subclasses supply createSessionManager and can call checkApiLevel to reject
 * older devices.
 */
package com.branovex.android.player;

import android.content.Context;
import android.os.Build;
import android.view.Surface;

import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Builds MediaCodec video and audio renderers for the content of a DRM system. The DRM session manager of
 * the DRM system ({@link #createSessionManager}) is handed to the controller, which gives it to the media
 * source (ExoPlayer 2.14 decrypts in the sample queues, not in the renderers).
 */
public abstract class MediaCodecTrackRendererBuilder implements TrackRendererPlugin, TrackRendererPlugin.TrackRendererBuilder {
    /**
     * Passed to MediaCodecVideoRenderer as its allowed joining time: how long a renderer enabled
     * during ongoing playback may keep trying to join it seamlessly.
     */
    private static final long ALLOWED_VIDEO_JOINING_TIME_MS = 5000;
    /**
     * Upper bound on dropped frames between two onDroppedFrames reports from the video renderer.
     */
    private static final int MAX_DROPPED_FRAMES_TO_NOTIFY = 50;
    /** Forces the set-output-surface workaround on devices the app names (stock ExoPlayer knows only its own list). */
    public static boolean CODEC_NEEDS_SET_OUTPUT_SURFACE_WORKAROUND_OVERRIDE;

    /**
     * Called once per createRenderer call that has a non-null DRM configuration, with the track
     * type being built; the result goes straight to controller.setDrmSessionManager.
     */
    protected abstract DrmSessionManager createSessionManager(PlayerController controller, DrmConfiguration drmConfiguration, Type type)
            throws BranovexPlayerException;

    @Override
    public TrackRendererBuilder create() {
        // Returns the plugin itself, so every builder obtained from it is the same object.
        return this;
    }

    /** Fails with an API mismatch error below the given Android API level. */
    protected void checkApiLevel(int minApiLevel) throws BranovexPlayerException {
        // Example: with minApiLevel 23 on an API 21 device, the message reads "Android API level
        // 23 required, device has 21".
        if (Build.VERSION.SDK_INT < minApiLevel) {
            throw new BranovexPlayerException(2, 12, "Android API level " + minApiLevel + " required, device has " + Build.VERSION.SDK_INT, null);
        }
    }

    @Override
    public TrackRendererContainer createRenderer(Type type, final PlayerController controller, DrmConfiguration drmConfiguration)
            throws BranovexPlayerException {
        if (drmConfiguration != null) {
            // Set before the renderer is built; with a null DRM configuration the controller's
            // session manager is left untouched.
            controller.setDrmSessionManager(createSessionManager(controller, drmConfiguration, type));
        }
        BaseRenderer renderer = buildRenderer(controller.getContext(), type, controller);
        // Track types other than video and audio get no renderer and yield null rather than an
        // empty container.
        return renderer == null ? null : new TrackRendererContainer(renderer, null);
    }

    @Override
    public TrackRendererContainer createRenderer(Type type, PlayerController controller, CasConfiguration casConfiguration)
            throws BranovexPlayerException {
        // Content with a CAS configuration is never served by this builder; it always answers
        // null.
        return null;
    }

    @Override
    public RendererCapabilities getRendererCapabilities(Context context, Type type, DrmConfiguration drmConfiguration) {
        // Built without a controller, so the renderer has no event handler or listener; it is used
        // only for its RendererCapabilities.
        return buildRenderer(context, type, null);
    }

    private BaseRenderer buildRenderer(Context context, Type type, final PlayerController controller) {
        switch (type) {
            case Video:
                // The handler and the listener are either both set or both null, depending on
                // whether a controller is given.
                return new MediaCodecVideoRenderer(context, MediaCodecSelector.DEFAULT, ALLOWED_VIDEO_JOINING_TIME_MS,
                        controller != null ? controller.getMainHandler() : null,
                        controller != null ? new VideoEvents(controller.getPlayerListeners()) : null,
                        MAX_DROPPED_FRAMES_TO_NOTIFY) {
                    @Override
                    protected boolean codecNeedsSetOutputSurfaceWorkaround(String name) {
                        // When the static flag is true, the workaround is forced for every codec
                        // name; otherwise the library's own per-device decision stands.
                        return CODEC_NEEDS_SET_OUTPUT_SURFACE_WORKAROUND_OVERRIDE || super.codecNeedsSetOutputSurfaceWorkaround(name);
                    }
                };
            case Audio:
                return new MediaCodecAudioRenderer(context, MediaCodecSelector.DEFAULT,
                        controller != null ? controller.getMainHandler() : null,
                        controller != null ? new AudioTrackListener(controller.getPlayerListeners()) : null);
            default:
                return null;
        }
    }

    /** Video renderer events to the controller's listeners. */
    private static final class VideoEvents implements VideoRendererEventListener {
        private final PlayerListeners listeners;

        VideoEvents(PlayerListeners listeners) {
            this.listeners = listeners;
        }

        @Override
        public void onVideoEnabled(DecoderCounters counters) {
            listeners.fireVideoEnabled(counters);
        }

        @Override
        public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            listeners.fireVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }

        @Override
        public void onVideoInputFormatChanged(Format format, DecoderReuseEvaluation evaluation) {
            // The decoder reuse evaluation is dropped; listeners get only the new format.
            listeners.fireOnVideoInputFormatChanged(format);
        }

        @Override
        public void onDroppedFrames(int count, long elapsedMs) {
            listeners.fireDroppedFrames(count, elapsedMs);
        }

        @Override
        public void onRenderedFirstFrame(Object output, long renderTimeMs) {
            // Only a Surface output is passed on; any other output object is reported as null.
            listeners.fireRenderedFirstFrame(output instanceof Surface ? (Surface) output : null);
        }

        @Override
        public void onVideoDisabled(DecoderCounters counters) {
            listeners.fireVideoDisabled(counters);
        }
    }
}
