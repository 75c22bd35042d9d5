/*
 * Keeps one list of listeners for each kind of player event and passes each reported event to
 * every listener in the matching list. Callers register and unregister through the overloaded
 * addListener and removeListener methods, and playback code reports events through the fire
 * methods, which walk the matching list in registration order. Delivery takes one of three routes:
 * directly on the calling thread, always posted to the main Handler, or run inline when already on
 * that Handler's looper thread and posted otherwise. Apart from the lists, the only shared state
 * is a flag that pairs connectivity-lost and connectivity-gained reports. clear() empties the
 * lists and reset() clears the flag.
 */
package com.branovex.android.player;

import android.os.Handler;
import android.view.Surface;

import com.branovex.analytics.Crashlog;
import com.branovex.android.PlayerSDK;
import com.branovex.android.adverts.Ad;
import com.branovex.android.adverts.AdInterface;
import com.branovex.android.drm.DrmEventListener;
import com.branovex.android.network.HttpListener;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every list is a CopyOnWriteArrayList, so each fire loop walks a snapshot taken when the loop
 * starts. A listener that adds or removes listeners from inside its callback changes later
 * deliveries but not the one in progress, and no ConcurrentModificationException can arise.
 */
@SuppressWarnings({"UnnecessaryInnerClass", "WeakerAccess"})
public class PlayerListeners {
    private static final String TAG = "PlayerListeners";
    // Receives errors, fatal errors, state, seek, video size, seek range, playback position,
    // display, duration, speed, model, key status and fully-buffered events, plus the connectivity
    // reports sent through fireError. Removing the last one makes both connectivity report methods
    // return early.
    private final List<PlayerListener> playerListeners;
    private final List<StreamingEventListener> streamingEventListeners;
    private final List<TimelineListener> timelineListeners;
    private final List<DrmEventListener> drmEventListeners;
    private final List<MetadataListener> metadataListeners;
    private final List<CustomDashEventListener> customDashEventListeners;
    private final List<DashEventStreamListener> dashEventStreamListeners;
    private final List<PlayerControllerListener> playerControllerListeners;
    private final List<AdInterface.Listener> adsListeners;
    private final List<TrackSelectionListener> trackSelectionListeners;
    private final List<FormatChangeListener> formatChangeListeners;
    private final List<LoadControlListener> loadControlListeners;
    private final List<TransferListener> transferListeners;
    private final List<VideoRendererListener> videoRendererListeners;
    private final List<AudioRendererListener> audioRendererListeners;
    private final List<CatchupListener> catchupListeners;
    private final List<HttpListener> httpListeners;
    private final List<TimelineChangedListener> timelineChangedListeners;
    private final List<PeriodChangedListener> periodChangedListeners;
    // Its looper's thread is treated as the main thread. Posted runnables run there, and comparing
    // that thread with Thread.currentThread() decides between inline and posted delivery.
    private final Handler mainHandler;
    // True from the time a connectivity loss is reported until a matching gain is reported or
    // reset() runs. Inside the two report methods it is read and written only on the main looper
    // thread.
    private boolean connectivityLostReported;

    // Every list starts empty. Any fire method that posts or checks the current thread
    // dereferences mainHandler, so it has to be non-null for those methods to work.
    PlayerListeners(Handler mainHandler) {
        this.mainHandler = mainHandler;
        playerListeners = new CopyOnWriteArrayList<>();
        streamingEventListeners = new CopyOnWriteArrayList<>();
        timelineListeners = new CopyOnWriteArrayList<>();
        drmEventListeners = new CopyOnWriteArrayList<>();
        metadataListeners = new CopyOnWriteArrayList<>();
        customDashEventListeners = new CopyOnWriteArrayList<>();
        dashEventStreamListeners = new CopyOnWriteArrayList<>();
        playerControllerListeners = new CopyOnWriteArrayList<>();
        adsListeners = new CopyOnWriteArrayList<>();
        trackSelectionListeners = new CopyOnWriteArrayList<>();
        formatChangeListeners = new CopyOnWriteArrayList<>();
        loadControlListeners = new CopyOnWriteArrayList<>();
        transferListeners = new CopyOnWriteArrayList<>();
        videoRendererListeners = new CopyOnWriteArrayList<>();
        audioRendererListeners = new CopyOnWriteArrayList<>();
        catchupListeners = new CopyOnWriteArrayList<>();
        httpListeners = new CopyOnWriteArrayList<>();
        timelineChangedListeners = new CopyOnWriteArrayList<>();
        periodChangedListeners = new CopyOnWriteArrayList<>();
    }

    // Rule shared by every addListener overload: a null listener throws NullPointerException, and
    // a listener already present by equals() is ignored. Registering the same object twice
    // therefore still gives one callback per event.
    void addListener(DrmEventListener listener) {
        if (listener != null) {
            if (!drmEventListeners.contains(listener)) {
                drmEventListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Track selection listeners receive video quality, video track, audio track and subtitle track
    // changes. Only the quality callback is held back while an ad is playing.
    void addListener(TrackSelectionListener listener) {
        if (listener != null) {
            if (!trackSelectionListeners.contains(listener)) {
                trackSelectionListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Format change listeners receive video, audio and subtitle format changes. All three are
    // posted to the main Handler, even when fired from the main thread.
    void addListener(FormatChangeListener listener) {
        if (listener != null) {
            if (!formatChangeListeners.contains(listener)) {
                formatChangeListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Load control listeners receive only loading changes, which are always posted to the main
    // Handler.
    void addListener(LoadControlListener listener) {
        if (listener != null) {
            if (!loadControlListeners.contains(listener)) {
                loadControlListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // This list is the one read by the error, state, seek and connectivity paths. Adding a first
    // listener here is what allows the connectivity report methods to do anything.
    void addListener(PlayerListener listener) {
        if (listener != null) {
            if (!playerListeners.contains(listener)) {
                playerListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Video renderer listeners receive dropped frames, decoder initialisation, enable, disable,
    // first rendered frame and input format events. Each is delivered inline on the main thread or
    // posted from other threads.
    void addListener(VideoRendererListener listener) {
        if (listener != null) {
            if (!videoRendererListeners.contains(listener)) {
                videoRendererListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Audio renderer listeners receive decoder initialisation, enable, disable, input format,
    // session id, sink underrun and the two timestamp mismatch events.
    void addListener(AudioRendererListener listener) {
        if (listener != null) {
            if (!audioRendererListeners.contains(listener)) {
                audioRendererListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Catchup listeners receive catchup start with its speed, catchup end and catchup seeks.
    void addListener(CatchupListener listener) {
        if (listener != null) {
            if (!catchupListeners.contains(listener)) {
                catchupListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // HTTP listeners receive only redirect events from fireOnHttpRedirect.
    void addListener(HttpListener listener) {
        if (listener != null) {
            if (!httpListeners.contains(listener)) {
                httpListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // This list serves the overload of fireTimelineChanged that takes the player's own
    // models.Timeline. The ExoPlayer Timeline overload goes to timelineListeners instead.
    void addListener(TimelineChangedListener listener) {
        if (listener != null) {
            if (!timelineChangedListeners.contains(listener)) {
                timelineChangedListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // This list serves the overload of firePeriodChanged that takes a models.Timeline.Period.
    // ExoPlayer periods go to timelineListeners.
    void addListener(PeriodChangedListener listener) {
        if (listener != null) {
            if (!periodChangedListeners.contains(listener)) {
                periodChangedListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }


    // Rule shared by every removeListener overload: a null listener throws NullPointerException,
    // and removing a listener that was never added does nothing. A listener removed on one thread
    // can still receive one call from a loop already walking the older snapshot on another thread.
    void removeListener(AudioRendererListener listener) {
        if (listener != null) {
            audioRendererListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    void removeListener(VideoRendererListener listener) {
        if (listener != null) {
            videoRendererListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    void removeListener(DrmEventListener listener) {
        if (listener != null) {
            drmEventListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Once the last player listener is gone, events already posted to the main Handler find an
    // empty list when they run and reach no one.
    void removeListener(PlayerListener listener) {
        if (listener != null) {
            playerListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    void removeListener(TrackSelectionListener listener) {
        if (listener != null) {
            trackSelectionListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    void removeListener(FormatChangeListener listener) {
        if (listener != null) {
            formatChangeListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    void removeListener(LoadControlListener listener) {
        if (listener != null) {
            loadControlListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Streaming event listeners receive load started, completed, canceled and error events and
    // upstream discards. All are delivered inline on the main thread or posted from other threads.
    void addListener(StreamingEventListener listener) {
        if (listener != null) {
            if (!streamingEventListeners.contains(listener)) {
                streamingEventListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Timeline listeners receive ExoPlayer Timeline changes together with their manifest, and
    // ExoPlayer period changes.
    void addListener(TimelineListener listener) {
        if (listener != null) {
            if (!timelineListeners.contains(listener)) {
                timelineListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Removing a controller listener from another thread while a destroy or release loop is
    // running does not stop that loop from calling it.
    void removeListener(PlayerControllerListener listener) {
        if (listener != null) {
            playerControllerListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Controller listeners receive onDestroy and onRelease with the controller instance passed in.
    void addListener(PlayerControllerListener listener) {
        if (listener != null) {
            if (!playerControllerListeners.contains(listener)) {
                playerControllerListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Takes effect for the next transfer callback. A transfer loop that is already running on the
    // loading thread still uses its snapshot.
    void removeListener(TransferListener listener) {
        if (listener != null) {
            transferListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Transfer listeners are called on whatever thread calls the transfer fire methods. The main
    // Handler is never involved for them.
    void addListener(TransferListener listener) {
        if (listener != null) {
            if (!transferListeners.contains(listener)) {
                transferListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Declared public, like the other ad, DASH event and license methods, so code outside this
    // package can call it.
    public void removeListener(AdInterface.Listener listener) {
        if (listener != null) {
            adsListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Ad listeners receive will-start, started, completed, error, skipped and playback position
    // events. Each is delivered inline on the main thread or posted from other threads.
    public void addListener(AdInterface.Listener listener) {
        if (listener != null) {
            if (!adsListeners.contains(listener)) {
                adsListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Metadata events already posted but not yet run read the list at run time, so after this call
    // they skip the removed listener.
    void removeListener(MetadataListener listener) {
        if (listener != null) {
            metadataListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Metadata listeners receive the list of metadata entries passed to fireMetadata.
    void addListener(MetadataListener listener) {
        if (listener != null) {
            if (!metadataListeners.contains(listener)) {
                metadataListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // After removal, pending posted load events no longer reach this listener, because they read
    // the list only when they run.
    void removeListener(StreamingEventListener listener) {
        if (listener != null) {
            streamingEventListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Stops both the ExoPlayer timeline callbacks and the ExoPlayer period callbacks for this
    // listener, since both come from the same list.
    void removeListener(TimelineListener listener) {
        if (listener != null) {
            timelineListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Pending catchup events posted earlier from other threads will skip this listener once it is
    // removed.
    void removeListener(CatchupListener listener) {
        if (listener != null) {
            catchupListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Removes the listener from redirect notifications only.
    void removeListener(HttpListener listener) {
        if (listener != null) {
            httpListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Affects only models.Timeline notifications. A listener registered through the
    // TimelineListener overload is not touched.
    void removeListener(TimelineChangedListener listener) {
        if (listener != null) {
            timelineChangedListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Affects only models.Timeline.Period notifications.
    void removeListener(PeriodChangedListener listener) {
        if (listener != null) {
            periodChangedListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Custom DASH event listeners receive each CustomEvent passed to fireCustomDashEvent.
    public void addListener(CustomDashEventListener listener) {
        if (listener != null) {
            if (!customDashEventListeners.contains(listener)) {
                customDashEventListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // DASH event stream listeners receive both cue start and cue end for an EventMessage.
    public void addListener(DashEventStreamListener listener) {
        if (listener != null) {
            if (!dashEventStreamListeners.contains(listener)) {
                dashEventStreamListeners.add(listener);
            }
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Events already posted to the main Handler and not yet run will skip this listener.
    public void removeListener(CustomDashEventListener listener) {
        if (listener != null) {
            customDashEventListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Stops both cue start and cue end notifications for this listener.
    public void removeListener(DashEventStreamListener listener) {
        if (listener != null) {
            dashEventStreamListeners.remove(listener);
        } else {
            throw new NullPointerException("NULL listener not permitted");
        }
    }

    // Delivers directly on the caller's thread and, unlike fireError, neither logs the error nor
    // sends it to Crashlog. With no player listeners it returns before the null check, so a null
    // error is warned about only when someone is listening.
    public void fireFatalErrorOccurred(BranovexPlayerException error) {
        if (playerListeners.isEmpty()) {
            return;
        }
        if (error != null) {
            for (final PlayerListener listener : playerListeners) {
                listener.onFatalErrorOccurred(error);
            }
        } else {
            Log.w(TAG, "Unable to delegate NULL error");
        }
    }

    // Logging and crash reporting come before the listener check, so they happen even with no
    // listeners. A null error skips them and is warned about only when listeners exist. onError is
    // called directly on the caller's thread.
    public void fireError(BranovexPlayerException error) {
        if (error != null) {
            error.log();
            // A negative CRASHLOG_AUTO_REPORT turns automatic reporting off. Otherwise an error is
            // reported when its severity is at or below the threshold: with a threshold of 2,
            // severities 1 and 2 are reported and 3 is not.
            if (PlayerSDK.CRASHLOG_AUTO_REPORT >= 0) {
                if (PlayerSDK.CRASHLOG_AUTO_REPORT >= error.getSeverity()) {
                    Crashlog.report(error);
                }
            }
        }
        if (playerListeners.isEmpty()) {
            return;
        }
        if (error != null) {
            for (final PlayerListener listener : playerListeners) {
                listener.onError(error);
            }
        } else {
            Log.w(TAG, "Unable to delegate NULL error");
        }
    }

    // Always posts, even when called on the main thread, so listeners see the new state only after
    // the current main-thread message finishes. A synchronous event fired later in that same
    // message, such as fireSeekTo, can therefore reach listeners before this state change.
    void fireStateChanged(final PlayerController.State state) {
        if (playerListeners.isEmpty()) {
            return;
        }
        // The runnable reads playerListeners when it runs, not when it is posted. Listeners added
        // or removed in between, or a clear(), decide who hears the event.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final PlayerListener listener : playerListeners) {
                    listener.onStateChanged(state);
                }
            }
        });
    }

    // Delivered directly on the caller's thread, with the position passed through unchanged.
    void fireSeekTo(long positionMs) {
        if (playerListeners.isEmpty()) {
            return;
        }
        for (final PlayerListener listener : playerListeners) {
            listener.onSeekTo(positionMs);
        }
    }

    // Synchronous like fireSeekTo, so listeners that touch views need the caller to be on the main
    // thread.
    void fireSeekCompleted() {
        if (playerListeners.isEmpty()) {
            return;
        }
        for (final PlayerListener listener : playerListeners) {
            listener.onSeekCompleted();
        }
    }

    // The Crashlog entry is written before the listener check, so it is kept up to date even with
    // no listeners. For example, width 1920 and height 1080 store the text 1920x1080. The pixel
    // ratio is passed to listeners but not recorded.
    void fireVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        Crashlog.set("CL-Playback-Video", width + "x" + height);
        if (playerListeners.isEmpty()) {
            return;
        }
        for (final PlayerListener listener : playerListeners) {
            listener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
        }
    }

    // Delivered directly on the caller's thread. The window start and duration pass through
    // without conversion.
    void fireSeekRangeChanged(long windowStartMs, long windowDurationMs) {
        if (playerListeners.isEmpty()) {
            return;
        }
        for (final PlayerListener listener : playerListeners) {
            listener.onSeekRangeChanged(windowStartMs, windowDurationMs);
        }
    }

    // The Crashlog position is written on every call, listeners or not, so a crash report carries
    // the last position seen. Listener delivery is always posted.
    void firePlaybackPositionChanged(final long playbackPositionMs) {
        Crashlog.set("CL-Playback-PositionMS", playbackPositionMs);
        if (playerListeners.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final PlayerListener listener : playerListeners) {
                    listener.onPlaybackPositionChanged(playbackPositionMs);
                }
            }
        });
    }

    // Both values are captured by the posted runnable and delivered together on the main thread.
    void fireDisplayChanged(final DisplayInfo displayInfo, final boolean canPlay) {
        if (playerListeners.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final PlayerListener listener : playerListeners) {
                    listener.onDisplayChanged(displayInfo, canPlay);
                }
            }
        });
    }

    // Posted to the main thread. The value reaches listeners in the same unit it was given, with
    // no conversion.
    void fireDurationChanged(final long durationUs) {
        if (playerListeners.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final PlayerListener listener : playerListeners) {
                    listener.onDurationChanged(durationUs);
                }
            }
        });
    }

    // Posted to the main thread with the speed value unchanged.
    void fireSpeedChanged(final float speed) {
        if (playerListeners.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final PlayerListener listener : playerListeners) {
                    listener.onSpeedChanged(speed);
                }
            }
        });
    }

    // Posted to the main thread. The event carries no data, so listeners must ask the player for
    // the new model themselves.
    void firePlayerModelChanged() {
        if (playerListeners.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final PlayerListener listener : playerListeners) {
                    listener.onPlayerModelChanged();
                }
            }
        });
    }

    // Calls onVideoKeyStatusChanged on each player listener. The list object reaches the posted
    // runnable without being copied, so listeners see any changes the caller makes to it before
    // the runnable runs.
    void fireTrackKeyStatusChanged(final List<VideoTrackQuality> currentTracks) {
        if (playerListeners.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final PlayerListener listener : playerListeners) {
                    listener.onVideoKeyStatusChanged(currentTracks);
                }
            }
        });
    }

    // format must be non-null, because its bitrate is read for Crashlog before the listener check.
    // That record is written even when no one listens. Listener delivery is always posted.
    void fireVideoFormatChanged(final Format format, final int trackSelectionReason, final long mediaTimeMs, final VideoTrackQuality quality) {
        Crashlog.set("CL-Playback-Video-Bitrate", format.bitrate);
        if (formatChangeListeners.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final FormatChangeListener listener : formatChangeListeners) {
                    listener.onVideoFormatChange(format, trackSelectionReason, mediaTimeMs, quality);
                }
            }
        });
    }

    // Same as the video path: reading the bitrate first requires a non-null format and updates
    // Crashlog whether or not listeners exist.
    void fireAudioFormatChanged(final Format format, final int trackSelectionReason, final long mediaTimeMs) {
        Crashlog.set("CL-Playback-Audio-Bitrate", format.bitrate);
        if (formatChangeListeners.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final FormatChangeListener listener : formatChangeListeners) {
                    listener.onAudioFormatChange(format, trackSelectionReason, mediaTimeMs);
                }
            }
        });
    }

    // Unlike video and audio, nothing is recorded to Crashlog and the format is not read here, so
    // a null format goes to the listeners unchanged.
    void fireSubtitleFormatChanged(final Format format, final int trackSelectionReason, final long mediaTimeMs) {
        if (formatChangeListeners.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final FormatChangeListener listener : formatChangeListeners) {
                    listener.onSubtitleFormatChange(format, trackSelectionReason, mediaTimeMs);
                }
            }
        });
    }

    // Always posted, with the six values passed to listeners in the same order they arrive.
    void fireLoadingChanged(final boolean isLoading, final long bufferedDurationUs, final long audioBufferedDurationUs, final long videoBufferedDurationUs, final boolean aboveTimeMarks, final float bufferLoad) {
        if (loadControlListeners.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final LoadControlListener listener : loadControlListeners) {
                    listener.onLoadingChanged(isLoading, bufferedDurationUs, audioBufferedDurationUs, videoBufferedDurationUs, aboveTimeMarks, bufferLoad);
                }
            }
        });
    }

    // The listener call passes dataType before trackType, and puts bytesLoaded after
    // elapsedRealtimeMs rather than where it sits in this method's parameters. Anyone changing
    // either signature has to keep this mapping in step.
    void fireDownloadCompleted(final DataSpec dataSpec, final int trackType, final int dataType, final long bytesLoaded, final int trackSelectionReason, final Format trackFormat, final long rangeStartMs, final long rangeEndMs, final long elapsedRealtimeMs, final long loadDurationMs, final int retryCount, final int maxRetryCount, final Map<String, List<String>> headers) {
        if (streamingEventListeners.isEmpty()) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (final StreamingEventListener listener : streamingEventListeners) {
                    listener.onLoadCompleted(dataSpec, dataType, trackType, trackSelectionReason, trackFormat, rangeStartMs, rangeEndMs, elapsedRealtimeMs, bytesLoaded, loadDurationMs, retryCount, maxRetryCount, headers);
                }
            }
        };
        // When already on the Handler's looper thread the loop runs immediately, otherwise it is
        // posted, so listeners always run on that thread. Inline delivery means a main-thread
        // caller returns only after every listener has run.
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(run);
        } else {
            run.run();
        }
    }

    // As in the other load events, dataType is passed before trackType. There are no byte count or
    // timing values because the load has only just started.
    void fireDownloadStarted(final DataSpec dataSpec, final int trackType, final int dataType, final int trackSelectionReason, final Format trackFormat, final long rangeStartMs, final long rangeEndMs, final int retryCount, final int maxRetryCount, final Map<String, List<String>> headers) {
        if (streamingEventListeners.isEmpty()) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (final StreamingEventListener listener : streamingEventListeners) {
                    listener.onLoadStarted(dataSpec, dataType, trackType, trackSelectionReason, trackFormat, rangeStartMs, rangeEndMs, retryCount, maxRetryCount, headers);
                }
            }
        };
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(run);
        } else {
            run.run();
        }
    }

    // Uses the same argument mapping as fireDownloadCompleted, with dataType and trackType swapped
    // and bytesLoaded moved after elapsedRealtimeMs.
    void fireDownloadCanceled(final DataSpec dataSpec, final int trackType, final int dataType, final long bytesLoaded, final int trackSelectionReason, final Format trackFormat, final long rangeStartMs, final long rangeEndMs, final long elapsedRealtimeMs, final long loadDurationMs, final int retryCount, final int maxRetryCount, final Map<String, List<String>> headers) {
        if (streamingEventListeners.isEmpty()) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (final StreamingEventListener listener : streamingEventListeners) {
                    listener.onLoadCanceled(dataSpec, dataType, trackType, trackSelectionReason, trackFormat, rangeStartMs, rangeEndMs, elapsedRealtimeMs, bytesLoaded, loadDurationMs, retryCount, maxRetryCount, headers);
                }
            }
        };
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(run);
        } else {
            run.run();
        }
    }

    // Same mapping as the completed and canceled events, with the DownloadException appended as
    // the last argument.
    void fireDownloadError(final DataSpec dataSpec, final int trackType, final int dataType, final long bytesLoaded, final int trackSelectionReason, final Format trackFormat, final long rangeStartMs, final long rangeEndMs, final long elapsedRealtimeMs, final long loadDurationMs, final int retryCount, final int maxRetryCount, final Map<String, List<String>> headers, final DownloadException error) {
        if (streamingEventListeners.isEmpty()) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (final StreamingEventListener listener : streamingEventListeners) {
                    listener.onLoadError(dataSpec, dataType, trackType, trackSelectionReason, trackFormat, rangeStartMs, rangeEndMs, elapsedRealtimeMs, bytesLoaded, loadDurationMs, retryCount, maxRetryCount, headers, error);
                }
            }
        };
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(run);
        } else {
            run.run();
        }
    }

    // The three values reach onUpstreamDiscarded in the same order as this method's parameters.
    void fireUpstreamDiscarded(final int trackType, final long mediaStartTimeMs, final long mediaEndTimeMs) {
        if (streamingEventListeners.isEmpty()) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (final StreamingEventListener listener : streamingEventListeners) {
                    listener.onUpstreamDiscarded(trackType, mediaStartTimeMs, mediaEndTimeMs);
                }
            }
        };
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(run);
        } else {
            run.run();
        }
    }

    // Notifies timelineListeners. The manifest is passed as a plain Object, so listeners must cast
    // it to the type they expect.
    void fireTimelineChanged(final Timeline timeline, final Object manifest) {
        if (timelineListeners.isEmpty()) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (final TimelineListener listener : timelineListeners) {
                    listener.onTimelineChanged(timeline, manifest);
                }
            }
        };
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(run);
        } else {
            run.run();
        }
    }

    // Notifies timelineChangedListeners, which hear only this models.Timeline overload and never
    // the ExoPlayer one.
    void fireTimelineChanged(final com.branovex.android.player.models.Timeline timeline) {
        if (timelineChangedListeners.isEmpty()) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (final TimelineChangedListener listener : timelineChangedListeners) {
                    listener.onTimelineChanged(timeline);
                }
            }
        };
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(run);
        } else {
            run.run();
        }
    }

    // ExoPlayer periods go to timelineListeners, the same list that receives ExoPlayer timeline
    // changes, not to periodChangedListeners.
    void firePeriodChanged(final Timeline.Period period) {
        if (timelineListeners.isEmpty()) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (final TimelineListener listener : timelineListeners) {
                    listener.onPeriodChanged(period);
                }
            }
        };
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(run);
        } else {
            run.run();
        }
    }

    // Notifies periodChangedListeners with the player's own period model.
    void firePeriodChanged(final com.branovex.android.player.models.Timeline.Period period) {
        if (periodChangedListeners.isEmpty()) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (final PeriodChangedListener listener : periodChangedListeners) {
                    listener.onPeriodChanged(period);
                }
            }
        };
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(run);
        } else {
            run.run();
        }
    }

    // Always posted, even from the main thread, unlike most events in this class that are
    // delivered inline there.
    public void fireLicenseKeysLoaded() {
        if (drmEventListeners.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final DrmEventListener listener : drmEventListeners) {
                    listener.onLicenseKeysLoaded();
                }
            }
        });
    }

    // Posted like fireLicenseKeysLoaded, so the two reach listeners in the order they were fired.
    public void fireLicenseKeysChanged() {
        if (drmEventListeners.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final DrmEventListener listener : drmEventListeners) {
                    listener.onLicenseKeysChanged();
                }
            }
        });
    }

    // Always posted. The retry counts and the error reach onLicenseLoadError in the order given.
    public void fireLicenseLoadError(final int currentRetryCount, final int maxRetryCount, final DownloadException error) {
        if (drmEventListeners.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final DrmEventListener listener : drmEventListeners) {
                    listener.onLicenseLoadError(currentRetryCount, maxRetryCount, error);
                }
            }
        });
    }

    // Inline on the main thread, posted otherwise. The entry list is handed over without being
    // copied.
    void fireMetadata(final List<Metadata.Entry> metadata) {
        if (metadataListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final MetadataListener listener : metadataListeners) {
                        listener.onMetadata(metadata);
                    }
                }
            });
        } else {
            for (final MetadataListener listener : metadataListeners) {
                listener.onMetadata(metadata);
            }
        }
    }

    // Follows the same inline-or-posted rule as fireMetadata, passing the custom event object
    // through unchanged.
    void fireCustomDashEvent(final CustomDashEventListener.CustomEvent customEvent) {
        if (customDashEventListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final CustomDashEventListener listener : customDashEventListeners) {
                        listener.onCustomDashEvent(customEvent);
                    }
                }
            });
        } else {
            for (final CustomDashEventListener listener : customDashEventListeners) {
                listener.onCustomDashEvent(customEvent);
            }
        }
    }

    // Calls onCueStart on each DASH event stream listener, inline on the main thread or posted
    // otherwise.
    void fireDashCueStartEvent(final EventMessage eventMessage) {
        if (dashEventStreamListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final DashEventStreamListener listener : dashEventStreamListeners) {
                        listener.onCueStart(eventMessage);
                    }
                }
            });
        } else {
            for (final DashEventStreamListener listener : dashEventStreamListeners) {
                listener.onCueStart(eventMessage);
            }
        }
    }

    // Calls onCueEnd. When start and end are fired from the same non-main thread, the Handler
    // queue keeps them in firing order.
    void fireDashCueEndEvent(final EventMessage eventMessage) {
        if (dashEventStreamListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final DashEventStreamListener listener : dashEventStreamListeners) {
                        listener.onCueEnd(eventMessage);
                    }
                }
            });
        } else {
            for (final DashEventStreamListener listener : dashEventStreamListeners) {
                listener.onCueEnd(eventMessage);
            }
        }
    }

     // Fired from the main thread, listeners have all run before this returns. Fired from another
     // thread, it returns before any listener runs, so the caller cannot count on them having
     // finished.
     void fireOnDestroy(final PlayerController controller) {
        if (playerControllerListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final PlayerControllerListener listener : playerControllerListeners) {
                        listener.onDestroy(controller);
                    }
                }
            });
        } else {
            for (final PlayerControllerListener listener : playerControllerListeners) {
                listener.onDestroy(controller);
            }
        }
    }

    // Same timing as fireOnDestroy: finished on return only when called on the main thread.
    void fireOnRelease(final PlayerController controller) {
        if (playerControllerListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final PlayerControllerListener listener : playerControllerListeners) {
                        listener.onRelease(controller);
                    }
                }
            });
        } else {
            for (final PlayerControllerListener listener : playerControllerListeners) {
                listener.onRelease(controller);
            }
        }
    }

    // The method reads the ad interface, looks up the quality by index, and delivers it inline on
    // the main thread or posted otherwise. The lookup happens only when track selection listeners
    // exist.
    void fireVideoQualityChanged(final PlayerController controller, final int qualityIndex, final int reason, final String reasonDescription, final long bufferedUs, final long bitrateEstimate) {
        if (trackSelectionListeners.isEmpty()) {
            return;
        }

        // controller and its ad interface must be non-null here. The check runs only after the
        // listener list is known to be non-empty.
        if(controller.getAdInterface().isPlaying()) {
            // Suppressing the track selection events while an ad is playing
            return;
        }

        // The index must fall inside the controller's current quality list. With three qualities,
        // indexes 0 to 2 resolve, while -1 or 3 log an error and notify no one.
        final List<VideoTrackQuality> videoQualities = controller.getVideoQualities();
        if (qualityIndex >= 0 && qualityIndex < videoQualities.size()) {
            // The quality is resolved on the caller's thread, so listeners get the entry that
            // matched the index when the event fired, even if the list changes before the posted
            // runnable runs.
            final VideoTrackQuality quality = videoQualities.get(qualityIndex);
            if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (final TrackSelectionListener listener : trackSelectionListeners) {
                            listener.onVideoQualitySelectionChanged(quality, reason, reasonDescription, bufferedUs, bitrateEstimate);
                        }
                    }
                });
            } else {
                for (final TrackSelectionListener listener : trackSelectionListeners) {
                    listener.onVideoQualitySelectionChanged(quality, reason, reasonDescription, bufferedUs, bitrateEstimate);
                }
            }
        } else {
            // An out-of-range index is only logged; no listener is told.
            Log.e(TAG, "Unable to find the quality by index");
        }
    }

    // Unlike quality changes, track changes are delivered even while an ad is playing.
    void fireVideoTrackChanged(final VideoTrack videoTrack) {
        if (trackSelectionListeners.isEmpty()) {
            return;
        }

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final TrackSelectionListener listener : trackSelectionListeners) {
                        listener.onVideoTrackChanged(videoTrack);
                    }
                }
            });
        } else {
            for (final TrackSelectionListener listener : trackSelectionListeners) {
                listener.onVideoTrackChanged(videoTrack);
            }
        }
    }

    // Calls onAudioTrackChanged with the track as given, inline on the main thread or posted
    // otherwise.
    void fireAudioTrackChanged(final AudioTrack audioTrack) {
        if (trackSelectionListeners.isEmpty()) {
            return;
        }

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final TrackSelectionListener listener : trackSelectionListeners) {
                        listener.onAudioTrackChanged(audioTrack);
                    }
                }
            });
        } else {
            for (final TrackSelectionListener listener : trackSelectionListeners) {
                listener.onAudioTrackChanged(audioTrack);
            }
        }
    }

    // Calls onSubtitleTrackChanged. The track is passed through unchanged and may be whatever the
    // caller supplies.
    void fireSubtitleTrackChanged(final SubtitleTrack subtitleTrack) {
        if (trackSelectionListeners.isEmpty()) {
            return;
        }

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final TrackSelectionListener listener : trackSelectionListeners) {
                        listener.onSubtitleTrackChanged(subtitleTrack);
                    }
                }
            });
        } else {
            for (final TrackSelectionListener listener : trackSelectionListeners) {
                listener.onSubtitleTrackChanged(subtitleTrack);
            }
        }
    }

    // Has no empty check and no thread switch: the loop over an empty list does nothing, and
    // listeners run on the thread that calls this method.
    void fireOnTransferStart(final DataSource source, final DataSpec dataSpec, final boolean isNetwork) {
        for (final TransferListener listener : transferListeners) {
            listener.onTransferStart(source, dataSpec, isNetwork);
        }
    }

    // Runs on the caller's thread like fireOnTransferStart, so start and end reach listeners in
    // the order they were called.
    void fireOnTransferEnd(final DataSource source, final DataSpec dataSpec, final boolean isNetwork) {
        for (final TransferListener listener : transferListeners) {
            listener.onTransferEnd(source, dataSpec, isNetwork);
        }
    }

    // Called on the caller's thread for each chunk the caller reports, so slow listeners here slow
    // down that caller directly.
    void fireOnBytesTransferred(final DataSource source, final DataSpec dataSpec, final boolean isNetwork, final int bytesTransferred) {
        for (final TransferListener listener : transferListeners) {
            listener.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred);
        }
    }

    // Inline on the main thread, posted otherwise, with the Ad passed through unchanged.
    void fireOnAdWillStart(final Ad ad) {
        if (adsListeners.isEmpty()) {
            return;
        }

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final AdInterface.Listener listener : adsListeners) {
                        listener.onAdWillStart(ad);
                    }
                }
            });
        } else {
            for (final AdInterface.Listener listener : adsListeners) {
                listener.onAdWillStart(ad);
            }
        }
    }

    // Same delivery rule as fireOnAdWillStart. Fired from one background thread, will-start and
    // started keep their order through the Handler queue.
    void fireOnAdStarted(final Ad ad) {
        if (adsListeners.isEmpty()) {
            return;
        }

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final AdInterface.Listener listener : adsListeners) {
                        listener.onAdStarted(ad);
                    }
                }
            });
        } else {
            for (final AdInterface.Listener listener : adsListeners) {
                listener.onAdStarted(ad);
            }
        }
    }

    // Carries no ad object, so listeners must remember which ad started if they need it.
    void fireOnAdCompleted() {
        if (adsListeners.isEmpty()) {
            return;
        }

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final AdInterface.Listener listener : adsListeners) {
                        listener.onAdCompleted();
                    }
                }
            });
        } else {
            for (final AdInterface.Listener listener : adsListeners) {
                listener.onAdCompleted();
            }
        }
    }

    // Passes both the ad and the error. The error is not logged or sent to Crashlog here, unlike
    // fireError.
    void fireOnAdError(final Ad ad, final BranovexPlayerException error) {
        if (adsListeners.isEmpty()) {
            return;
        }

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final AdInterface.Listener listener : adsListeners) {
                        listener.onAdError(ad, error);
                    }
                }
            });
        } else {
            for (final AdInterface.Listener listener : adsListeners) {
                listener.onAdError(ad, error);
            }
        }
    }

    // Delivered inline on the main thread or posted, with no data attached.
    void fireOnAdSkipped() {
        if (adsListeners.isEmpty()) {
            return;
        }

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final AdInterface.Listener listener : adsListeners) {
                        listener.onAdSkipped();
                    }
                }
            });
        } else {
            for (final AdInterface.Listener listener : adsListeners) {
                listener.onAdSkipped();
            }
        }
    }

    // Forwards the position to onAdPlaybackPositionChanged. Nothing is recorded to Crashlog,
    // unlike the main playback position.
    void fireOnAdSetPlaybackPosition(final long playbackPositionMs) {
        if (adsListeners.isEmpty()) {
            return;
        }

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final AdInterface.Listener listener : adsListeners) {
                        listener.onAdPlaybackPositionChanged(playbackPositionMs);
                    }
                }
            });
        } else {
            for (final AdInterface.Listener listener : adsListeners) {
                listener.onAdPlaybackPositionChanged(playbackPositionMs);
            }
        }
    }

    // Always posted to the main Handler, even when called on the main thread.
    void fireOnFullyBuffered() {
        if (playerListeners.isEmpty()){
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final PlayerListener listener : playerListeners) {
                    listener.onFullyBuffered();
                }
            }
        });
    }

    // The count and elapsed time reach listeners unchanged, inline on the main thread or posted
    // otherwise.
    void fireDroppedFrames(final int droppedFrameCount, final long elapsedTimeMs) {
        if (videoRendererListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final VideoRendererListener listener : videoRendererListeners) {
                        listener.onDroppedFrames(droppedFrameCount, elapsedTimeMs);
                    }
                }
            });
        } else {
            for (final VideoRendererListener listener : videoRendererListeners) {
                listener.onDroppedFrames(droppedFrameCount, elapsedTimeMs);
            }
        }
    }

    // Decoder name and both timing values are forwarded in the order received.
    void fireVideoDecoderInitialized(final String decoderName, final long initializedTimestampMs, final long initializationDurationMs) {
        if (videoRendererListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final VideoRendererListener listener : videoRendererListeners) {
                        listener.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
                    }
                }
            });
        } else {
            for (final VideoRendererListener listener : videoRendererListeners) {
                listener.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
            }
        }
    }

    // Forwards the DecoderCounters object without copying it. A posted runnable reads it later, so
    // listeners see its state at run time.
    void fireVideoEnabled(final DecoderCounters counters) {
        if (videoRendererListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final VideoRendererListener listener : videoRendererListeners) {
                        listener.onVideoEnabled(counters);
                    }
                }
            });
        } else {
            for (final VideoRendererListener listener : videoRendererListeners) {
                listener.onVideoEnabled(counters);
            }
        }
    }

    // As with enable, the counters object is shared, not copied, when the event is posted.
    void fireVideoDisabled(final DecoderCounters counters) {
        if (videoRendererListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final VideoRendererListener listener : videoRendererListeners) {
                        listener.onVideoDisabled(counters);
                    }
                }
            });
        } else {
            for (final VideoRendererListener listener : videoRendererListeners) {
                listener.onVideoDisabled(counters);
            }
        }
    }

    // Passes the Surface through to onRenderedFirstFrame.
    void fireRenderedFirstFrame(final Surface surface) {
        if (videoRendererListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final VideoRendererListener listener : videoRendererListeners) {
                        listener.onRenderedFirstFrame(surface);
                    }
                }
            });
        } else {
            for (final VideoRendererListener listener : videoRendererListeners) {
                listener.onRenderedFirstFrame(surface);
            }
        }
    }

    // Inline on the main thread or posted, with the format passed unchanged and not inspected, so
    // a null value reaches listeners.
    void fireOnVideoInputFormatChanged(final Format format) {
        if (videoRendererListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final VideoRendererListener listener : videoRendererListeners) {
                        listener.onVideoInputFormatChanged(format);
                    }
                }
            });
        } else {
            for (final VideoRendererListener listener : videoRendererListeners) {
                listener.onVideoInputFormatChanged(format);
            }
        }
    }

    // Mirrors the video decoder event for audio listeners.
    void fireAudioDecoderInitialized(final String decoderName, final long initializedTimestampMs, final long initializationDurationMs) {
        if (audioRendererListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final AudioRendererListener listener : audioRendererListeners) {
                        listener.onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
                    }
                }
            });
        } else {
            for (final AudioRendererListener listener : audioRendererListeners) {
                listener.onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
            }

        }
    }

    // Shares the counters object with listeners without copying, as the video variant does.
    void fireAudioDisabled(final DecoderCounters counters) {
        if (audioRendererListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final AudioRendererListener listener : audioRendererListeners) {
                        listener.onAudioDisabled(counters);
                    }
                }
            });
        } else {
            for (final AudioRendererListener listener : audioRendererListeners) {
                listener.onAudioDisabled(counters);
            }
        }
    }

    // Forwards the format unchanged. Unlike fireAudioFormatChanged, nothing is read from it and
    // nothing is recorded to Crashlog.
    void fireOnAudioInputFormatChanged(final Format format) {
        if (audioRendererListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final AudioRendererListener listener : audioRendererListeners) {
                        listener.onAudioInputFormatChanged(format);
                    }
                }
            });
        } else {
            for (final AudioRendererListener listener : audioRendererListeners) {
                listener.onAudioInputFormatChanged(format);
            }
        }
    }

    // Forwards the session id unchanged to each audio renderer listener.
    void fireAudioSessionId(final int sessionId) {
        if (audioRendererListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final AudioRendererListener listener : audioRendererListeners) {
                        listener.onAudioSessionId(sessionId);
                    }
                }
            });
        } else {
            for (final AudioRendererListener listener : audioRendererListeners) {
                listener.onAudioSessionId(sessionId);
            }
        }
    }

    // Passes the shared counters object, inline on the main thread or posted otherwise.
    void fireAudioEnabled(final DecoderCounters counters) {
        if (audioRendererListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final AudioRendererListener listener : audioRendererListeners) {
                        listener.onAudioEnabled(counters);
                    }
                }
            });
        } else {
            for (final AudioRendererListener listener : audioRendererListeners) {
                listener.onAudioEnabled(counters);
            }
        }
    }

    // The buffer size, its duration and the time since the last feed reach listeners in that
    // order.
    void fireAudioSinkUnderrun(final int bufferSize, final long bufferSizeMs, final long elapsedSinceLastFeedMs) {
        if (audioRendererListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final AudioRendererListener listener : audioRendererListeners) {
                        listener.onAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
                    }
                }
            });
        } else {
            for (final AudioRendererListener listener : audioRendererListeners) {
                listener.onAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
            }
        }
    }

    // The four timestamp values reach onPositionFramesMismatch in the order received.
    void firePositionFramesMismatch(final long audioTimestampPositionFrames, final long audioTimestampSystemTimeUs, final long systemTimeUs, final long playbackPositionUs) {
        if (audioRendererListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final AudioRendererListener listener : audioRendererListeners) {
                        listener.onPositionFramesMismatch(audioTimestampPositionFrames, audioTimestampSystemTimeUs, systemTimeUs, playbackPositionUs);
                    }
                }
            });
        } else {
            for (final AudioRendererListener listener : audioRendererListeners) {
                listener.onPositionFramesMismatch(audioTimestampPositionFrames, audioTimestampSystemTimeUs, systemTimeUs, playbackPositionUs);
            }
        }
    }

    // Takes the same four values as firePositionFramesMismatch but calls onSystemTimeUsMismatch.
    void fireSystemTimeUsMismatch(final long audioTimestampPositionFrames, final long audioTimestampSystemTimeUs, final long systemTimeUs, final long playbackPositionUs) {
        if (audioRendererListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final AudioRendererListener listener : audioRendererListeners) {
                        listener.onSystemTimeUsMismatch(audioTimestampPositionFrames, audioTimestampSystemTimeUs, systemTimeUs, playbackPositionUs);
                    }
                }
            });
        } else {
            for (final AudioRendererListener listener : audioRendererListeners) {
                listener.onSystemTimeUsMismatch(audioTimestampPositionFrames, audioTimestampSystemTimeUs, systemTimeUs, playbackPositionUs);
            }
        }
    }

    // Forwards the catchup speed unchanged, inline on the main thread or posted otherwise.
    void fireCatchupStarted(final float catchupSpeed) {
        if (catchupListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final CatchupListener listener : catchupListeners) {
                        listener.onCatchupStarted(catchupSpeed);
                    }
                }
            });
        } else {
            for (final CatchupListener listener : catchupListeners) {
                listener.onCatchupStarted(catchupSpeed);
            }
        }
    }

    // Carries no data. Listeners that need the speed must keep the value from catchup start.
    void fireCatchupEnded() {
        if (catchupListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final CatchupListener listener : catchupListeners) {
                        listener.onCatchupEnded();
                    }
                }
            });
        } else {
            for (final CatchupListener listener : catchupListeners) {
                listener.onCatchupEnded();
            }
        }
    }

    // Passes the catchup seek type through unchanged.
    void fireCatchupSeek(final CatchupConfiguration.Type seekType) {
        if (catchupListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final CatchupListener listener : catchupListeners) {
                        listener.onCatchupSeek(seekType);
                    }
                }
            });
        } else {
            for (final CatchupListener listener : catchupListeners) {
                listener.onCatchupSeek(seekType);
            }
        }
    }
    // The request type, response code and both URLs reach onRedirect unchanged.
    void fireOnHttpRedirect(final int requestType, final int responseCode, final URL originalUrl, final URL newUrl) {
        if (httpListeners.isEmpty()) {
            return;
        }
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final HttpListener listener : httpListeners) {
                        listener.onRedirect(requestType, responseCode, originalUrl, newUrl);
                    }
                }
            });
        } else {
            for (final HttpListener listener : httpListeners) {
                listener.onRedirect(requestType, responseCode, originalUrl, newUrl);
            }
        }
    }

    // With no player listeners it returns without setting the flag, so a loss that happens while
    // no one listens is not recorded and the next gain is not reported.
    public void reportConnectivityLost() {
        if (playerListeners.isEmpty()) {
            return;
        }
        // Off the main thread the method reposts itself and returns, so the flag is checked and
        // changed only on the main looper thread. The empty check runs again there.
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportConnectivityLost();
                }
            });
            return;
        }

        // Repeated losses give one report. Two calls in a row raise one error until a gain or
        // reset() clears the flag.
        if (connectivityLostReported) {
            return;
        }
        connectivityLostReported = true;
        // The report goes through fireError, so it is logged and, depending on the severity it was
        // built with and the Crashlog threshold, sent to Crashlog before onError reaches
        // listeners.
        BranovexPlayerException branovexPlayerException = new BranovexPlayerException(1, 20, "No Internet connectivity available", null);
        fireError(branovexPlayerException);
    }

    // A gain is reported only after a reported loss, so a lone gain call, or one after reset(),
    // does nothing.
    public void reportConnectivityGained() {
        if (playerListeners.isEmpty()) {
            return;
        }
        // Reposts itself from other threads, like reportConnectivityLost, so both methods order
        // their flag changes on one thread.
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportConnectivityGained();
                }
            });
            return;
        }
        if (!connectivityLostReported) {
            return;
        }
        // Clearing the flag first means a later loss is reported again.
        connectivityLostReported = false;
        // The recovery also travels through fireError, so listeners receive it through onError
        // like the loss report.
        BranovexPlayerException branovexPlayerException = new BranovexPlayerException(0, 21, "Connectivity gained", null);
        fireError(branovexPlayerException);
    }

    // Empties every list but leaves connectivityLostReported as it is, which only reset() clears.
    // Runnables already posted read the lists when they run, so after this they reach no one.
    void clear() {
        playerListeners.clear();
        streamingEventListeners.clear();
        timelineListeners.clear();
        drmEventListeners.clear();
        metadataListeners.clear();
        customDashEventListeners.clear();
        dashEventStreamListeners.clear();
        playerControllerListeners.clear();
        adsListeners.clear();
        trackSelectionListeners.clear();
        formatChangeListeners.clear();
        loadControlListeners.clear();
        transferListeners.clear();
        videoRendererListeners.clear();
        audioRendererListeners.clear();
        catchupListeners.clear();
        httpListeners.clear();
        timelineChangedListeners.clear();
        periodChangedListeners.clear();
    }

    // Returns a read-only view of the live list, not a copy, so it shows later additions and
    // removals.
    List<PlayerListener> getPlayerListeners() {
        return Collections.unmodifiableList(playerListeners);
    }

    // Read-only live view. Any attempt to change it throws UnsupportedOperationException.
    List<StreamingEventListener> getStreamingEventListeners() {
        return Collections.unmodifiableList(streamingEventListeners);
    }

    // Read-only live view of the list used by both ExoPlayer timeline and period events.
    List<TimelineListener> getTimelineListeners() {
        return Collections.unmodifiableList(timelineListeners);
    }

    // Read-only live view of the metadata listeners.
    List<MetadataListener> getMetadataListeners() {
        return Collections.unmodifiableList(metadataListeners);
    }

    // Read-only live view, used the same way as the other getters.
    List<DrmEventListener> getDrmEventListeners() {
        return Collections.unmodifiableList(drmEventListeners);
    }

    // Read-only live view of the controller lifecycle listeners.
    List<PlayerControllerListener> getPlayerControllerListeners() {
        return Collections.unmodifiableList(playerControllerListeners);
    }

    // Read-only live view of the ad listeners.
    List<AdInterface.Listener> getAdsListeners() {
        return Collections.unmodifiableList(adsListeners);
    }

    // Read-only live view of the track selection listeners.
    List<TrackSelectionListener> getTrackSelectionListeners() {
        return Collections.unmodifiableList(trackSelectionListeners);
    }

    // Read-only live view of the format change listeners.
    List<FormatChangeListener> getFormatChangeListeners() {
        return Collections.unmodifiableList(formatChangeListeners);
    }

    // Read-only live view of the load control listeners.
    List<LoadControlListener> getLoadControlListeners() {
        return Collections.unmodifiableList(loadControlListeners);
    }

    // Read-only live view of the transfer listeners.
    List<TransferListener> getTransferListeners() {
        return Collections.unmodifiableList(transferListeners);
    }

    // Read-only live view of the video renderer listeners.
    List<VideoRendererListener> getVideoRendererListeners() {
        return Collections.unmodifiableList(videoRendererListeners);
    }

    // Read-only live view of the catchup listeners.
    List<CatchupListener> getCatchupListeners() {
        return Collections.unmodifiableList(catchupListeners);
    }

    // Read-only live view of the HTTP listeners.
    List<HttpListener> getHttpListeners() {
        return Collections.unmodifiableList(httpListeners);
    }
    // Read-only live view of the models.Timeline listeners.
    List<TimelineChangedListener> getTimelineChangedListeners() {
        return Collections.unmodifiableList(timelineChangedListeners);
    }
    // Read-only live view of the models.Timeline.Period listeners.
    List<PeriodChangedListener> getPeriodChangedListeners() {
        return Collections.unmodifiableList(periodChangedListeners);
    }

    // Clears only the connectivity flag and leaves every listener registered. After this, a gain
    // report does nothing until a new loss is reported.
    public void reset() {
        connectivityLostReported = false;
    }
}
