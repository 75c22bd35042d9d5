package com.branovex.android.player.playlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerView;
import com.branovex.android.player.PlayerViewLifecycleDelegate;
import com.branovex.android.player.Playlist;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.logutils.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiControllerPlaylist extends AbstractPlayerListener implements PlayerViewLifecycleDelegate.LifecycleListener, LoadedConfigsProvider, Playlist {
    /**
     * Keep all internal media metadata.
     */
    public static final int KEEP_ALL = -1;
    /**
     * Keep the bandwidth estimate in place.
     */
    public static final int KEEP_BANDWIDTH_ESTIMATE = 1;
    /**
     * Keep the video quality in place.
     */
    public static final int KEEP_VIDEO_QUALITY = 1 << 1;
    /**
     * Keep the audio track in place.
     */
    public static final int KEEP_AUDIO_TRACK = 1 << 2;
    /**
     * Keep the subtitle track in place.
     */
    public static final int KEEP_SUBTITLE_TRACK = 1 << 3;
    /**
     * Keep the trickplay configuration.
     */
    public static final int KEEP_TRICKPLAY_CONFIG = 1 << 4;
    /**
     * By default only the bandwidth estimate survives an item change.
     */
    public static final int DEFAULT_ITEM_CHANGE_FLAGS = KEEP_BANDWIDTH_ESTIMATE;
    /**
     * Starts downloading the next item once the current item is fully
     * buffered
     */
    public static final int ITEM_THRESHOLD_FULLY_BUFFERED = -1;
    /**
     * Starts downloading everything upon start
     */
    public static final int ITEM_THRESHOLD_UPON_START = Integer.MAX_VALUE;
    private static final String TAG = "MultiControllerPlaylist";
    private static final int DEFAULT_BACK_PLAYERS = 0;
    private static final int DEFAULT_FORWARD_PLAYERS = 1;
    private static final boolean DEFAULT_PLAY_BACKGROUND = false;
    private static final boolean DEFAULT_ANALYTICS_ONLY_CURRENT_ITEM = true;
    private static final boolean DEFAULT_LOOP = false;
    private static final boolean DEFAULT_SEEK_DEFAULT_POSITION_ITEM_CHANGE = false;

    private final PlaylistListener listener;
    private final PlayerView playerView;
    private final boolean defaultPositionOnItemChange;
    private boolean loop;
    private int nextItemThresholdMs;
    private int backPlayers;
    private int forwardPlayers;
    private boolean playBackground;
    private boolean justEnableAnalyticsForCurrentItem;
    private ArrayList<PlayerConfig> playerConfigs;
    /**
     * -1 means there is no current item.
     */
    private int currentConfigIndex = -1;
    private ControllerHolder currentController;
    private ControllerPool pool;

    private MultiControllerPlaylist(Builder builder) {
        // A Builder made from a view takes its Context from that view.
        if (builder.context == null) {
            throw new NullPointerException("MultiControllerPlaylist requires a non-null Context.");
        }
        playerView = builder.playerView;
        listener = builder.listener;
        loop = builder.loop;
        nextItemThresholdMs = builder.nextItemThresholdMs;
        backPlayers = builder.backPlayers;
        forwardPlayers = builder.forwardPlayers;
        playBackground = builder.playBackground;
        justEnableAnalyticsForCurrentItem = builder.justEnableAnalyticsForCurrentItem;
        defaultPositionOnItemChange = builder.defaultPositionOnItemChange;

        // Lifecycle callbacks are only received when bound to a view.
        if (playerView != null) {
            PlayerViewLifecycleDelegate lifecycleDelegate = playerView.getLifecycleDelegate();
            lifecycleDelegate.addLifecycleListener(this);
        }
        // The current holder must exist before the pool, which receives it. Flags are applied last
        // because they iterate the pool's holders.
        currentController = createHolder(builder.context, listener, playBackground);
        // The pool is sized for back plus forward players. The current holder is passed
        // separately.
        pool = createControllerPool(backPlayers + forwardPlayers, this, builder.context, listener, currentController, playBackground, justEnableAnalyticsForCurrentItem);
        setItemChangeFlags(builder.itemChangeFlags);
    }

    ControllerPool createControllerPool(int maxPoolSize, LoadedConfigsProvider loadedConfigsProvider, Context context, PlaylistListener listener, ControllerHolder currentControllerHolder, boolean playBackground, boolean justEnableAnalyticsForCurrentItem) {
        return new ControllerPool(maxPoolSize, loadedConfigsProvider, context, listener, currentControllerHolder, playBackground, justEnableAnalyticsForCurrentItem);
    }

    /**
     * Creates a new Playlist that implements the {@link PlaylistListener} and is bound
     * to the provided view.
     *
     * @param view the view to bind the {@link PlayerController} objects to
     */
    public MultiControllerPlaylist(PlayerView view, PlaylistListener listener) {
        this(new Builder(view).listener(listener));
    }

    /**
     * Creates a new Playlist that implements the {@link PlaylistListener} and is not
     * bound to any {@link PlayerView}. This can be useful for simple
     * audio-only configurations.
     *
     * @param context  a context used to load the video
     * @param listener the {@link PlaylistListener} which receives callbacks from
     *                 the playlist
     */
    public MultiControllerPlaylist(Context context, PlaylistListener listener) {
        this(new MultiControllerPlaylist.Builder(context).listener(listener));
    }

    private PlayerConfig startPlayback(int index) {
        // if this is valid...
        if (index >= 0 && playerConfigs != null) {
            Log.d(TAG, "Starting playback of item " + index);
            PlayerConfig config = playerConfigs.get(index);
            currentConfigIndex = index;
            ControllerHolder next;
            // An item already in the pool is reused as is. Otherwise a controller is prepared for
            // it, handing over the current holder.
            boolean isLoaded = pool.isLoaded(config);
            if (!isLoaded) {
                next = pool.prepareController(config, currentController);
            } else {
                // restore the player if it was already loaded
                next = pool.getControllerForConfig(config);
            }

            if (next == null) {
                Log.w(TAG, "Couldn't find a PlayerController");
                return null;
            }
            // inform about changes
            maybeNotifyItemChange(playerConfigs.get(index), currentController.get(), next.get());
            // Detach before attaching, so the old controller stops feeding this playlist and the
            // view holds only the new one.
            detachController(currentController.get());

            attachController(next.get());

            currentController.get().disableAudioFocus();
            // Start up the new one
            next.get().resetAudioFocus();
            // Only a controller reused from the pool can sit at an old position. A freshly
            // prepared one starts from its load, so it is not sought.
            if (isLoaded && defaultPositionOnItemChange) {
                // seek to the default position
                next.get().setPosition(-9223372036854775807L);
            }

            // Only one analytics session runs at a time. The outgoing one is stopped and disabled,
            // and the incoming one is started and told the player's current state so its report
            // begins consistent.
            if (justEnableAnalyticsForCurrentItem) {
                AnalyticsSession analyticsSession = currentController.get().getAnalyticsSession();
                if (analyticsSession != null) {
                    analyticsSession.stop();
                    analyticsSession.setEnabled(false);
                }
                AnalyticsSession newSession = next.get().getAnalyticsSession();
                if (newSession != null) {
                    newSession.setEnabled(true);
                    newSession.start(next.get(), next.get().getAnalyticsMetaData());
                    newSession.reportPlayerState(next.get().getPlayerState());
                }

            }
            // if the controller should not play on the background start the
            // playback
            if (!playBackground) {
                currentController.get().pause();
                next.get().play();
            } else {
                // we just toggle the sound
                currentController.get().setVolume(0);
                next.get().setVolume(1);
            }


            // Trickplay state is copied only when the incoming holder's flags include
            // KEEP_TRICKPLAY_CONFIG, and it must be read before the swap.
            if ((next.itemChangeFlags & KEEP_TRICKPLAY_CONFIG) == KEEP_TRICKPLAY_CONFIG) {
                PlayerController origin = currentController.get();
                PlayerController target = next.get();
                target.setTrickplayConfiguration(origin.getTrickplayConfiguration());
                target.enableTrickplayMode(origin.isTrickplayMode());
            }

            // The swap must come last: every step above reads the outgoing controller through
            // currentController and the incoming one through next, and after the swap
            // currentController holds the incoming controller while next holds the old one.
            currentController.swap(next);
            prepareControllers();
            return playerConfigs.get(currentConfigIndex);
        } else {
            return null;
        }
    }

    @Override
    public Collection<PlayerConfig> getLoadedConfigs() {
        // A set is used because, with looping, back and forward neighbours can be the same item.
        // With looping on 2 items and 1 back and 1 forward player, only 2 configs are returned.
        final Set<PlayerConfig> active = new HashSet<>();
        if (playerConfigs != null && currentConfigIndex != -1) {
            // Add the back items
            for (int i = -backPlayers; i < 0; i++) {
                int index = getConfigIndex(i);
                if (index != -1) {
                    active.add(playerConfigs.get(index));
                }
            }

            // Add this one
            active.add(playerConfigs.get(currentConfigIndex));
            // Add the forward players
            for (int i = 1; i <= forwardPlayers; i++) {
                int index = getConfigIndex(i);
                if (index != -1) {
                    active.add(playerConfigs.get(index));
                }
            }
        }
        return active;
    }

    /**
     * A null source controller means nothing is moved.
     */
    public static void migratePlayerListeners(PlayerController fromController, PlayerController toController) {
        if (fromController != null) {
            fromController.movePlayerListeners(toController);
        }
    }

    /**
     * Source retention only, so the annotation documents the flag values and nothing checks them
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemChangeFlags {
    }

    /**
     * The flags are set on every holder in the pool.
     */
    public void setItemChangeFlags(@ItemChangeFlags int options) {
        for (ControllerHolder holder : pool.holders()) {
            holder.setItemChangeFlags(options);
        }
    }

    @Override
    public void onPostResume(PlayerController playerController) {
        // Always have one controller
        currentController.set(playerController, 1);
        playerController.addPlayerListener(this);
    }

    @Override
    public void onPostRelease(boolean canContinuePlaylist) {
        // When the playlist cannot continue, every pooled controller except the current one is
        // released.
        if (!canContinuePlaylist) {
            for (ControllerHolder holder : pool.holders()) {
                if (!holder.equals(currentController)) {
                    holder.release();
                }
            }
        }
    }

    @Override
    public void onPostDestroy() {
        // Afterwards getSize is 0 and getPlaylist is empty.
        pool.destroyAll();
        if (playerConfigs != null) {
            playerConfigs.clear();
            playerConfigs = null;
        }
    }

    /**
     * Open a list of Parcelables, these must either be PlayerConfigs or their Bundle representations.
     */
    @Override
    public void open(Parcelable... parcelables) {
        open(0, parcelables);
    }

    @Override
    public void open(int startIndex, Parcelable... parcelables) {
        open(Arrays.asList(parcelables), startIndex);
    }

    public void open(Bundle ... bundles) {
        open(Arrays.asList(bundles), 0);
    }

    public void open(PlayerConfig ... configs) {
        open(Arrays.asList(configs), 0);
    }

    @Override
    public void open(List<? extends Parcelable> configs) {
        open(configs, 0);
    }

    @Override
    public void open(int startIndex, List<? extends Parcelable> configs) {
        open(configs, startIndex);
    }

    protected void open(List<? extends Parcelable> configsOrBundles, int startIndex) {
        // A null or empty list is silently ignored. startIndex is checked before any existing
        // controllers are destroyed.
        if (configsOrBundles != null && configsOrBundles.size() > 0) {
            if (startIndex >= configsOrBundles.size() || startIndex < 0) {
                throw new IllegalArgumentException("startIndex is greater than configs list size or smaller than 0");
            }
            pool.destroyAll();
            playerConfigs = new ArrayList<>(configsOrBundles.size());
            Parcelable first = configsOrBundles.get(0);
            // The first element decides how the whole list is read, so a mixed list fails with a
            // ClassCastException on the first element of the other type.
            if (first instanceof Bundle) {
                for (Parcelable bundle : configsOrBundles) {
                    playerConfigs.add(new PlayerConfig.Builder((Bundle) bundle).get());
                }
            } else if (first instanceof PlayerConfig) {
                for (Parcelable config : configsOrBundles) {
                    playerConfigs.add((PlayerConfig) config);
                }
            } else {
                // The list is dropped so the playlist reads as empty before the exception
                // propagates.
                playerConfigs = null;
                throw new IllegalArgumentException("Expected a List of either Bundles or PlayerConfigs");
            }
            // Quick check to make sure the controller's still alive
            currentController.create();
            currentConfigIndex = startIndex;
            attachController(currentController.get());
            PlayerConfig pcfg = playerConfigs.get(currentConfigIndex);
            // Pass in a null controller
            currentController.load(pcfg, null);
            maybeNotifyItemChange(pcfg, null, currentController.get());
            currentController.get().play();
        }
    }

    private void detachController(PlayerController controller) {
        if (controller != null) {
            controller.removePlayerListener(this);
            controller.setPlayerView(null);
        }
    }

    private void attachController(PlayerController controller) {
        if (controller != null) {
            if (playerView != null) {
                playerView.setPlayerController(controller);
            }
            controller.addPlayerListener(this);
        }
    }

    /**
     * Returns the current {@link PlayerController}. If called repeatedly
     * this method will always return the same instance except after
     * transitioning into a new item.
     *
     * @return the current {@link PlayerController} or null
     */
    public PlayerController getCurrentController() {
        // The controller is created on demand, so this never returns a controller that was not
        // created.
        currentController.create();
        return currentController.get();
    }

    @Override
    public List<PlayerConfig> getPlaylist() {
        if (playerConfigs == null) {
            return Collections.emptyList();
        }
        // This returns a copy, so later edits to the playlist do not show in the returned list.
        return Collections.unmodifiableList(new ArrayList<>(playerConfigs));
    }

    @Override
    public int getSize() {
        return playerConfigs == null ? 0 : playerConfigs.size();
    }

    @Override
    public PlayerConfig getCurrentItem() {
        if (playerConfigs != null && currentConfigIndex >= 0) {
            return playerConfigs.get(currentConfigIndex);
        }
        return null;
    }

    @Override
    public void addItem(PlayerConfig config) {
        addItem(getSize(), config);
    }

    @Override
    public void addItem(int index, PlayerConfig config) {
        if (playerConfigs != null) {
            // The old next item and the current item are captured by reference before inserting,
            // because insertion shifts indexes. For example, with the current item at 2, inserting
            // at 0 moves it to 3.
            PlayerConfig oldNextConfig = getConfig(getNextIndex());
            int currentControllerConfigIndex = -1;
            PlayerConfig currentControllerConfig;
            if (currentConfigIndex != -1) {
                currentControllerConfig = playerConfigs.get(currentConfigIndex);
            }
            else
                currentControllerConfig = null;


            // An index equal to the size is allowed and appends.
            if (index < 0 || index > playerConfigs.size()) {
                throw new IndexOutOfBoundsException("The indicated position (" + index + ") is greater than the playlist size (" + playerConfigs.size() + ")");
            }

            // Add the element to the configs
            playerConfigs.add(index, config);

            // Now find the index of the current controller config.
            // This is needed because the indexes need to be adjusted to the
            // newly inserted element
            if (currentControllerConfig != null) {
                // The current index is found again by object rather than by arithmetic, so it
                // stays right wherever the new item lands.
                currentControllerConfigIndex = playerConfigs.indexOf(currentControllerConfig);
            }
            // Align the config index
            currentConfigIndex = currentControllerConfigIndex;

            // Now check if the next item changed
            PlayerConfig newNextConfig = getConfig(getNextIndex());

            // If the next has changed, prepare the holder at the next index.
            if (newNextConfig != oldNextConfig) {

                // See if the controller pool is managing this item.
                ControllerHolder oldHolder = pool.getControllerForConfig(oldNextConfig);

                // Begin loading the item
                if (oldHolder != null) {
                    prepareController(getNextIndex());
                }

            }
        }
    }

    @Override
    public void removeItem(PlayerConfig config) {
        if (playerConfigs != null) {

            PlayerConfig oldNextConfig = getConfig(getNextIndex());
            PlayerConfig oldCurrentConfig = getCurrentItem();

            if (currentConfigIndex != -1) {
                playerConfigs.remove(config);

                // Check if we're removing the currently playing item.
                // If we are, then we play the next item, otherwise we go back to the current playing item, which may have been re-indexed at a different index
                if (oldCurrentConfig == config) {
                    currentConfigIndex = playerConfigs.indexOf(oldNextConfig);
                    startPlayback(currentConfigIndex);
                } else {
                    currentConfigIndex = playerConfigs.indexOf(oldCurrentConfig);
                }
                prepareControllers();
            }
        }


    }

    private void prepareControllers() {
        Collection<Integer> itemsToKeep = new HashSet<>();
        // The threshold-based preload applies only with at most 0 back and 1 forward players.
        // Larger windows always keep every neighbour in range, and the threshold is ignored.
        if (backPlayers <= 0 && forwardPlayers <= 1) {
            // added current
            itemsToKeep.add(currentConfigIndex);
            // Check if we need to load the next item given the buffer threshold
            int nextIndex = getNextIndex();
            if (nextIndex != -1) {

                int currentPosition = (int) (currentController.get().getPosition() / 1000);

                // ITEM_THRESHOLD_FULLY_BUFFERED switches this test off, leaving preloading to
                // onFullyBuffered. ITEM_THRESHOLD_UPON_START is large enough that any realistic
                // remaining time passes.
                if (nextItemThresholdMs != ITEM_THRESHOLD_FULLY_BUFFERED &&
                        currentController.get() != null &&
                        currentController.get().getDuration() / 1000 - currentPosition < nextItemThresholdMs) {

                    // Only try if the item has not been loaded yet
                    if (playerConfigs != null && !pool.isLoaded(playerConfigs.get(nextIndex))) {
                        itemsToKeep.add(nextIndex);
                    }
                }
            }
        } else {
            // we need to prepare for next/prev
            // add previous
            for (int i = 1; i <= backPlayers; i++) {
                int index = getConfigIndex(-i);
                if (index >= 0) {
                    itemsToKeep.add(index);
                }
            }
            // added current
            itemsToKeep.add(currentConfigIndex);
            // Then prepare the next ones if necessary
            for (int i = 1; i <= forwardPlayers; i++) {
                int index = getConfigIndex(i);
                if (index >= 0) {
                    itemsToKeep.add(index);
                }
            }
        }

        // Hand the indexes of the items to keep over to the pool
        pool.prepareControllers(playerConfigs, itemsToKeep, currentController);
    }

    /**
     * Swaps the position of the two indicated items
     *
     * @param item1 the first item
     * @param item2 the second item
     */
    @Override
    public void swap(PlayerConfig item1, PlayerConfig item2) {

        // Swapping an item with itself is a no-op.
        if (playerConfigs == null || item1 == item2) {
            return;
        }

        PlayerConfig oldCurrentConfig = -1 != currentConfigIndex ? playerConfigs.get(currentConfigIndex) : null;
        int index1 = playerConfigs.indexOf(item1);
        int index2 = playerConfigs.indexOf(item2);
        // Both items must be in the list, or an IllegalArgumentException is thrown. indexOf finds
        // the first occurrence of each.
        if (index1 >= 0 && index2 >= 0) {
            // Swap the elements in place
            playerConfigs.set(index2, item1);
            playerConfigs.set(index1, item2);
            // If there is a current item we adjust its position
            if (oldCurrentConfig != null) {
                currentConfigIndex = playerConfigs.indexOf(oldCurrentConfig);
            }
            prepareControllers();
        } else {
            throw new IllegalArgumentException("PlayerConfigs don't exist in current playlist!");
        }
    }

    public void slideNext() {
        maybeSwap(getNextIndex());
    }

    public void slidePrevious() {
        maybeSwap(getPreviousIndex());
    }

    /**
     * The current item moves one step, and swap keeps currentConfigIndex following it. With
     * looping, sliding past the last item swaps it with the first.
     */
    private void maybeSwap(int otherIndex) {
        if (currentConfigIndex != -1 &&
                playerConfigs != null && playerConfigs.size() > 1 &&
                (otherIndex >= 0)) {
            swap(playerConfigs.get(currentConfigIndex), playerConfigs.get(otherIndex));
        }
    }

    // we handle any change of next/prev here
    @Override
    public void onStateChanged(PlayerController.State state) {
        // A finished item advances the playlist. At the end of a non-looping list this only
        // notifies the end.
        if (state == PlayerController.State.Finished) {
            nextItem();
        }
    }

    @Override
    public int getCurrentItemIndex() {
        return currentConfigIndex;
    }

    @Override
    public PlayerConfig nextItem() {
        // Tell any listeners about the end.
        if (playerConfigs != null && currentConfigIndex == playerConfigs.size() - 1) {
            Log.v(TAG, "Reached playlist end");
            notifyPlaylistEnd();
        }
        return startPlayback(getNextIndex());
    }

    @Override
    public PlayerConfig playItem(int index) {
        return startPlayback(index);
    }

    @Override
    public PlayerConfig previousItem() {
        return startPlayback(getPreviousIndex());
    }

    ControllerHolder createHolder(Context context, PlaylistListener listener, boolean playBackground) {
        return new ControllerHolder(context,listener,playBackground);
    }


    /**
     * Called back when an item change is observed i.e.
     * by calling open(), nextItem(), playItem(index) or previousItem()
     *
     * @param itemToStart    the item to start
     * @param currentItem    the current PlayerController
     * @param nextController the newly started PlayerController
     */
    private void maybeNotifyItemChange(PlayerConfig itemToStart, PlayerController currentItem, PlayerController nextController) {
        if (listener != null) {
            listener.onItemChange(itemToStart, currentItem, nextController);
        }
    }

    private void notifyPlaylistEnd() {
        if (listener != null) {
            listener.onPlaylistEndReached(loop);
        }
    }


    // Listen to playback position changes to determine if controllers should preload
    @Override
    public void onPlaybackPositionChanged(long position) {
        PlayerController player = currentController.get();
        if (player != null) {
            int otherIndex = getNextIndex();
            // Preloading is checked on every position update. prepareControllers runs only while
            // the next item is not yet loaded, so repeated callbacks do not re-prepare it.
            if (nextItemThresholdMs != ITEM_THRESHOLD_FULLY_BUFFERED && otherIndex != -1 &&
                    player.getDuration() / 1000 - position / 1000 < nextItemThresholdMs) {
                // Only try if the item has not been loaded yet
                if (playerConfigs != null && !pool.isLoaded(playerConfigs.get(otherIndex))) {
                    prepareControllers();
                }
            }

            // Rewinding past the start of an item moves playback to the previous item.
            if (player.getSpeed() < 0 && position <= 0) {
                previousItem();
            }
        }
    }


    private int getNextIndex() {
        return getConfigIndex(1);
    }

    private int getPreviousIndex() {
        return getConfigIndex(-1);
    }

    @SuppressWarnings("WeakerAccess")
    private int getConfigIndex(int byPosition) {
        if (playerConfigs != null) {
            int index = currentConfigIndex + byPosition;
            if (loop) {
                int size = playerConfigs.size();
                // wrap around in both directions
                return ((index % size) + size) % size;
            } else {
                // Without looping, a step past either end yields -1, which every caller treats as
                // "no such item".
                return index >= 0 && index < playerConfigs.size() ? index : -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Returns null for -1 or out-of-range indexes, so a missing next item compares as null.
     */
    private PlayerConfig getConfig(int index) {
        if (index >= 0 && playerConfigs != null && index < playerConfigs.size()) {
            return playerConfigs.get(index);
        } else {
            return null;
        }
    }

    private void prepareController(int index) {
        if (index != -1 && playerConfigs != null) {
            PlayerConfig config = playerConfigs.get(index);
            pool.prepareController(config, currentController);
        }
    }

    @Override
    public void onFullyBuffered() {
        // In this mode preloading of the next item waits for this callback.
        if (nextItemThresholdMs == ITEM_THRESHOLD_FULLY_BUFFERED) {
            // In this case we wait for the controller to report fully buffered and then we prepare the next item
            prepareController(getNextIndex());
        }
    }

    @Override
    public void onError(BranovexPlayerException error) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {

    }

    @Override
    public void onFatalErrorOccurred(BranovexPlayerException error) {

    }

    @Override
    public void onSeekTo(long seekPosition) {

    }

    @Override
    public void onSeekRangeChanged(long start, long end) {

    }

    @Override
    public void onBeforeRelease(boolean canContinuePlaylist) {

    }

    @Override
    public void onPostStart() {

    }


    /**
     * This affects next and previous lookups, and the preload window, from the next call on.
     */
    public void enableLooping(boolean enabled) {
        loop = enabled;
    }

    public void setNextItemThreshold(int nextItemThresholdMs) {
        this.nextItemThresholdMs = nextItemThresholdMs;
    }

    public static interface PlaylistListener {
        void onItemChange(PlayerConfig config, PlayerController currentController, PlayerController nextController);

        void onPlaylistEndReached(boolean loop);

        void onControllerCreate(PlayerController controller);

        void onControllerRelease(PlayerController controller);

        void onControllerDestroy(PlayerController controller);

        void onControllerError(PlayerController controller, BranovexPlayerException error, PlayerConfig config);

        PlayerConfig onControllerLoad(final PlayerConfig config, final PlayerController controller);

    }

    public static abstract class AbstractPlaylistListener implements PlaylistListener {
        @Override
        public void onItemChange(PlayerConfig config, PlayerController currentController, PlayerController nextController) {

        }

        @Override
        public void onPlaylistEndReached(boolean loop) {

        }

        @Override
        public void onControllerCreate(PlayerController controller) {

        }

        @Override
        public void onControllerRelease(PlayerController controller) {

        }

        @Override
        public void onControllerDestroy(PlayerController controller) {

        }

        @Override
        public void onControllerError(PlayerController controller, BranovexPlayerException ex, PlayerConfig config) {

        }

        @Override
        public PlayerConfig onControllerLoad(PlayerConfig config, PlayerController controller) {
            // By default the config is loaded unchanged.
            return config;
        }

    }


    @SuppressWarnings({"UnusedReturnValue", "unused", "WeakerAccess", "SameParameterValue"})
    public final static class Builder {
        private final Context context;
        private final PlayerView playerView;
        private int itemChangeFlags = DEFAULT_ITEM_CHANGE_FLAGS;
        private PlaylistListener listener;
        private int nextItemThresholdMs = ITEM_THRESHOLD_FULLY_BUFFERED;
        private int backPlayers = DEFAULT_BACK_PLAYERS;
        private int forwardPlayers = DEFAULT_FORWARD_PLAYERS;
        private boolean loop = DEFAULT_LOOP;
        private boolean playBackground = DEFAULT_PLAY_BACKGROUND;
        private boolean justEnableAnalyticsForCurrentItem = DEFAULT_ANALYTICS_ONLY_CURRENT_ITEM;
        private boolean defaultPositionOnItemChange = DEFAULT_SEEK_DEFAULT_POSITION_ITEM_CHANGE;


        /**
         * Creates a new MultiControllerPlaylist.Builder instance that is bound to the provided PlayerView.
         * The default playlist configuration prepares the next item once the current one is fully buffered.
         * If used with a null view this constructor may not work as expected.
         *
         * @param view a non-null PlayerView
         */
        public Builder(PlayerView view) {
            // A null view fails here with a NullPointerException.
            playerView = view;
            context = view.getContext();

        }

        /**
         * Creates a new MultiControllerPlaylist.Builder instance that is NOT bound to any particular PlayerView.
         * The default playlist configuration prepares the next item once the current one is fully buffered.
         *
         * @param context a non-null Context
         */
        public Builder(Context context) {
            this.context = context;
            playerView = null;
        }

        public MultiControllerPlaylist get() {
            return new MultiControllerPlaylist(this);
        }

        /**
         * Set the number of back players that should be kept in pool. By default 0
         */
        public Builder backPlayers(int backPlayers) {
            this.backPlayers = backPlayers;
            return this;
        }

        /**
         * Set the number of forward players that should be kept in pool. By default 1.
         */
        public Builder forwardPlayers(int forwardPlayers) {
            this.forwardPlayers = forwardPlayers;
            return this;
        }

        /**
         * Set the item change flags that will be applied by default when item change occurs.
         */
        public Builder itemChangeFlags(@ItemChangeFlags int flags) {
            this.itemChangeFlags = flags;
            return this;
        }

        /**
         * Only the current item will be analytics aware.
         */
        public Builder justEnableAnalyticsForCurrentItem(boolean enabled) {
            this.justEnableAnalyticsForCurrentItem = enabled;
            return this;
        }

        /**
         * Sets the PlaylistListener that will receive notifications
         */
        public Builder listener(PlaylistListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Sets if the playlist should loop at the end
         */
        public Builder loop(boolean enabled) {
            this.loop = enabled;
            return this;
        }

        /**
         * Sets the number of milliseconds left before the end of playback at which the
         * next item should be queued. Only effective when forwardPlayers = 1.
         */
        public Builder nextItemThresholdMs(int thresholdMs) {
            this.nextItemThresholdMs = thresholdMs;
            return this;
        }

        /**
         * If enabled the players keep playing on item change; instead of pausing the
         * current player and starting the new one, the current player is muted and
         * the new one gets the audio.
         *
         * @param background Whether to enable the background playback mode or not
         */
        public Builder playBackground(boolean background) {
            playBackground = background;
            return this;
        }

        /**
         * Always seek to default position when next/previous loads an already loaded controller.
         */
        public Builder seekToDefaultPositionOnItemChange(boolean b) {
            this.defaultPositionOnItemChange = b;
            return this;
        }
    }

}
