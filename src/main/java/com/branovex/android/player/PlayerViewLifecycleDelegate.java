/*
 * Saves and restores player state across host lifecycle events. releasePlayer saves the
 * controller's state into a Bundle. Unless playback continues in the background, it also keeps the
 * ad loader, source selectors, SSL factory, analytics session and audio focus callback and
 * destroys the controller. resume hands these collaborators back to the view's controller and
 * reopens the saved bundle. The released flag turns repeated releases into no-ops until start or
 * resume clears it. destroy releases the player, frees the ad loader and analytics session, and
 * notifies and then drops the listeners.
 */
package com.branovex.android.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.adverts.AdLoader;
import com.branovex.logutils.Log;
import com.branovex.subtitles.presentation.SubtitlesStyle;
import com.google.android.exoplayer2.AudioFocusCallback;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;
import com.google.android.exoplayer2.util.Assertions;

import java.util.ArrayList;
import java.util.Collection;

import javax.net.ssl.SSLSocketFactory;

public class PlayerViewLifecycleDelegate {


    private static final String TAG = "PlayerLifecycle";

    /**
     * Defaults from the Builder: playback is not paused on resume, and trickplay is disabled.
     */
    public static final ResumeConfiguration DEFAULT_RESUME_CONFIGURATION = new ResumeConfiguration.Builder().get();

    private final IPlayerView playerView;
    /**
     * Set only when the controller's saveState succeeds, and cleared after a resume attempts to
     * reopen it.
     */
    private Bundle savedState;
    private final Collection<LifecycleListener> lifecycleListeners;
    private boolean released;
    private ResumeConfiguration resumeConfiguration;

    private AdLoader adLoader;
    private ExternalSourceSelector externalSourceSelector;
    private InternalSourceSelector.Factory internalSourceSelectorFactory;
    private SSLSocketFactory sslSocketFactory;
    private AudioFocusCallback audioFocusCallback;

    private AnalyticsSession analyticsSession;
    /**
     * Captured on every save and reapplied before openState.
     */
    SubtitlesStyle subtitlesStyle;

    public PlayerViewLifecycleDelegate(IPlayerView playerView) {
        if (playerView == null) {
            throw new NullPointerException("NULL player view not permitted!");
        }
        this.playerView = playerView;

        lifecycleListeners = new ArrayList<LifecycleListener>();
        resumeConfiguration = DEFAULT_RESUME_CONFIGURATION;
    }

    /**
     * Call from your Activity's onStart.
     * It will call the postStart listener (if any)
     */
    public void start(Activity activity) {
        Log.i(TAG, "Start");
        // Clearing released lets the next releasePlayer run again; the window is kept awake while
        // playing.
        released = false;
        acquireScreensaverLock(activity);

        for (LifecycleListener listener : lifecycleListeners) {
            listener.onPostStart();
        }
    }

    public void resume() {
        Log.i(TAG, "Resume");
        released = false;
        // Without saved state, no collaborators are restored and no post-resume listeners are
        // notified.
        if (savedState == null) {
            return;
        }
        PlayerController playerController = playerView.getPlayerController();
        playerController.setAdLoader(adLoader);
        playerController.setExternalSourceSelector(externalSourceSelector);
        playerController.setInternalSourceSelectorFactory(internalSourceSelectorFactory);
        playerController.setSSLSocketFactory(sslSocketFactory);
        if (analyticsSession != null) {
            playerController.setAnalyticsSession(analyticsSession);
        }
        playerController.setAudioFocusCallback(audioFocusCallback);
        // A backgrounded controller keeps playing as is; savedState is left intact, so a later
        // resume can still reopen it.
        if (!playerController.isBackgrounded()) {
            playerController.setSubtitlesStyle(subtitlesStyle);
            try {
                playerController.openState(savedState);
            } catch (Exception e) {
                Log.e(TAG, "Unable to resume playback: " + e.getMessage(), e);
            } finally {
                // Cleared even when openState throws, so a failing bundle is not retried on every
                // resume.
                savedState = null;
            }
        }
        // Postresume
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onPostResume(playerController);
        }
    }

    /**
     * Call e.g. from onPause, onStop, onBackPressed, onDestroy
     * It will call the prerelease and postrelease listeners (if assigned)
     */
    public void releasePlayer(boolean backgroundPlayback) {
        // Only the first release after start or resume takes effect, and listeners are not
        // notified again.
        if (released) {
            return;
        }
        // Prerelease
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onBeforeRelease(backgroundPlayback);
        }

        Log.i(TAG, "Release [background playback: " + backgroundPlayback + "]");
        released = true;

        // State is read from the live controller before any destroy below.
        PlayerController playerController = savePlayerState();

        // With background playback the controller stays alive with its collaborators, so nothing
        // needs to be kept.
        if (!backgroundPlayback) {
            adLoader = playerController.getAdLoader();
            externalSourceSelector = playerController.getExternalSourceSelector();
            internalSourceSelectorFactory = playerController.getInternalSourceSelectorFactory();
            sslSocketFactory = playerController.getSSLSocketFactory();
            analyticsSession = playerController.getAnalyticsSession();
            audioFocusCallback = playerController.getAudioFocusCallback();
            playerController.destroy();
        }

        // PostRelease
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onPostRelease(backgroundPlayback);
        }
    }

    /**
     * Release the player and clears listeners
     */
    void destroy() {
        // If the player was already released, releasePlayer returns at once, and the collaborators
        // stored at that release are freed below.
        releasePlayer(false);

        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
        externalSourceSelector = null;
        internalSourceSelectorFactory = null;
        sslSocketFactory = null;
        if (analyticsSession != null) {
            analyticsSession.release();
            analyticsSession = null;
        }
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onPostDestroy();
        }
        // Listeners are cleared only after they have received onPostDestroy.
        lifecycleListeners.clear();
    }

    /**
     * Adds a listener that can listen to lifecycle events
     *
     * @param listener the listener to be added
     */
    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    /**
     * Removes a listener from the lifecycle
     *
     * @param listener the listener to be removed
     */
    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    /**
     * Configuration to be used when the playback is resumed
     */
    public void setResumeConfiguration(ResumeConfiguration resumeConfiguration) {
        this.resumeConfiguration = Assertions.checkNotNull(resumeConfiguration);
    }

    /**
     * Uses a bundle to save the player state
     */
    private PlayerController savePlayerState() {
        // Writes the resume flags into the same Bundle that becomes savedState, so they apply on
        // the next openState. With the default configuration, INTENT_TRICKPLAY_ENABLED is set to
        // false and INTENT_START_PLAYING is left as saved. If saveState fails, the flags land in a
        // discarded bundle.
        Log.i(TAG, "Saving player state");
        Bundle state = new Bundle();
        PlayerController controller = playerView.getPlayerController();
        if (controller.saveState(state)) {
            this.savedState = state;
        }

        if (resumeConfiguration.disableTrickplay) {
            state.putBoolean("INTENT_TRICKPLAY_ENABLED", false);
        }
        if (resumeConfiguration.pause) {
            state.putBoolean("INTENT_START_PLAYING", false);
        }
        subtitlesStyle = controller.getSubtitlesStyle();
        return controller;
    }

    private void acquireScreensaverLock(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Player lifecycle listeners
     */
    public interface LifecycleListener {
        void onBeforeRelease(boolean backgroundPlayback);

        void onPostStart();

        void onPostResume(PlayerController controller);

        void onPostRelease(boolean backgroundPlayback);

        void onPostDestroy();
    }

    /**
     * Set configuration to be used with resume
     */
    public static final class ResumeConfiguration {
        /**
         * Immutable; instances come from Builder.get, which copies the builder's current values.
         */
        public static final boolean DEFAULT_PAUSE = false;
        public static final boolean DEFAULT_DISABLE_TRICKPLAY = true;
        public final boolean pause;
        public final boolean disableTrickplay;

        private ResumeConfiguration(Builder builder) {
            pause = builder.pause;
            disableTrickplay = builder.disableTrickplay;
        }

        public static final class Builder {
            private boolean pause = DEFAULT_PAUSE;
            private boolean disableTrickplay = DEFAULT_DISABLE_TRICKPLAY;

            public ResumeConfiguration get() {
                return new ResumeConfiguration(this);
            }

            public Builder disableTrickplay(boolean disable) {
                this.disableTrickplay = disable;
                return this;
            }

            public Builder pause(boolean pause) {
                this.pause = pause;
                return this;
            }
        }


    }

}
