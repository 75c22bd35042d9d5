/*
 * Drives one ExoPlayer instance for the content of a PlayerConfig and turns its events into SDK
 * listener calls. open releases the previous player, resolves the config, takes the first
 * PlayerPlugin for the content type, builds renderers, track selector, load control and player,
 * then sets the plugin's media source and prepares; failures go through fail, which may reopen an
 * alternative from the ExternalSourceSelector. A main-thread Runnable polls duration, seek range,
 * position and full buffering every 500 ms until the player ends or idles. Track selector
 * callbacks arrive on the playback thread and are posted to the main handler.
 */
package com.branovex.android.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Surface;
import android.view.View;

import androidx.annotation.Nullable;

import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.adverts.Ad;
import com.branovex.android.adverts.AdInterface;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmEventListener;
import com.branovex.android.drm.KeyStatus;
import com.branovex.android.player.exceptions.BlocklistException;
import com.branovex.android.player.exceptions.TunnelingException;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.android.network.DefaultDataSourceFactory;
import com.branovex.android.network.HttpListener;
import com.branovex.android.network.ModifierDataSourceFactory;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.ResponseModifier;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.logutils.Log;
import com.branovex.subtitles.presentation.SubtitlesStyle;
import com.google.android.exoplayer2.AudioFocusCallback;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLSocketFactory;

/**
 * Plays one content described by a {@link PlayerConfig} with ExoPlayer: it picks the {@link PlayerPlugin}
 * for the content type, builds the media source and the player, maps the player's events to the SDK's
 * listeners ({@link PlayerListeners}) and exposes the tracks (video qualities, audio and subtitle tracks)
 * of the SDK's model. Positions and durations are in microseconds.
 */
public class PlayerController implements ManifestModifier<Object> {
    private static final String TAG = "PlayerController";
    /**
     * Delay between two polls of updatePosition while the player is neither ended nor idle; player
     * events also poll at once.
     */
    private static final long POSITION_UPDATE_INTERVAL_MS = 500;

    /** The states the controller reports to its {@link PlayerListener}s. */
    public enum State {
        /**
         * No player, a released one, or an idle player that was not prepared or has an error.
         */
        Idle,
        /**
         * Set by open just before prepare and kept through the first buffering phase, see
         * updateState.
         */
        Preparing,
        /**
         * Buffering after the controller has already left Preparing once.
         */
        Buffering,
        /**
         * Ready with playWhenReady true.
         */
        Playing,
        /**
         * Ready with playWhenReady false.
         */
        Pausing,
        /**
         * The player reached STATE_ENDED; play() seeks back to the default position from here.
         */
        Finished
    }

    /** Video quality mode: the quality is chosen adaptively. */
    public static final int VIDEO_QUALITY_MODE_ADAPTIVE = -1;
    /** Video quality mode: a fixed quality was set with {@link #setVideoQuality(VideoTrackQuality)}. */
    public static final int VIDEO_QUALITY_MODE_FIXED = 0;

    /**
     * The application context is kept when there is one, so a controller outliving an Activity
     * does not hold that Activity.
     */
    private final Context context;
    /**
     * Main-looper handler used for listener delivery, the position poll and the track selector
     * callbacks; the player is built on the same looper.
     */
    private final Handler mainHandler;
    protected final PlayerListeners playerListeners;
    /**
     * The config exactly as passed to open, before resolvePlayerConfig applied the preset live
     * configuration; playerConfig holds the resolved one.
     */
    protected final AtomicReference<PlayerConfig> originalPlayerConfig = new AtomicReference<>();
    /**
     * Shared by the player and every data source factory of this controller, so getBitrateEstimate
     * reflects all loads; it outlives each content.
     */
    private final BandwidthMeterWrapper bandwidthMeterWrapper;
    /**
     * Reset in releasePlayer, refilled from each new ExoPlayer timeline in
     * onTimelineChangedInternal.
     */
    private final TimelineManager timelineManager;
    /**
     * Copy-on-write lists can be iterated from loading threads without locks while modifiers are
     * added or removed on another thread.
     */
    private final List<RequestModifier> requestModifiers = new CopyOnWriteArrayList<>();
    private final List<ResponseModifier> responseModifiers = new CopyOnWriteArrayList<>();
    /**
     * Remembered so that listeners added before a content is opened are attached to each new
     * BranovexLoadControl in createPlayer.
     */
    private final List<LoadControlListener> loadControlListeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, View> componentViews = new HashMap<>();
    /**
     * Filled once in the constructor from the registered plugins and cleared only by destroy.
     */
    private final List<PlayerControllerPlugin.Component> components = new ArrayList<>();
    /**
     * Side-loaded thumbnail tracks are not cleared by releasePlayer, so they stay across contents.
     */
    private final List<ThumbnailDataTrack> sideloadedThumbnailTracks = new ArrayList<>();
    /**
     * Registered DRM session managers, typed as Object; only BranovexDrmSessionManager instances
     * answer key status queries. Duplicates are refused and nothing here removes entries.
     */
    private final List<Object> drmSessions = new ArrayList<>();
    private final ControllerAdInterface adInterface = new ControllerAdInterface();
    private final PlayerEventHandler eventHandler = new PlayerEventHandler();
    /**
     * Each run reschedules itself through updatePosition, which also cancels a pending run first
     * so only one chain exists.
     */
    private final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            updatePosition();
        }
    };

    private SimpleExoPlayer player;
    private ExtendedTrackSelector trackSelector;
    private BranovexLoadControl loadControl;
    private PlayerPlugin playerPlugin;
    private PlayerConfig playerConfig;
    private State state = State.Idle;
    /**
     * True from player.prepare() until releasePlayer; updateState uses it to report Preparing
     * rather than Idle while the player is idle without an error.
     */
    private boolean prepared;
    /**
     * Set by setPosition, cleared when a seek discontinuity arrives in
     * onPositionDiscontinuityInternal.
     */
    private boolean seeking;
    /**
     * Makes onFullyBuffered fire at most once per content.
     */
    private boolean fullyBufferedReported;
    /**
     * The timeline manager's default position is applied only on the first non-empty timeline of a
     * content.
     */
    private boolean defaultPositionApplied;
    /**
     * Last values sent to listeners, so only changes are fired; starting at C.TIME_UNSET makes the
     * first poll fire the seek range.
     */
    private long lastDurationUs = C.TIME_UNSET;
    private long lastSeekRangeStartUs = C.TIME_UNSET;
    private long lastSeekRangeEndUs = C.TIME_UNSET;

    /**
     * These four keep the value of the last config that carried one: open replaces them only when
     * the new config has its own.
     */
    private NetworkConfiguration networkConfiguration = SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION;
    private BufferConfiguration bufferConfiguration = SdkConsts.DEFAULT_BUFFER_CONFIGURATION;
    private AbrConfiguration abrConfiguration = new AbrConfiguration.Builder().get();
    private TrickplayConfiguration trickplayConfiguration = SdkConsts.DEFAULT_PLAYER_TRICKPLAY_CONFIGURATION;
    /**
     * When set, it replaces the config's live configuration in resolvePlayerConfig at every open.
     */
    private LiveConfiguration presetLiveConfiguration;
    /**
     * Taken from the config at every open; enableTrickplayMode changes it in between.
     */
    private boolean trickplayMode;
    /**
     * Kept across opens and applied to each new player in createPlayer when it is not 1.
     */
    private float speed = 1f;
    /**
     * Overwritten by the config's volume at every open.
     */
    private float volume = 1f;
    private boolean backgrounded;
    private boolean disableAnalytics;
    /**
     * Applies to the current player at once and to each later one created in createPlayer.
     */
    private boolean audioFocusDisabled;

    /**
     * Kept so that a player created after setSurface still gets the surface.
     */
    private Surface surface;
    private IPlayerView playerView;
    private SubtitlesStyle subtitlesStyle;
    private SSLSocketFactory sslSocketFactory;
    private ExternalSourceSelector externalSourceSelector;
    private InternalSourceSelector.Factory internalSourceSelectorFactory = PlayerSDK.DEFAULT_INTERNAL_SOURCE_SELECTOR_FACTORY;
    private AudioFocusCallback audioFocusCallback;
    private AdLoader adLoader;
    private AnalyticsSession analyticsSession;
    private ConfigurationProvider configurationProvider;
    /**
     * Rebuilt for every player in createPlayer: a renderer plugin may set one through
     * setDrmSessionManager while creating its containers, otherwise the default builder makes one
     * when there is a DRM configuration.
     */
    private DrmSessionManager drmSessionManager;

    /**
     * Replaced on each activated selection and cleared on release; getters hand out copies.
     */
    private final List<VideoTrack> videoTracks = new ArrayList<>();
    private final List<VideoTrackQuality> videoQualities = new ArrayList<>();
    private final List<AudioTrack> audioTracks = new ArrayList<>();
    private final List<SubtitleTrack> subtitleTracks = new ArrayList<>();

    /**
     * The selection last activated on the main thread; also the source of the manifest's thumbnail
     * tracks.
     */
    private ExtendedTrackSelector.ModelSelection activatedModel;
    private VideoTrack videoTrack;
    private AudioTrack audioTrack;
    private SubtitleTrack subtitleTrack;
    /**
     * Last downstream video format; getVideoQuality matches it in adaptive mode.
     */
    private Format videoFormat;

    public PlayerController(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.playerListeners = new PlayerListeners(mainHandler);
        this.bandwidthMeterWrapper = new BandwidthMeterWrapper(mainHandler);
        // The delegate is set right away so bitrate estimates exist before the first open.
        this.bandwidthMeterWrapper.setDelegate(new DefaultBandwidthMeter.Builder(this.context).build());
        // The manager reads the config through getCurrentConfig when it needs it, so it always
        // sees the content opened last.
        this.timelineManager = new TimelineManager(null, this::getCurrentConfig);
        // Each registered plugin may add a component to this controller; a null component is
        // skipped.
        for (PlayerControllerPlugin plugin : PlayerSDK.getPlayerControllerPlugins()) {
            PlayerControllerPlugin.Component component = plugin.create(this);
            if (component != null) {
                components.add(component);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Opening and releasing

    /** Opens the content described by the bundle (see {@link PlayerConfig.Builder#Builder(Bundle)}). */
    public void open(Bundle bundle) {
        // The bundle is parsed first; components then receive the raw bundle here and the parsed
        // config later in open through onOpenState.
        PlayerConfig config = new PlayerConfig.Builder(bundle).get();
        for (PlayerControllerPlugin.Component component : components) {
            component.onOpenBundle(this, bundle);
        }
        // No extra parameters: a fresh open, not a resumed one.
        open(config, null);
    }

    public void open(PlayerConfig config) {
        open(config, null);
    }

    /** Opens the first of the given items (Bundles or PlayerConfigs); playlists play them all. */
    public void open(Parcelable... items) {
        open(0, items);
    }

    public void open(int startItem, Parcelable... items) {
        open(startItem, java.util.Arrays.asList(items));
    }

    public void open(List<? extends Parcelable> items) {
        open(0, items);
    }

    public void open(int startIndex, List<? extends Parcelable> items) {
        // Only the item at startIndex is opened by this method; an index outside the list throws
        // from List.get.
        Parcelable item = items.get(startIndex);
        // Bundles take the path that also hands the raw bundle to the components.
        if (item instanceof Bundle) {
            open((Bundle) item);
        } else if (item instanceof PlayerConfig) {
            open((PlayerConfig) item);
        } else {
            throw new IllegalArgumentException("Expected a Bundle or a PlayerConfig");
        }
    }

    /** Re-opens a state saved with {@link #saveState(Bundle)}. */
    public void openState(Bundle state) {
        // The bundle written by saveState is read as a config, so the saved position, autoPlay and
        // track indexes apply on reopening.
        open(new PlayerConfig.Builder(state).get(), null);
    }

    /** Re-opens a saved state once a display is connected again, with the provider's updated config. */
    protected void openOnHdmiConnected(Bundle state, ConfigurationProvider provider) {
        PlayerConfig config = new PlayerConfig.Builder(state).get();
        if (provider != null) {
            // A null answer keeps the saved config.
            PlayerConfig updated = provider.getPlayerConfig(config);
            if (updated != null) {
                config = updated;
            }
        }
        // The extra parameters mark this open as resuming an interrupted playback.
        open(config, new ExtraParameters(true));
        // open has already set playWhenReady from the config, so this pause overrides autoPlay
        // when the config asks to stay paused.
        if (config.pauseOnHdmiDisconnected) {
            pause();
        }
    }

    /**
     * Saves the current content and position so that {@link #openState(Bundle)} can resume it.
     *
     * @return false when nothing is open
     */
    public boolean saveState(Bundle outState) {
        // The resolved config of the current item is the base of the saved state.
        PlayerConfig config = getCurrentConfig();
        if (config == null) {
            return false;
        }
        PlayerConfig.Builder builder = new PlayerConfig.Builder(config);
        if (player != null) {
            // The position is window-relative microseconds, the same unit open turns into the
            // start position.
            builder.positionUs(getPosition());
            // The current playWhenReady is saved as autoPlay, so a paused content reopens paused.
            builder.autoPlay(player.getPlayWhenReady());
        }
        if (audioTrack != null) {
            // Original group and track indexes are saved because createPlayer preselects tracks
            // from exactly these config fields, so the same audio and subtitles come back on
            // reopening.
            builder.audioTrackGroupIndex(audioTrack.getOriginalGroupIndex()).audioTrackIndex(audioTrack.getOriginalTrackIndex());
        }
        if (subtitleTrack != null) {
            builder.subtitlesTrackGroupIndex(subtitleTrack.getOriginalGroupIndex()).subtitlesTrackIndex(subtitleTrack.getOriginalTrackIndex());
        }
        builder.get().save(outState);
        // The trick play flag is stored beside the config under its own key.
        outState.putBoolean("INTENT_TRICKPLAY_ENABLED", trickplayMode);
        return true;
    }

    protected void open(PlayerConfig config, @Nullable ExtraParameters extraParameters) {
        // The check comes first, so a null config leaves the current player untouched.
        if (config == null) {
            throw new NullPointerException("NULL config not permitted");
        }
        // a new content replaces the player, not the state subclasses keep for it (see releaseInternal)
        releasePlayer();
        // The unresolved config is kept apart from the resolved playerConfig below.
        originalPlayerConfig.set(config);
        playerConfig = resolvePlayerConfig(config).get();
        // A missing network or buffer configuration keeps the previous value instead of resetting
        // to the default.
        networkConfiguration = playerConfig.networkConfiguration != null ? playerConfig.networkConfiguration : networkConfiguration;
        bufferConfiguration = playerConfig.bufferConfiguration != null ? playerConfig.bufferConfiguration : bufferConfiguration;
        if (playerConfig.abrConfiguration != null) {
            abrConfiguration = playerConfig.abrConfiguration;
        }
        if (playerConfig.trickplayConfiguration != null) {
            trickplayConfiguration = playerConfig.trickplayConfiguration;
        }
        // Trick play mode and volume come from each config, unlike speed, which is kept across
        // opens.
        trickplayMode = playerConfig.enableTrickplayMode;
        volume = playerConfig.volume;
        // Components see the config as given, not the resolved one.
        for (PlayerControllerPlugin.Component component : components) {
            component.onOpenState(this, config);
        }
        // The session starts before the player exists, with the meta data of the resolved config;
        // releasePlayer stops it again.
        if (analyticsSession != null && !disableAnalytics) {
            analyticsSession.start(this, getAnalyticsMetaData());
        }

        playerPlugin = getPlayerPlugin(playerConfig);
        // Without a plugin the controller stays Idle, since releasePlayer already ran, and fail
        // reports the error.
        if (playerPlugin == null) {
            fail(new BranovexPlayerException(2, 10, "No player plugin plays content type " + playerConfig.contentType, null));
            return;
        }
        try {
            // On failure no player exists yet or it is half built; fail reports and may open an
            // alternative.
            createPlayer(playerConfig);
        } catch (BranovexPlayerException e) {
            fail(e);
            return;
        }
        MediaSource mediaSource;
        // Only runtime exceptions of the plugin are wrapped into a player error; the player
        // already exists, so fail stops it.
        try {
            mediaSource = createMediaSource(playerPlugin);
        } catch (RuntimeException e) {
            fail(new BranovexPlayerException(2, 10, "Unable to create the media source: " + e.getMessage(), e));
            return;
        }
        if (mediaSource == null) {
            fail(new BranovexPlayerException(2, 10, "No media source for " + playerConfig.contentUrl, null));
            return;
        }
        // A positive start position is converted to milliseconds, e.g. 90_000_000 us gives 90_000
        // ms; zero or less leaves the start to the media source and the default position logic.
        if (playerConfig.positionUs > 0) {
            player.setMediaSource(mediaSource, C.usToMs(playerConfig.positionUs));
        } else {
            player.setMediaSource(mediaSource);
        }
        // Looping repeats the whole playlist of the player, here the single content.
        player.setRepeatMode(playerConfig.enableLooping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        player.setVolume(volume);
        player.setPlayWhenReady(playerConfig.autoPlay);
        // Preparing is set before prepare so that the first buffering phase keeps reporting
        // Preparing in updateState.
        setState(State.Preparing);
        player.prepare();
        prepared = true;
        // The first poll is posted, not run, so it happens after open has returned.
        mainHandler.post(positionUpdater);
    }

    /** The configuration the player is built from; subclasses may change it. */
    protected PlayerConfig.Builder resolvePlayerConfig(PlayerConfig config) {
        // A builder over a copy of the config, so subclasses can change it before get().
        PlayerConfig.Builder builder = new PlayerConfig.Builder(config);
        if (presetLiveConfiguration != null) {
            // The preset replaces whatever live configuration the config had.
            builder.liveConfiguration(presetLiveConfiguration);
        }
        return builder;
    }

    /** @return the first registered plugin that plays the content type of the config, or null. */
    protected PlayerPlugin getPlayerPlugin(PlayerConfig config) {
        // Registration order decides: the first plugin that accepts the content type and DRM
        // configuration wins.
        for (PlayerPlugin plugin : PlayerSDK.getPlayerPlugins()) {
            if (plugin.isFormatSupported(config.contentType, config.drmConfiguration)) {
                return plugin;
            }
        }
        return null;
    }

    /** The DRM configuration the renderers are created for. */
    protected DrmConfiguration onCreateRendererContainers(PlayerConfig startConfig) {
        // Subclasses may return another DRM configuration; null means no default DRM session
        // manager is built.
        return startConfig.drmConfiguration;
    }

    /**
     * Three overridable steps lead from the current config to plugin.createMediaSource; subclasses
     * can hook in at any of them.
     */
    protected MediaSource createMediaSource(PlayerPlugin plugin) {
        return createContentMediaSource(playerConfig, plugin);
    }

    public MediaSource createContentMediaSource(PlayerConfig config, PlayerPlugin plugin) {
        return createContentMediaSourceInternal(config, plugin);
    }

    protected MediaSource createContentMediaSourceInternal(PlayerConfig config, PlayerPlugin plugin) {
        return plugin.createMediaSource(config, this);
    }

    private void createPlayer(PlayerConfig config) throws BranovexPlayerException {
        DrmConfiguration drmConfiguration = onCreateRendererContainers(config);
        // Cleared first so the manager of the previous content is not reused, and so a manager set
        // by the plugin during the next call is detected.
        drmSessionManager = null;
        final List<TrackRendererPlugin.TrackRendererContainer> containers = playerPlugin.createRendererContainers(this, drmConfiguration);
        // The default manager is built only if the plugin did not set one and a DRM configuration
        // exists.
        if (drmSessionManager == null && drmConfiguration != null) {
            drmSessionManager = DefaultDrmSessionManagerBuilder.build(this, drmConfiguration);
        }
        RenderersFactory renderersFactory;
        if (containers == null) {
            // One flag serves both decoder types: fallback is enabled when either video or audio
            // asks for it.
            renderersFactory = new DefaultRenderersFactory(context)
                    .setEnableDecoderFallback(config.videoDecoderFallback || config.audioDecoderFallback);
        } else {
            // The factory ignores ExoPlayer's handler and outputs and returns the plugin's
            // renderers, skipping null containers and null renderers.
            renderersFactory = (handler, videoListener, audioListener, textOutput, metadataOutput) -> {
                List<Renderer> renderers = new ArrayList<>();
                for (TrackRendererPlugin.TrackRendererContainer container : containers) {
                    if (container != null && container.renderer != null) {
                        renderers.add(container.renderer);
                    }
                }
                return renderers.toArray(new Renderer[0]);
            };
        }
        // adaptive (video) selections use the SDK's ABR (VideoTrackSelection: AbrConfiguration.method)
        // the SDK's track selection: player model, filters, trick play, and the ABR of VideoTrackSelection
        trackSelector = new ExtendedTrackSelector(new VideoTrackSelection.Factory(this, null), trackSelectorInfo, trackSelectorEvents, config);
        trackSelector.setPreferredAudioLanguage(config.preferredAudioLanguage);
        trackSelector.setPreferredSubtitleLanguage(config.preferredTextLanguage);
        // Without a filter in the config the SDK-wide video filter applies.
        trackSelector.setVideoFilter(config.videoFilterConfiguration != null ? config.videoFilterConfiguration : PlayerSDK.VIDEO_FILTER, null);
        // The current display mode size lets the selector take the display into account for video
        // tracks.
        trackSelector.setDisplaySize(Util.getCurrentDisplayModeSize(context));
        // The trick play configuration reaches the selector only while trick play mode is on; null
        // turns it off.
        trackSelector.setTrickplayConfiguration(trickplayMode ? trickplayConfiguration : null);
        // Preselection needs both indexes non-negative, so -1 in either means no preselected audio
        // track.
        if (config.audioTrackGroupIndex >= 0 && config.audioTrackIndex >= 0) {
            trackSelector.setPreselectedAudio(Collections.singletonList(new TrackIndexOverride(config.audioTrackGroupIndex, config.audioTrackIndex)));
        }
        if (config.subtitlesTrackGroupIndex >= 0 && config.subtitlesTrackIndex >= 0) {
            trackSelector.setPreselectedSubtitle(Collections.singletonList(new TrackIndexOverride(config.subtitlesTrackGroupIndex, config.subtitlesTrackIndex)));
        }
        // The selector also hears video renderer and DRM events; releasePlayer removes it again so
        // a released selector gets no more events.
        playerListeners.addListener((VideoRendererListener) trackSelector);
        playerListeners.addListener((DrmEventListener) trackSelector);
        // A new load control per player, built from the buffer configuration current at this open;
        // remembered listeners are attached to it.
        loadControl = new BranovexLoadControl(bufferConfiguration);
        for (LoadControlListener listener : loadControlListeners) {
            loadControl.addListener(listener);
        }
        // Built on the main looper, so the player's listener callbacks arrive on the same thread
        // as the main handler's posts.
        player = new SimpleExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .setBandwidthMeter(bandwidthMeterWrapper)
                .setLooper(Looper.getMainLooper())
                .build();
        AudioAttributes attributes = config.audioAttributes != null ? config.audioAttributes : SdkConsts.DEFAULT_AUDIO_ATTRIBUTES;
        // Audio focus is handled only when the attributes ask for it and focus was not disabled on
        // the controller.
        player.setAudioAttributes(attributes.toExoAudioAttributes(), attributes.handlesAudioFocus() && !audioFocusDisabled);
        player.addListener(eventHandler);
        player.addAnalyticsListener(eventHandler);
        // Surface and speed set before this player existed are carried over; speed 1 is the
        // player's default.
        if (surface != null) {
            player.setVideoSurface(surface);
        }
        if (speed != 1f) {
            player.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }

    /** Releases the player; listeners and configuration stay, the controller can open again. */
    public void release() {
        releaseInternal();
    }

    /** Releases the player and everything of the current content; subclasses release their own state too. */
    protected void releaseInternal() {
        releasePlayer();
    }

    private void releasePlayer() {
        // Polling stops first so no poll touches the player while it is torn down.
        mainHandler.removeCallbacks(positionUpdater);
        if (player != null) {
            // Listeners are removed before release so the released player sends no more events;
            // onRelease fires only when a player existed.
            player.removeListener(eventHandler);
            player.removeAnalyticsListener(eventHandler);
            player.release();
            player = null;
            playerListeners.fireOnRelease(this);
        }
        // The analytics session stops even when no player existed, e.g. after a failed open.
        if (analyticsSession != null) {
            analyticsSession.stop();
        }
        if (trackSelector != null) {
            playerListeners.removeListener((VideoRendererListener) trackSelector);
            playerListeners.removeListener((DrmEventListener) trackSelector);
        }
        trackSelector = null;
        // All per-content state goes back to its initial values so the next open starts clean.
        activatedModel = null;
        prepared = false;
        seeking = false;
        fullyBufferedReported = false;
        defaultPositionApplied = false;
        lastDurationUs = C.TIME_UNSET;
        lastSeekRangeStartUs = C.TIME_UNSET;
        lastSeekRangeEndUs = C.TIME_UNSET;
        videoTracks.clear();
        videoQualities.clear();
        audioTracks.clear();
        subtitleTracks.clear();
        audioTrack = null;
        subtitleTrack = null;
        videoFormat = null;
        // Timeline manager and listeners are reset for the next content; the listeners themselves
        // stay registered.
        timelineManager.reset();
        playerListeners.reset();
        // Idle is reported once, only if the controller was not Idle already.
        if (state != State.Idle) {
            setState(State.Idle);
        }
    }

    /** Releases the player and everything attached to the controller; it is not used again. */
    public void destroy() {
        // The player is released before listeners are told of the destroy and cleared.
        releaseInternal();
        onDestroyInternal();
    }

    protected void onDestroyInternal() {
        // Listeners hear onDestroy before they are cleared below.
        playerListeners.fireOnDestroy(this);
        for (PlayerControllerPlugin.Component component : components) {
            component.onDestroy(this);
        }
        components.clear();
        playerListeners.clear();
        if (analyticsSession != null) {
            // The session is released and dropped; a new one needs setAnalyticsSession.
            analyticsSession.release();
            analyticsSession = null;
        }
    }

    private void fail(BranovexPlayerException error) {
        Log.e(TAG, "Playback failed: " + error.getMessage());
        // Every failure reaches listeners as an error and then as a fatal error, before any
        // alternative is tried.
        playerListeners.fireError(error);
        playerListeners.fireFatalErrorOccurred(error);
        // The failed config is read before open could replace it.
        PlayerConfig failed = getCurrentConfig();
        if (externalSourceSelector != null && failed != null) {
            PlayerConfig alternative = externalSourceSelector.selectSource(failed, error);
            // A config equal to the failed one is not reopened, so a selector returning it does
            // not loop on the same failure.
            if (alternative != null && !alternative.equals(failed)) {
                // open releases the failed player itself before opening the alternative.
                open(alternative, null);
                return;
            }
        }
        if (player != null) {
            // The player is stopped but kept, with its listeners, until release or the next open.
            player.stop();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Playback control

    public void play() {
        if (player != null) {
            // In STATE_ENDED setting playWhenReady does not restart playback, so the player first
            // seeks to the default position.
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekToDefaultPosition();
            }
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public boolean isPlaying() {
        // Buffering counts as not playing even when playback was requested.
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY;
    }

    /** Seeks to the position (us, relative to the start of the seek range); C.TIME_UNSET seeks to the default position. */
    public void setPosition(long positionUs) {
        if (player == null) {
            return;
        }
        // C.TIME_UNSET reaches listeners as is and seeks to the default position without clamping.
        if (positionUs == C.TIME_UNSET) {
            seeking = true;
            playerListeners.fireSeekTo(C.TIME_UNSET);
            player.seekToDefaultPosition();
            return;
        }
        // Negative targets clamp to 0 and targets beyond a known positive duration clamp to it,
        // e.g. 120 s on a 100 s content seeks to 100_000 ms.
        long target = Math.max(0, positionUs);
        long durationUs = getDuration();
        if (durationUs != C.TIME_UNSET && durationUs > 0 && target > durationUs) {
            target = durationUs;
        }
        seeking = true;
        playerListeners.fireSeekTo(target);
        // Microseconds become milliseconds with truncation, e.g. 1_500_999 us gives 1500 ms.
        player.seekTo(C.usToMs(target));
    }

    /** Seeks forward (positive) or backward (negative) by the given amount of microseconds. */
    public void seekWith(long signedUs) {
        // The target is floored at 0 before setPosition, e.g. a position of 5 s moved by -10 s
        // seeks to 0.
        setPosition(Math.max(0, getPosition() + signedUs));
    }

    /** The playback position in us within the current window. */
    public long getPosition() {
        // ExoPlayer's millisecond position becomes microseconds; 0 without a player.
        return player != null ? C.msToUs(player.getCurrentPosition()) : 0;
    }

    /** The playback position in us within the current period. */
    public long getPositionInPeriod() {
        if (player == null) {
            return 0;
        }
        Timeline timeline = player.getCurrentTimeline();
        // Without a timeline there is no period, so the window position is returned.
        if (timeline.isEmpty()) {
            return getPosition();
        }
        Timeline.Period period = timeline.getPeriod(player.getCurrentPeriodIndex(), new Timeline.Period());
        // Window position minus the period's offset in the window, e.g. 10 s into the window with
        // a period starting at 4 s gives 6 s.
        return getPosition() - period.getPositionInWindowUs();
    }

    /** Duration of the current window in us, or C.TIME_UNSET. */
    public long getDuration() {
        if (player == null) {
            return C.TIME_UNSET;
        }
        long durationMs = player.getDuration();
        // A known duration in ms becomes microseconds; an unknown one stays C.TIME_UNSET.
        return durationMs == C.TIME_UNSET ? C.TIME_UNSET : C.msToUs(durationMs);
    }

    /** Start of the seekable range (us). */
    public long getSeekRangeStartUs() {
        // The seek range always starts at 0 here; setPosition clamps to the same range.
        return 0;
    }

    /** End of the seekable range (us): the duration of a finished content, the live edge of a live one. */
    public long getSeekRangeEndUs() {
        long durationUs = getDuration();
        // An unknown duration gives an end of 0.
        return durationUs == C.TIME_UNSET ? 0 : durationUs;
    }

    /** For a live stream, the wall clock time (us since the epoch) of the start of the window, else 0. */
    public long getLiveStartTime() {
        if (player == null || player.getCurrentTimeline().isEmpty()) {
            return 0;
        }
        Timeline.Window window = player.getCurrentTimeline().getWindow(player.getCurrentWindowIndex(), new Timeline.Window());
        // The window's wall clock start in ms becomes microseconds; windows without one give 0.
        return window.windowStartTimeMs == C.TIME_UNSET ? 0 : C.msToUs(window.windowStartTimeMs);
    }

    /** The live latency the content is played at, in ms. */
    public long getLiveEdgeLatency() {
        // The same fallback as the live target offset set on the media item, so the value matches
        // what the player aims for.
        LiveConfiguration live = playerConfig != null && playerConfig.liveConfiguration != null ? playerConfig.liveConfiguration : SdkConsts.DEFAULT_LIVE_CONFIGURATION;
        return live.liveEdgeLatencyMs;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public State getPlayerState() {
        return state;
    }

    public void setSpeed(float speed) {
        // Speed 0 is refused; pausing goes through pause().
        if (speed == 0) {
            throw new IllegalArgumentException("Speed 0 not permitted, use pause()");
        }
        // An unchanged speed fires no event.
        if (this.speed == speed) {
            return;
        }
        this.speed = speed;
        // Only positive speeds are handed to the player; the stored speed and the event change in
        // any case, even without a player.
        if (player != null && speed > 0) {
            player.setPlaybackParameters(new PlaybackParameters(speed));
        }
        playerListeners.fireSpeedChanged(speed);
    }

    public float getSpeed() {
        return speed;
    }

    public void setVolume(float volume) {
        // Kept for later, but the next open replaces it with the config's volume.
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    // ------------------------------------------------------------------------------------------
    // Tracks

    public List<VideoTrackQuality> getVideoQualities() {
        // Copies wrapped read-only, so callers never see the lists change under them.
        return Collections.unmodifiableList(new ArrayList<>(videoQualities));
    }

    public List<VideoTrack> getVideoTracks() {
        return Collections.unmodifiableList(new ArrayList<>(videoTracks));
    }

    public List<AudioTrack> getAudioTracks() {
        return Collections.unmodifiableList(new ArrayList<>(audioTracks));
    }

    public List<SubtitleTrack> getSubtitleTracks() {
        return Collections.unmodifiableList(new ArrayList<>(subtitleTracks));
    }

    /** The quality set with {@link #setVideoQuality}, or in adaptive mode the one played now. */
    public VideoTrackQuality getVideoQuality() {
        Format manual = abrConfiguration.manualSelection;
        for (VideoTrackQuality quality : videoQualities) {
            // With a manual selection the quality whose format equals it is returned; otherwise
            // the current downstream format is matched by equality or by its id against the
            // quality id, and null means no match or no format yet.
            if (manual != null ? quality.getFormat().equals(manual)
                    : videoFormat != null && (quality.getFormat().equals(videoFormat) || (videoFormat.id != null && videoFormat.id.equals(quality.getId())))) {
                return quality;
            }
        }
        return null;
    }

    public int getVideoQualityMode() {
        // Fixed mode exactly when the ABR configuration holds a manual selection.
        return abrConfiguration.manualSelection != null ? VIDEO_QUALITY_MODE_FIXED : VIDEO_QUALITY_MODE_ADAPTIVE;
    }

    /** Fixes the video quality (a manual selection of the ABR); null returns to adaptive selection. */
    public void setVideoQuality(@Nullable VideoTrackQuality quality) {
        // A new ABR configuration carries the quality's format as manual selection; refresh makes
        // the current selector select again at once.
        abrConfiguration = new AbrConfiguration.Builder(abrConfiguration).manualSelection(quality != null ? quality.getFormat() : null).get();
        if (trackSelector != null) {
            trackSelector.refresh();
        }
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    /** Selects the audio track; null switches audio off. */
    public void setAudioTrack(@Nullable AudioTrack track) {
        if (trackSelector != null) {
            // Without a track selector the request is not kept.
            trackSelector.setAudioTrackOverride(track);
        }
    }

    public SubtitleTrack getSubtitleTrack() {
        return subtitleTrack;
    }

    /** Selects the subtitle track; null switches subtitles off. */
    public void setSubtitleTrack(@Nullable SubtitleTrack track) {
        if (trackSelector != null) {
            trackSelector.setSubtitleTrackOverride(track);
        }
    }

    /** Takes the tracks of a selection that became active (called on the main thread). */
    private void onModelActivated(ExtendedTrackSelector.ModelSelection model) {
        // Runs on the main thread, posted from onTrackSelectionActivated.
        activatedModel = model;
        videoTracks.clear();
        videoQualities.clear();
        for (VideoTrack track : model.playerModel.getVideoTracks()) {
            videoTracks.add(track);
            // Trick mode tracks are listed as video tracks but their qualities are not offered in
            // videoQualities.
            if (!track.isTrickModeTrack()) {
                videoQualities.addAll(track.getQualities());
            }
        }
        audioTracks.clear();
        audioTracks.addAll(model.playerModel.getAudioTracks());
        subtitleTracks.clear();
        subtitleTracks.addAll(model.playerModel.getSubtitleTracks());
        // The model change fires before track changes, so listeners already see the new track
        // lists when a track change arrives.
        playerListeners.firePlayerModelChanged();
        // A null video selection keeps the previous track and fires nothing, whereas audio and
        // subtitle tracks below may change to null.
        if (model.selectedVideoTrack != null && !model.selectedVideoTrack.equals(videoTrack)) {
            videoTrack = model.selectedVideoTrack;
            playerListeners.fireVideoTrackChanged(videoTrack);
        }
        // Util.areEqual accepts nulls, so switching audio off fires a change with null.
        if (!Util.areEqual(model.selectedAudioTrack, audioTrack)) {
            audioTrack = model.selectedAudioTrack;
            playerListeners.fireAudioTrackChanged(audioTrack);
        }
        if (!Util.areEqual(model.selectedSubtitleTrack, subtitleTrack)) {
            subtitleTrack = model.selectedSubtitleTrack;
            playerListeners.fireSubtitleTrackChanged(subtitleTrack);
        }
    }

    /** What the track selector needs to know of the player (called on the playback thread). */
    private final ExtendedTrackSelector.PlayerInfoProvider trackSelectorInfo = new ExtendedTrackSelector.PlayerInfoProvider() {
        @Override
        public KeyStatus getDrmKeyStatus(VideoTrackQuality quality, Format format) {
            // The first BranovexDrmSessionManager answers; without one the status is Unknown.
            for (Object session : drmSessions) {
                if (session instanceof BranovexDrmSessionManager) {
                    return ((BranovexDrmSessionManager) session).getDrmKeyStatus(quality);
                }
            }
            return KeyStatus.Unknown;
        }

        @Override
        public int getCurrentPeriodIndexInCurrentWindow() {
            // The field is read once into a local, since this runs on the playback thread while
            // the main thread may null the player.
            ExoPlayer current = player;
            if (current == null || current.getCurrentTimeline().isEmpty()) {
                return C.INDEX_UNSET;
            }
            Timeline timeline = current.getCurrentTimeline();
            // Period index relative to the window, e.g. current period 7 in a window whose first
            // period is 5 gives 2.
            return current.getCurrentPeriodIndex() - timeline.getWindow(current.getCurrentWindowIndex(), new Timeline.Window()).firstPeriodIndex;
        }
    };

    /** Events of the track selector (called on the playback thread). */
    private final ExtendedTrackSelector.EventListener trackSelectorEvents = new ExtendedTrackSelector.EventListener() {
        @Override
        public void onTrackSelection(ExtendedTrackSelector.ModelSelection modelSelection) {
        }

        @Override
        public void onTrackSelectionActivated(final ExtendedTrackSelector.ModelSelection modelSelection) {
            // The selection is handed to the main thread, where the track lists live.
            mainHandler.post(() -> onModelActivated(modelSelection));
        }

        @Override
        public void onNoRendererFound(int mediaType) {
            reportUnsupported(mediaType, "No renderer found");
        }

        @Override
        public void onUnsupportedContent(int mediaType, int filterReason) {
            reportUnsupported(mediaType, "No playable track: " + SdkConsts.filterReasonToString(filterReason));
        }

        @Override
        public void onVideoBlocklistError(BlocklistException e) {
            // Reported through fireError only, not fail, so the player is not stopped and no
            // alternative source is tried.
            mainHandler.post(() -> playerListeners.fireError(new BranovexPlayerException(2, 41, "No video format left after blocklisting", e)));
        }

        @Override
        public void onTunnelingError(TunnelingException exception) {
            mainHandler.post(() -> playerListeners.fireError(new BranovexPlayerException(1, 40, "Tunneling disabled", exception)));
        }

        @Override
        public void onVideoKeyStatusChanged(final List<VideoTrackQuality> qualities) {
            mainHandler.post(() -> playerListeners.fireTrackKeyStatusChanged(qualities));
        }

        /** Media types: 0 video, 1 audio, 2 text. */
        private void reportUnsupported(int mediaType, String message) {
            // Media type 0 maps to error type 27, 1 to 26, anything else to 28; all are posted to
            // the main thread.
            final int type = mediaType == 0 ? 27 : mediaType == 1 ? 26 : 28;
            mainHandler.post(() -> playerListeners.fireError(new BranovexPlayerException(1, type, message, null)));
        }
    };

    /** The side-loaded thumbnail tracks and those of the manifest (DASH image adaptation sets). */
    public List<ThumbnailDataTrack> getThumbnailTracks() {
        // Side-loaded tracks come first, then those of the active selection.
        List<ThumbnailDataTrack> tracks = new ArrayList<>(sideloadedThumbnailTracks);
        if (activatedModel != null) {
            tracks.addAll(activatedModel.playerModel.getThumbnailTracks());
        }
        return Collections.unmodifiableList(tracks);
    }

    public void addThumbnailTrack(ThumbnailDataTrack track) {
        // Null and equal tracks are ignored.
        if (track != null && !sideloadedThumbnailTracks.contains(track)) {
            sideloadedThumbnailTracks.add(track);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Trick play

    public boolean isTrickplayMode() {
        return trickplayMode;
    }

    public void enableTrickplayMode(boolean enable) {
        // An unchanged mode does nothing.
        if (trickplayMode == enable) {
            return;
        }
        trickplayMode = enable;
        // Leaving trick play resets a changed speed to 1 through setSpeed, which also fires the
        // speed event.
        if (!enable && speed != 1f) {
            setSpeed(1f);
        }
        if (trackSelector != null) {
            // The selector gets the trick play configuration, or null to leave trick play.
            trackSelector.setTrickplayConfiguration(enable ? trickplayConfiguration : null);
        }
    }

    public TrickplayConfiguration getTrickplayConfiguration() {
        return trickplayConfiguration;
    }

    public void setTrickplayConfiguration(TrickplayConfiguration trickplayConfiguration) {
        // Null restores the SDK default.
        this.trickplayConfiguration = trickplayConfiguration != null ? trickplayConfiguration : SdkConsts.DEFAULT_PLAYER_TRICKPLAY_CONFIGURATION;
    }

    // ------------------------------------------------------------------------------------------
    // Configuration

    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    /** The configuration of the item playing now. */
    protected PlayerConfig getCurrentConfig() {
        // The resolved config of the single content.
        return playerConfig;
    }

    /** The config of the item a media period belongs to (playlists); null for a single content. */
    protected PlayerConfig getPlayerConfigInternal(MediaPeriod mediaPeriod) {
        return playerConfig;
    }

    public NetworkConfiguration getNetworkConfiguration() {
        return networkConfiguration;
    }

    public void setNetworkConfiguration(NetworkConfiguration networkConfiguration) {
        // Null is ignored; a new configuration reaches data source factories created afterwards
        // through getModifierDataSourceFactory.
        if (networkConfiguration != null) {
            this.networkConfiguration = networkConfiguration;
        }
    }

    public BufferConfiguration getBufferConfiguration() {
        return bufferConfiguration;
    }

    /** Takes effect when the next content is opened. */
    public void setBufferConfiguration(BufferConfiguration bufferConfiguration) {
        // Null is ignored.
        if (bufferConfiguration != null) {
            this.bufferConfiguration = bufferConfiguration;
        }
    }

    public AbrConfiguration getAbrConfiguration() {
        return abrConfiguration;
    }

    public void setAbrConfiguration(AbrConfiguration abrConfiguration) {
        if (abrConfiguration == null) {
            return;
        }
        Format manual = this.abrConfiguration.manualSelection;
        // A manual quality survives a new configuration without one, so a fixed quality stays
        // fixed; only setVideoQuality(null) returns to adaptive selection.
        this.abrConfiguration = abrConfiguration.manualSelection == null && manual != null
                ? new AbrConfiguration.Builder(abrConfiguration).manualSelection(manual).get() : abrConfiguration;
        if (trackSelector != null) {
            // The current selector selects again with the new configuration.
            trackSelector.refresh();
        }
    }

    public LiveConfiguration getPresetLiveConfiguration() {
        return presetLiveConfiguration;
    }

    public void setPresetLiveConfiguration(LiveConfiguration liveConfiguration) {
        // Takes effect at the next open through resolvePlayerConfig.
        this.presetLiveConfiguration = liveConfiguration;
    }

    public BranovexLoadControl getLoadControl() {
        return loadControl;
    }

    /** Buffered media ahead of the position, in us. */
    public long getBufferSizeTime() {
        // ExoPlayer's buffered duration in ms becomes microseconds; 0 without a player.
        return player != null ? C.msToUs(player.getTotalBufferedDuration()) : 0;
    }

    /** Position up to which media is buffered, in us. */
    public long getPreBufferTime() {
        return player != null ? C.msToUs(player.getBufferedPosition()) : 0;
    }

    /** Position from which media is kept behind the playback position, in us. */
    public long getBackBufferTime() {
        // Position minus the back buffer duration, floored at 0, e.g. at 60 s with 30_000 ms back
        // buffer the result is 30_000_000 us.
        long backUs = C.msToUs(bufferConfiguration.backBufferDurationMs);
        return Math.max(0, getPosition() - backUs);
    }

    public long getBitrateEstimate() {
        return bandwidthMeterWrapper.getBitrateEstimate();
    }

    public BandwidthMeterWrapper getBandwidthMeterWrapper() {
        return bandwidthMeterWrapper;
    }

    public TimelineManager getTimelineManager() {
        return timelineManager;
    }

    public com.branovex.android.player.models.Timeline getTimeline() {
        return timelineManager.getPrestoTimeline();
    }

    public void setInitialPositionProvider(InitialPositionProvider provider) {
        timelineManager.setPositionProviderDelegate(provider);
    }

    /** How many DRM sessions the controller may need at the same time. */
    int requiredConcurrentSessions() {
        // A single content needs one session at a time.
        return 1;
    }

    void registerDrmSession(Object drmSessionManager) {
        // Equal managers are registered once.
        if (!drmSessions.contains(drmSessionManager)) {
            drmSessions.add(drmSessionManager);
        }
    }

    /** Reports the HDCP level (MediaDrm "hdcpLevel" property, e.g. "HDCP-2.2") of the current DRM session. */
    void updateHdcpLevel(String hdcpLevelProperty) {
        int hdcpLevel = parseHdcpLevel(hdcpLevelProperty);
        // The display comes from the player view when it is a View; otherwise zeros and display id
        // 0 are reported.
        android.view.Display display = playerView instanceof View ? ((View) playerView).getDisplay() : null;
        DisplayInfo info = new DisplayInfo(display != null ? display.getDisplayId() : 0,
                display != null ? display.getWidth() : 0, display != null ? display.getHeight() : 0,
                display != null && display.getDisplayId() != android.view.Display.DEFAULT_DISPLAY, hdcpLevel);
        // The second argument is true when any HDCP level was found.
        playerListeners.fireDisplayChanged(info, hdcpLevel > 0);
    }

    /** "HDCP-1.4" gives 14, "HDCP-2.2" 22, "Disconnected"/"Unprotected"/unknown 0. */
    private static int parseHdcpLevel(String property) {
        if (property == null || !property.startsWith("HDCP-")) {
            return 0;
        }
        // Only the digits after the prefix count, e.g. "HDCP-2.2" gives "22" and so 22.
        String digits = property.substring(5).replaceAll("[^0-9]", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Context getContext() {
        return context;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public Object onManifest(Object manifest) {
        // Manifests pass through unchanged.
        return manifest;
    }

    /** The player; null before a content is opened. */
    public ExoPlayer getPlayer() {
        return player;
    }

    public String getOfflinePath() {
        return playerConfig != null ? playerConfig.downloadFolder : null;
    }

    // ------------------------------------------------------------------------------------------
    // Data sources

    public List<RequestModifier> getRequestModifiers() {
        return requestModifiers;
    }

    public List<ResponseModifier> getResponseModifiers() {
        return responseModifiers;
    }

    public void addRequestModifier(RequestModifier modifier) {
        if (modifier != null && !requestModifiers.contains(modifier)) {
            requestModifiers.add(modifier);
        }
    }

    public void removeRequestModifier(RequestModifier modifier) {
        requestModifiers.remove(modifier);
    }

    public void addResponseModifier(ResponseModifier modifier) {
        if (modifier != null && !responseModifiers.contains(modifier)) {
            responseModifiers.add(modifier);
        }
    }

    public void removeResponseModifier(ResponseModifier modifier) {
        responseModifiers.remove(modifier);
    }

    /** Data sources for the current content, with its header and query parameters. */
    public DataSourceFactory getDataSourceFactory() {
        // A new factory per call, with the content's header and query parameters but without the
        // request and response modifiers.
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(context, bandwidthMeterWrapper, httpListener, this);
        if (playerConfig != null) {
            addParameters(factory, playerConfig.contentParameters, false);
            addParameters(factory, playerConfig.contentQueryParameters, true);
        }
        return factory;
    }

    /**
     * Data sources for one request type (0 manifest, 1 segments) that pass the request and response
     * modifiers, with the content's (type 0) or segments' (other types) header and query parameters.
     */
    public DataSourceFactory getModifierDataSourceFactory(int type) {
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(context, bandwidthMeterWrapper, httpListener, this);
        if (playerConfig != null) {
            // Type 0 takes the content parameters; every other type takes the segment parameters.
            addParameters(factory, type == 0 ? playerConfig.contentParameters : playerConfig.segmentParameters, false);
            addParameters(factory, type == 0 ? playerConfig.contentQueryParameters : playerConfig.segmentQueryParameters, true);
        }
        // The wrapper applies the controller's request and response modifiers and its current
        // network configuration to each request of this type.
        return new ModifierDataSourceFactory(factory, type, requestModifiers, responseModifiers, networkConfiguration);
    }

    private static void addParameters(DataSourceFactory factory, Bundle parameters, boolean query) {
        if (parameters == null) {
            return;
        }
        for (String key : parameters.keySet()) {
            // Values of any type are sent as their toString; null values are skipped.
            Object value = parameters.get(key);
            if (value == null) {
                continue;
            }
            if (query) {
                factory.addQueryParameter(key, value.toString());
            } else {
                factory.addHeaderParameter(key, value.toString());
            }
        }
    }

    private final HttpListener httpListener = new HttpListener() {
        @Override
        public void onRedirect(int requestType, int responseCode, URL originalUrl, URL newUrl) {
            // Redirects seen by the data sources reach the HTTP listeners with their request type.
            playerListeners.fireOnHttpRedirect(requestType, responseCode, originalUrl, newUrl);
        }
    };

    public SSLSocketFactory getSSLSocketFactory() {
        return sslSocketFactory;
    }

    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public ExternalSourceSelector getExternalSourceSelector() {
        return externalSourceSelector;
    }

    public void setExternalSourceSelector(ExternalSourceSelector externalSourceSelector) {
        this.externalSourceSelector = externalSourceSelector;
    }

    public InternalSourceSelector.Factory getInternalSourceSelectorFactory() {
        return internalSourceSelectorFactory;
    }

    public void setInternalSourceSelectorFactory(InternalSourceSelector.Factory factory) {
        // Null restores the SDK's default factory.
        this.internalSourceSelectorFactory = factory != null ? factory : PlayerSDK.DEFAULT_INTERNAL_SOURCE_SELECTOR_FACTORY;
    }

    /** The DRM session manager the media sources of the current content decrypt with, or null. */
    public DrmSessionManager getDrmSessionManager() {
        return drmSessionManager;
    }

    void setDrmSessionManager(DrmSessionManager drmSessionManager) {
        // Lets a renderer plugin supply its own manager while createPlayer builds its renderers.
        this.drmSessionManager = drmSessionManager;
    }

    public ConfigurationProvider getConfigurationProvider() {
        return configurationProvider;
    }

    public boolean hasConfigurationProvider() {
        return configurationProvider != null;
    }

    public void setDrmConfigurationProvider(ConfigurationProvider provider) {
        this.configurationProvider = provider;
    }

    // ------------------------------------------------------------------------------------------
    // View, surface, components

    public void setSurface(@Nullable Surface surface) {
        // Kept for players created later; null clears the surface of the current player.
        this.surface = surface;
        if (player != null) {
            if (surface != null) {
                player.setVideoSurface(surface);
            } else {
                player.clearVideoSurface();
            }
        }
    }

    public void setPlayerView(IPlayerView playerView) {
        this.playerView = playerView;
    }

    public IPlayerView getPlayerView() {
        return playerView;
    }

    public void setComponentView(int id, View view) {
        // Every change notifies the visual components.
        componentViews.put(id, view);
        notifyComponentViewsChanged();
    }

    public View getComponentView(int id) {
        return componentViews.get(id);
    }

    public void unsetComponentViews() {
        componentViews.clear();
        notifyComponentViewsChanged();
    }

    private void notifyComponentViewsChanged() {
        for (PlayerControllerPlugin.Component component : components) {
            if (component instanceof PlayerControllerPlugin.VisualComponent) {
                ((PlayerControllerPlugin.VisualComponent) component).onComponentViewsChanged(this);
            }
        }
    }

    /** The component of the given class that a {@link PlayerControllerPlugin} added, or null. */
    public <T> T getComponent(Class<T> componentClass) {
        // The first component that is an instance of the class wins.
        for (PlayerControllerPlugin.Component component : components) {
            if (componentClass.isInstance(component)) {
                return componentClass.cast(component);
            }
        }
        return null;
    }

    public SubtitlesStyle getSubtitlesStyle() {
        return subtitlesStyle;
    }

    public void setSubtitlesStyle(SubtitlesStyle subtitlesStyle) {
        this.subtitlesStyle = subtitlesStyle;
    }

    public boolean isBackgrounded() {
        return backgrounded;
    }

    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
    }

    // ------------------------------------------------------------------------------------------
    // Audio focus, ads, analytics

    public AudioFocusCallback getAudioFocusCallback() {
        return audioFocusCallback;
    }

    public void setAudioFocusCallback(AudioFocusCallback audioFocusCallback) {
        this.audioFocusCallback = audioFocusCallback;
    }

    /** Plays without requesting audio focus (e.g. a controller prepared in the background). */
    public void disableAudioFocus() {
        audioFocusDisabled = true;
        // Applied to the current player at once; createPlayer applies the same flag to later
        // players.
        applyAudioAttributes();
    }

    /** Handles audio focus again as the content's audio attributes say. */
    public void resetAudioFocus() {
        audioFocusDisabled = false;
        applyAudioAttributes();
    }

    private void applyAudioAttributes() {
        if (player == null) {
            return;
        }
        // The same rule createPlayer uses: the config's attributes or the SDK default, with focus
        // only if the attributes handle it and it is not disabled.
        AudioAttributes attributes = playerConfig != null && playerConfig.audioAttributes != null ? playerConfig.audioAttributes : SdkConsts.DEFAULT_AUDIO_ATTRIBUTES;
        boolean handleFocus = attributes.handlesAudioFocus() && !audioFocusDisabled;
        player.setAudioAttributes(attributes.toExoAudioAttributes(), handleFocus);
    }

    public AdInterface getAdInterface() {
        return adInterface;
    }

    public AdLoader getAdLoader() {
        return adLoader;
    }

    public void setAdLoader(AdLoader adLoader) {
        this.adLoader = adLoader;
    }

    public AnalyticsSession getAnalyticsSession() {
        return analyticsSession;
    }

    public void setAnalyticsSession(AnalyticsSession analyticsSession) {
        this.analyticsSession = analyticsSession;
        if (analyticsSession != null) {
            // The session's enabled state follows the controller's flag; it starts only at the
            // next open.
            analyticsSession.setEnabled(!disableAnalytics);
        }
    }

    /** Enables the analytics session (if any) for the given item, before it is opened. */
    public void prepareAnalyticsSession(PlayerConfig config) {
        if (analyticsSession != null) {
            AnalyticsMetaData metaData = config != null ? config.analyticsMetaData : null;
            // Analytics runs unless disabled on the controller or the item's meta data says not to
            // collect; no meta data means collect.
            analyticsSession.setEnabled(!disableAnalytics && (metaData == null || metaData.shouldCollectAnalytics));
        }
    }

    public AnalyticsMetaData getAnalyticsMetaData() {
        return playerConfig != null ? playerConfig.analyticsMetaData : null;
    }

    public void setDisableAnalytics(boolean disableAnalytics) {
        this.disableAnalytics = disableAnalytics;
        // The current session follows the new flag at once.
        if (analyticsSession != null) {
            analyticsSession.setEnabled(!disableAnalytics);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Listeners

    public PlayerListeners getPlayerListeners() {
        return playerListeners;
    }

    public void addPlayerListener(PlayerListener listener) {
        playerListeners.addListener(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        playerListeners.removeListener(listener);
    }

    /** Moves the player listeners of this controller to another one (playlists switching controllers). */
    public void movePlayerListeners(PlayerController target) {
        for (PlayerListener listener : playerListeners.getPlayerListeners()) {
            // Each listener is added to the target before it is removed here.
            target.addPlayerListener(listener);
            removePlayerListener(listener);
        }
    }

    public void addStreamingEventListener(StreamingEventListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeStreamingEventListener(StreamingEventListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addTimelineListener(TimelineListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeTimelineListener(TimelineListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addTimelineChangedListener(TimelineChangedListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeTimelineChangedListener(TimelineChangedListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addPeriodChangedListener(PeriodChangedListener listener) {
        playerListeners.addListener(listener);
    }

    public void removePeriodChangedListener(PeriodChangedListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addDrmEventListener(DrmEventListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeDrmEventListener(DrmEventListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addMetadataListener(MetadataListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeMetadataListener(MetadataListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addCustomDashEventListener(CustomDashEventListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeCustomDashEventListener(CustomDashEventListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addDashEventStreamListener(DashEventStreamListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeDashEventStreamListener(DashEventStreamListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addPlayerControllerListener(PlayerControllerListener listener) {
        playerListeners.addListener(listener);
    }

    public void removePlayerControllerListener(PlayerControllerListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addAdListener(AdInterface.Listener listener) {
        playerListeners.addListener(listener);
    }

    public void removeAdListener(AdInterface.Listener listener) {
        playerListeners.removeListener(listener);
    }

    public void addTrackSelectionListener(TrackSelectionListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeTrackSelectionListener(TrackSelectionListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addFormatChangeListener(FormatChangeListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeFormatChangeListener(FormatChangeListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addLoadControlListener(LoadControlListener listener) {
        // The listener is registered for events, remembered for load controls of later players,
        // and attached to the current load control if there is one; null is not remembered.
        playerListeners.addListener(listener);
        if (listener != null && !loadControlListeners.contains(listener)) {
            loadControlListeners.add(listener);
        }
        if (loadControl != null) {
            loadControl.addListener(listener);
        }
    }

    public void removeLoadControlListener(LoadControlListener listener) {
        playerListeners.removeListener(listener);
        // Removed from all three places it was added to.
        loadControlListeners.remove(listener);
        if (loadControl != null) {
            loadControl.removeListener(listener);
        }
    }

    public void addTransferListener(TransferListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeTransferListener(TransferListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addVideoRendererListener(VideoRendererListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeVideoRendererListener(VideoRendererListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addAudioRendererListener(AudioRendererListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeAudioRendererListener(AudioRendererListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addCatchupListener(CatchupListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeCatchupListener(CatchupListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addHttpListener(HttpListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeHttpListener(HttpListener listener) {
        playerListeners.removeListener(listener);
    }

    // ------------------------------------------------------------------------------------------
    // Player events

    private void setState(State newState) {
        // Listeners and analytics hear only real changes, always the same state.
        if (state != newState) {
            state = newState;
            playerListeners.fireStateChanged(newState);
            if (analyticsSession != null) {
                analyticsSession.reportPlayerState(newState);
            }
        }
    }

    private void updateState() {
        if (player == null) {
            setState(State.Idle);
            return;
        }
        switch (player.getPlaybackState()) {
            case Player.STATE_IDLE:
                // Idle while prepared and without an error still counts as Preparing; idle with an
                // error or before preparation is Idle.
                setState(prepared && player.getPlayerError() == null ? State.Preparing : State.Idle);
                break;
            case Player.STATE_BUFFERING:
                // Buffering during the first load keeps Preparing; later buffering is reported as
                // Buffering.
                setState(state == State.Preparing ? State.Preparing : State.Buffering);
                break;
            case Player.STATE_READY:
                // Ready maps to Playing or Pausing by playWhenReady.
                setState(player.getPlayWhenReady() ? State.Playing : State.Pausing);
                break;
            case Player.STATE_ENDED:
                setState(State.Finished);
                break;
            default:
                break;
        }
    }

    private void updatePosition() {
        // The pending run is cancelled so event-triggered polls do not start a second chain.
        mainHandler.removeCallbacks(positionUpdater);
        if (player == null) {
            return;
        }
        long durationUs = getDuration();
        // A change is recorded in any case but fired only when the duration is known.
        if (durationUs != lastDurationUs) {
            lastDurationUs = durationUs;
            if (durationUs != C.TIME_UNSET) {
                playerListeners.fireDurationChanged(durationUs);
            }
        }
        long startUs = getSeekRangeStartUs();
        long endUs = getSeekRangeEndUs();
        if (startUs != lastSeekRangeStartUs || endUs != lastSeekRangeEndUs) {
            lastSeekRangeStartUs = startUs;
            lastSeekRangeEndUs = endUs;
            // The range start is always 0, so the first poll fires because it differs from
            // C.TIME_UNSET.
            playerListeners.fireSeekRangeChanged(startUs, endUs);
        }
        // Positions are fired only while a content is playing, paused or buffering.
        if (state == State.Playing || state == State.Pausing || state == State.Buffering) {
            playerListeners.firePlaybackPositionChanged(getPosition());
        }
        // Fully buffered means the buffered position reached the duration, both in ms; it fires
        // once per content.
        if (!fullyBufferedReported && durationUs != C.TIME_UNSET && player.getBufferedPosition() >= player.getDuration()) {
            fullyBufferedReported = true;
            playerListeners.fireOnFullyBuffered();
        }
        // Polling stops when the player ends or idles; the next state change calls updatePosition
        // and starts it again.
        if (player.getPlaybackState() != Player.STATE_ENDED && player.getPlaybackState() != Player.STATE_IDLE) {
            mainHandler.postDelayed(positionUpdater, POSITION_UPDATE_INTERVAL_MS);
        }
    }

    protected void onTimelineChangedInternal(Timeline timeline, int reason) {
        // The manager is updated first so the SDK timeline fired next is current; listeners get
        // both ExoPlayer's timeline with its manifest and the SDK timeline.
        timelineManager.onExoTimelineChanged(timeline);
        Object manifest = player != null ? player.getCurrentManifest() : null;
        playerListeners.fireTimelineChanged(timeline, manifest);
        playerListeners.fireTimelineChanged(timelineManager.getPrestoTimeline());
        // The default position is applied once per content, on the first non-empty timeline;
        // C.TIME_UNSET keeps the player's own position.
        if (!defaultPositionApplied && !timeline.isEmpty() && player != null) {
            defaultPositionApplied = true;
            long defaultPositionUs = timelineManager.getDefaultPosition(timeline);
            if (defaultPositionUs != C.TIME_UNSET) {
                player.seekTo(C.usToMs(defaultPositionUs));
            }
        }
        updatePosition();
    }

    protected void onPositionDiscontinuityInternal(int reason) {
        // After an automatic transition listeners get ExoPlayer's period, with ids and uid, and
        // then the SDK timeline's period when the index lies within it.
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION && player != null && !player.getCurrentTimeline().isEmpty()) {
            Timeline.Period period = player.getCurrentTimeline().getPeriod(player.getCurrentPeriodIndex(), new Timeline.Period(), true);
            playerListeners.firePeriodChanged(period);
            com.branovex.android.player.models.Timeline timeline = timelineManager.getPrestoTimeline();
            if (player.getCurrentPeriodIndex() < timeline.getPeriodCount()) {
                playerListeners.firePeriodChanged(timeline.getPeriod(player.getCurrentPeriodIndex()));
            }
        }
        // Seek and seek adjustment discontinuities end the seek that setPosition started.
        if (reason == Player.DISCONTINUITY_REASON_SEEK || reason == Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT) {
            seeking = false;
            playerListeners.fireSeekCompleted();
        }
        updatePosition();
    }

    protected void onPlayerStateChangedInternal(boolean playWhenReady, int playbackState) {
        // The state is recomputed from the player itself, then positions are polled.
        updateState();
        updatePosition();
    }

    private BranovexPlayerException toPlayerException(ExoPlaybackException error) {
        int type;
        String message;
        switch (error.type) {
            // Source errors are told apart by the source exception, falling back to a general
            // loading error type.
            case ExoPlaybackException.TYPE_SOURCE:
                IOException source = error.getSourceException();
                if (source instanceof com.google.android.exoplayer2.source.BehindLiveWindowException) {
                    type = 22;
                    message = "Behind live window";
                } else if (source instanceof com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException) {
                    type = 24;
                    message = "Error while downloading data";
                } else if (source instanceof com.google.android.exoplayer2.ParserException) {
                    type = 30;
                    message = "Error while parsing the content";
                } else {
                    type = 11;
                    message = "Error while loading the content";
                }
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                // Renderer errors whose format is audio get one type; video, text or an unknown
                // format get another.
                type = error.rendererFormat != null && com.google.android.exoplayer2.util.MimeTypes.isAudio(error.rendererFormat.sampleMimeType) ? 2 : 5;
                message = "Renderer error";
                break;
            default:
                type = 11;
                message = "Playback error";
                break;
        }
        // Every mapped error gets the same first code, with ExoPlayer's message appended.
        return new BranovexPlayerException(2, type, message + ": " + error.getMessage(), error);
    }

    /**
     * One object receives both Player.Listener and AnalyticsListener callbacks, all on the main
     * looper the player was built with.
     */
    private final class PlayerEventHandler implements Player.Listener, AnalyticsListener {
        // Player.Listener

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // playWhenReady is read from the player since this callback does not carry it.
            onPlayerStateChangedInternal(player != null && player.getPlayWhenReady(), playbackState);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            // Pauses caused by audio focus loss are passed to the app's callback as a permanent
            // loss.
            if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS && audioFocusCallback != null) {
                audioFocusCallback.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS);
            }
            onPlayerStateChangedInternal(playWhenReady, player != null ? player.getPlaybackState() : Player.STATE_IDLE);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int reason) {
            if (audioFocusCallback != null) {
                // A transient focus loss is reported as such; any other reason, including none, is
                // reported as focus gain.
                audioFocusCallback.onAudioFocusChange(reason == Player.PLAYBACK_SUPPRESSION_REASON_TRANSIENT_AUDIO_FOCUS_LOSS
                        ? android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT : android.media.AudioManager.AUDIOFOCUS_GAIN);
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            onTimelineChangedInternal(timeline, reason);
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            onPositionDiscontinuityInternal(reason);
        }


        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Idle is set before fail, so listeners see Idle before the error and before any
            // alternative opens.
            setState(State.Idle);
            fail(toPlayerException(error));
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            playerListeners.fireVideoSizeChanged(videoSize.width, videoSize.height, videoSize.pixelWidthHeightRatio);
        }

        @Override
        public void onMetadata(Metadata metadata) {
            List<Metadata.Entry> entries = new ArrayList<>();
            for (int i = 0; i < metadata.length(); i++) {
                Metadata.Entry entry = metadata.get(i);
                entries.add(entry);
                // Event messages also fire as DASH cue starts; then all entries go out as one
                // list.
                if (entry instanceof EventMessage) {
                    playerListeners.fireDashCueStartEvent((EventMessage) entry);
                }
            }
            playerListeners.fireMetadata(entries);
        }

        // AnalyticsListener

        @Override
        public void onVideoEnabled(EventTime eventTime, DecoderCounters counters) {
            playerListeners.fireVideoEnabled(counters);
        }

        @Override
        public void onVideoDisabled(EventTime eventTime, DecoderCounters counters) {
            playerListeners.fireVideoDisabled(counters);
        }

        @Override
        public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            playerListeners.fireVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }

        @Override
        public void onVideoInputFormatChanged(EventTime eventTime, Format format, @Nullable com.google.android.exoplayer2.decoder.DecoderReuseEvaluation evaluation) {
            if (trackSelector != null) {
                // The selector learns the input format before the listeners do.
                trackSelector.onInputVideoFormatChanged(format);
            }
            playerListeners.fireOnVideoInputFormatChanged(format);
        }

        @Override
        public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
            playerListeners.fireDroppedFrames(droppedFrames, elapsedMs);
        }

        @Override
        public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
            // Outputs that are not a Surface are reported as null.
            playerListeners.fireRenderedFirstFrame(output instanceof Surface ? (Surface) output : null);
        }

        @Override
        public void onAudioEnabled(EventTime eventTime, DecoderCounters counters) {
            playerListeners.fireAudioEnabled(counters);
        }

        @Override
        public void onAudioDisabled(EventTime eventTime, DecoderCounters counters) {
            playerListeners.fireAudioDisabled(counters);
        }

        @Override
        public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            playerListeners.fireAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }

        @Override
        public void onAudioInputFormatChanged(EventTime eventTime, Format format, @Nullable com.google.android.exoplayer2.decoder.DecoderReuseEvaluation evaluation) {
            playerListeners.fireOnAudioInputFormatChanged(format);
        }

        @Override
        public void onAudioSessionIdChanged(EventTime eventTime, int audioSessionId) {
            playerListeners.fireAudioSessionId(audioSessionId);
        }

        @Override
        public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
            playerListeners.fireAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
        }

        @Override
        public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData data) {
            // Loads without a track format carry nothing to report.
            if (data.trackFormat == null) {
                return;
            }
            long mediaTimeMs = data.mediaStartTimeMs;
            // Video tracks, and default-type tracks with a width (muxed content), are handled as
            // video.
            if (data.trackType == C.TRACK_TYPE_VIDEO || (data.trackType == C.TRACK_TYPE_DEFAULT && data.trackFormat.width > 0)) {
                // Stored before getVideoQuality, so adaptive matching uses this new format.
                videoFormat = data.trackFormat;
                if (trackSelector != null) {
                    trackSelector.onDownstreamVideoFormatChanged(data.trackFormat);
                }
                VideoTrackQuality quality = getVideoQuality();
                playerListeners.fireVideoFormatChanged(data.trackFormat, data.trackSelectionReason, mediaTimeMs, quality);
                // The quality event needs the quality's index in videoQualities, e.g. the third
                // quality gives 2; unmatched formats skip it.
                int index = quality != null ? videoQualities.indexOf(quality) : -1;
                if (index >= 0) {
                    playerListeners.fireVideoQualityChanged(PlayerController.this, index, data.trackSelectionReason,
                            data.trackFormat.width + "x" + data.trackFormat.height, getBufferSizeTime(), getBitrateEstimate());
                }
            } else if (data.trackType == C.TRACK_TYPE_AUDIO) {
                playerListeners.fireAudioFormatChanged(data.trackFormat, data.trackSelectionReason, mediaTimeMs);
            } else if (data.trackType == C.TRACK_TYPE_TEXT) {
                playerListeners.fireSubtitleFormatChanged(data.trackFormat, data.trackSelectionReason, mediaTimeMs);
            }
        }

    }

    /** Adverts of this controller: none plays unless an {@link AdLoader} schedules them. */
    private final class ControllerAdInterface implements AdInterface {
        private Ad currentAd;

        @Override
        public boolean isPlaying() {
            return currentAd != null;
        }

        @Override
        public Ad getCurrentAd() {
            return currentAd;
        }

        @Override
        public void skipAd() {
            // Only a skippable current ad is cleared and reported as skipped.
            if (currentAd != null && currentAd.skippable) {
                currentAd = null;
                playerListeners.fireOnAdSkipped();
            }
        }
    }
}
