/*
 * Plays a whole playlist through one ExoPlayer by giving it a ConcatenatingMediaSource that holds
 * only a sliding window of items around the current one. Four shared structures keep the state.
 * playerConfigs is the ordered list of internal PlaylistConfig copies, and sourcesByConfigs holds
 * a prebuilt child source per copy. loadedConfigs lists the copies currently inside the
 * concatenated source, with access times for least-recently-used eviction. userConfigs maps each
 * caller instance, by identity, to its copy. open() fills these and hands the start item to the
 * parent, which calls createMediaSource to insert just that item. Player callbacks then run
 * maybeReportWindowChange, which reads the current item from the window tag, fires item changes
 * and calls updateLoadedItems to insert neighbours; play requests for items not yet in the
 * timeline wait in requestedItemPlay until a later callback seeks to them.
 */
package com.branovex.android.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.logutils.Log;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.IllegalSeekPositionException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MaskingMediaPeriod;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The parent class still owns the ExoPlayer, its listeners and state saving. This subclass swaps
 * in a concatenated source and tracks which playlist item the player's current window belongs to.
 */
public class SingleControllerPlaylist extends PlayerController implements Playlist {
    /**
     * Bundle keys written by saveState and read back by openState and openOnHdmiConnected; writer
     * and readers must use the same three keys.
     */
    private static final String TAG = "ConcatenatingPlayerCtl";
    private static final String SAVED_PLAYLIST_CONFIGS_BUNDLE_KEY = "SAVED_PLAYLIST_CONFIGS_BUNDLE_KEY";
    private static final String SAVED_PLAYBACK_STATE_BUNDLE_KEY = "SAVED_PLAYBACK_STATE_BUNDLE_KEY";
    private static final String SAVED_PLAYLIST_INDEX_BUNDLE_KEY = "SAVED_PLAYLIST_INDEX_BUNDLE_KEY";
    /**
     * The default maximum number of items loaded at the same time.
     */
    public static final int DEFAULT_PLAYLIST_MAX_LOADED_ITEMS = 10;
    /**
     * With both defaults at 2 the window spans five items, the current one included, which fits
     * under the default maximum of 10.
     */
    public static final int DEFAULT_PLAYLIST_WINDOW_BEFORE = 2;
    public static final int DEFAULT_PLAYLIST_WINDOW_AFTER = 2;
    /**
     * The maximum allowed playlist window size (window before + window after + 1 currently playing)
     */
    private static final int MAX_WINDOW_SIZE = 100;

    /**
     * Starts with no permits. It gets one permit when ConcatenatingMediaSource reports that a
     * removal has finished on the removal thread. updateLoadedItems waits for that permit so an
     * eviction completes before the next insert.
     */
    final Semaphore mediasourceRemovalSem = new Semaphore(0);
    /**
     * Guards the index, window and request bookkeeping that both player callbacks and the playlist
     * mutators read and change.
     */
    private final Object playlistMutex = new Object();
    /**
     * Set when an insert or removal touches the player's current window, so the next
     * maybeReportWindowChange re-evaluates even though the computed index looks unchanged.
     */
    private boolean currentWindowChanged;
    /**
     * Pending resume state from openState or openOnHdmiConnected. An index of -1 means nothing is
     * pending, and onTimelineChangedInternal uses both fields once and then clears them.
     */
    private PlayerConfig resumingPlayerConfig;
    private int resumingWindowIndex = -1;
    /**
     * Thread and handler created in open(); removal completion callbacks for evicted sources run
     * here and only release the semaphore.
     */
    private HandlerThread mediaSourceRemovalThread;
    private Handler mediaSourceRemovalHandler;
    private Runnable mediaSourceRemovalRunnable;
    /**
     * Null before createMediaSource runs and after reset; the add, remove and swap methods return
     * early while it is null.
     */
    private ConcatenatingMediaSource mainMediaSource;
    private int playlistWindowBefore = DEFAULT_PLAYLIST_WINDOW_BEFORE;
    private int playlistWindowAfter = DEFAULT_PLAYLIST_WINDOW_AFTER;
    /**
     * Maximum number of items loaded into the main media source at any given time
     */
    private int maximumLoadedItems = DEFAULT_PLAYLIST_MAX_LOADED_ITEMS;
    /**
     * Position in playerConfigs of the item the player is on, or -1 when there is none.
     */
    private int currentConfigIndex;
    /**
     * The item requested to play which is not yet playing in the timeline
     */
    private PlayerConfig requestedItemPlay = null;
    /**
     * Guarded by synchronizing on the list object itself, both when registering and when
     * notifying.
     */
    private final List<ItemLoadListener> itemLoadListeners = new ArrayList<>();
    /**
     * Positions in this list are the public item indexes used by playItem, getCurrentItemIndex and
     * the next/previous logic.
     */
    private final AtomicReference<List<PlayerConfig>> playerConfigs = new AtomicReference<>(new ArrayList<PlayerConfig>());
    /**
     * Lookups use PlaylistConfig equality, which compares only the internal id, so each copy has
     * its own entry even when two items have the same settings.
     */
    private final AtomicReference<Map<PlayerConfig, MediaSource>> sourcesByConfigs = new AtomicReference<>(new HashMap<>());
    /**
     * Holds the child source of the current window; it is compared by reference to decide whether
     * an item change is reported.
     */
    private AtomicReference<MediaSource> currentMediaSource = new AtomicReference<>();
    /**
     * Holds the items currently inserted in mainMediaSource, in the order they were added rather
     * than playlist order, each with a last-access time for eviction.
     */
    private final AtomicReference<ConfigsIndex> loadedConfigs = new AtomicReference<>(new ConfigsIndex());
    /**
     * Keyed by the identity of the instance the caller passed in, so two equal but separate
     * configs are separate entries. getConfigForUser walks this map in reverse to hand callers
     * back their own instance.
     */
    private final Map<ConfigWrapper, PlayerConfig> userConfigs = new HashMap<>();
    /**
     * A DrmConfiguration to use for the initial Renderer creation.
     */
    private DrmConfiguration initialDrmConfiguration;
    /**
     * Notification loops iterate over a copy, so a listener may add or remove listeners during a
     * callback.
     */
    private final HashSet<PlaylistListener> playlistListeners = new HashSet<>();
    /**
     * When true, next and previous moves and the loaded window wrap around both ends of the list.
     */
    private boolean wrapPlaylist;


    /**
     * A null listener is ignored; reset() sets the current index to -1 and empties every playlist
     * structure before anything is opened.
     */
    public SingleControllerPlaylist(Context context, PlaylistListener listener) {
        super(context);
        if (listener != null) {
            this.playlistListeners.add(listener);
        }
        reset();
    }

    /**
     * <p>Returns a DrmConfiguration to use in order to create the renderers that will handle multiple formats
     * in the playlist.</p>
     * <p>The start config's DrmConfiguration is used first, then the one provided via
     * {@link #setInitialDrmConfiguration(DrmConfiguration)}.</p>
     * <p>If neither of these is set, the method will return the first existing DRMConfiguration</p>
     */
    @Override
    protected DrmConfiguration onCreateRendererContainers(PlayerConfig startConfig) {
        DrmConfiguration drmConfiguration = null;
        if (startConfig.drmConfiguration != null) {
            drmConfiguration = startConfig.drmConfiguration;
        } else {
            if (initialDrmConfiguration != null) {
                drmConfiguration = initialDrmConfiguration;
            } else {
                // No drm info for the first config trying to find one filled out
                for (PlayerConfig config : playerConfigs.get()) {
                    if (config.drmConfiguration != null) {
                        drmConfiguration = config.drmConfiguration;
                        break;
                    }
                }
            }
        }
        // Null when neither the start item, the preset nor any playlist item carries a DRM
        // configuration.
        return drmConfiguration;
    }

    @Override
    protected PlayerConfig getCurrentConfig() {
        // Gives null for -1 and for an index that no longer fits after the list has shrunk.
        if (currentConfigIndex != -1 && currentConfigIndex >= 0 && currentConfigIndex < playerConfigs.get().size()) {
            return playerConfigs.get().get(currentConfigIndex);
        }
        return null;
    }

    /**
     * Transitions to the next or previous item if needed
     */
    private void maybeTransitionItem(final int playbackState) {
        final long position = getPosition();
        // Rewinding past the start moves to the previous item. Long.MIN_VALUE tells
        // playItemInternal to seek to that item's end, so rewinding carries on from there.
        if (getSpeed() < 0.0f && position <= 0) {
            previousItem(Long.MIN_VALUE);
        } else if (getSpeed() > 1.0f && getTrickplayConfiguration().speedupMode == TrickplayConfiguration.SpeedupMode.SEEK && position >= getDuration()) {
            final PlayerConfig next = nextItem();
            if (next != null) {
                setPosition(0);
            }
        }
        // On STATE_ENDED, an empty list or a missing next index (end of list without wrapping)
        // reports the end of the playlist.
        if (playbackState == Player.STATE_ENDED) {
            final List<PlayerConfig> configs = playerConfigs.get();
            if (configs.isEmpty()) {
                firePlaylistEnded();
            } else {
                // isPlayerFinished requires a known, positive position at or past the duration, so
                // an ended state with unknown timing does nothing here.
                if (isPlayerFinished()) {
                    final int nextIndex = getNextItemIndex();
                    if (nextIndex == -1) {
                        firePlaylistEnded();
                    } else {
                        final ConfigsIndex loadedConfigsGuard = loadedConfigs.get();
                        // Only a next item that is not loaded is requested here; nextItem() queues
                        // it and inserts it into the concatenated source.
                        if (configs.size() > nextIndex) {
                            if (!loadedConfigsGuard.contains(configs.get(nextIndex))) {
                                nextItem();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Detects whether we have changed window.
     */
    private void maybeReportWindowChange() {
        synchronized (playlistMutex) {
            ExoPlayer player = getPlayer();
            if (player != null && !isTimelineAlignedWithSources()) {
                // we need to wait until the timeline and media sources are aligned before we can
                // use the player to access media sources, windows etc as they would be out of sync
                return;
            }
            // With no player, window 0 and an empty timeline are used, so the next check returns
            // early.
            int currentWindow = player != null ? player.getCurrentWindowIndex() : 0;
            Timeline currentTimeline = player != null ? player.getCurrentTimeline() : Timeline.EMPTY;
            if (mainMediaSource == null || mainMediaSource.getSize() <= 0 || currentTimeline.isEmpty()) {
                return;
            }
            final Timeline.Window window = new Timeline.Window();
            currentTimeline.getWindow(currentWindow, window);
            // Child sources are tagged with their PlaylistConfig, so the window tag identifies the
            // item and indexOf gives its playlist position, or -1 if it was removed.
            final PlayerConfig windowConfig = getConfigForWindow(window);
            final int newIndex = playerConfigs.get().indexOf(windowConfig);
            // A request whose source is now in the timeline is handled here. If the player sits
            // elsewhere, it seeks to the window with that tag and returns, leaving the next
            // callback to report the change. Once the player is on the requested item, the request
            // is cleared.
            if (requestedItemPlay != null && loadedConfigs.get().contains(requestedItemPlay)) {
                if (!requestedItemPlay.equals(windowConfig)) {
                    for (int i = 0; i < currentTimeline.getWindowCount(); i++) {
                        currentTimeline.getWindow(i, window);
                        if (requestedItemPlay.equals(window.tag)) {
                            getPlayer().seekTo(i, C.TIME_UNSET);
                            return;
                        }
                    }
                } else {
                    requestedItemPlay = null;
                }
            }
            // Runs on an index change or a forced recheck. It updates the current child source and
            // refreshes the item's access time. It fires onItemChange only when the child source
            // object differs, then loads the neighbour window around the new index.
            if (newIndex != currentConfigIndex || currentWindowChanged) {
                currentWindowChanged = false;
                // Must run before currentConfigIndex is overwritten, because the old value -1 is
                // how it recognises the first report.
                final boolean changedToNewPlayer = maybeUpdateCurrentMediaSource(currentWindow);
                currentConfigIndex = newIndex;
                loadedConfigs.get().updateTime(windowConfig);
                if (changedToNewPlayer) {
                    fireItemChange(windowConfig);
                }
                updateLoadedItems(currentConfigIndex);
            }
        }
    }

    /**
     * Listeners get the caller's own instance looked up through userConfigs, not the internal
     * copy.
     */
    private void fireItemChange(final PlayerConfig newItem) {
        for (final PlaylistListener listener : new HashSet<>(playlistListeners)) {
            listener.onItemChange(getConfigForUser(newItem));
        }
    }

    private void firePlaylistEnded() {
        for (final PlaylistListener listener : new HashSet<>(playlistListeners)) {
            listener.onPlaylistEnded();
        }
    }

    /**
     * Returns true on the first report (index still -1), or when the child source at the current
     * window differs by reference from the stored one.
     */
    private boolean maybeUpdateCurrentMediaSource(final int currentWindow) {
        if (currentConfigIndex == -1 && mainMediaSource != null) {
            currentMediaSource.set(mainMediaSource.getMediaSource(currentWindow));
            return true;
        }
        final MediaSource oldPlayer = currentMediaSource.get();
        final MediaSource newPlayer = mainMediaSource != null ? mainMediaSource.getMediaSource(currentWindow) : null;
        currentMediaSource.set(newPlayer);
        return oldPlayer != newPlayer;
    }

    public void addPlaylistListener(final PlaylistListener listener) {
        playlistListeners.add(listener);
    }

    public void removePlaylistListener(final PlaylistListener listener) {
        playlistListeners.remove(listener);
    }

    /**
     * Read directly by updateLoadedItems at each window update. open() also reduces both window
     * sizes when their sum exceeds MAX_WINDOW_SIZE.
     */
    public void setPlaylistWindowBefore(int windowBefore) {
        if (windowBefore < 0) {
            throw new IllegalArgumentException("Cannot set a negative playlistWindowBefore");
        }
        playlistWindowBefore = windowBefore;
    }

    public void setPlaylistWindowAfter(int windowAfter) {
        if (windowAfter < 0) {
            throw new IllegalArgumentException("Cannot set a negative playlistWindowAfter");
        }
        playlistWindowAfter = windowAfter;
    }

    @Override
    public MediaSource createContentMediaSource(final PlayerConfig playerConfig, final PlayerPlugin playerPlugin) {
        // We're now using our internal playlist config instead of the exposed ones
        return createContentMediaSourceInternal(playerConfig, playerPlugin);
    }

    /**
     * Chooses the live configuration for every item: the parent's preset if set, else the item's
     * own, else the SDK default.
     */
    @Override
    protected PlayerConfig.Builder resolvePlayerConfig(final PlayerConfig playerConfig) {
        final PlayerConfig.Builder builder = super.resolvePlayerConfig(playerConfig);
        LiveConfiguration presetLiveConfiguration = getPresetLiveConfiguration();
        if (presetLiveConfiguration == null) {
            presetLiveConfiguration = playerConfig.liveConfiguration != null ? playerConfig.liveConfiguration
                    : SdkConsts.DEFAULT_LIVE_CONFIGURATION;
        }
        builder.liveConfiguration(presetLiveConfiguration);
        return builder;
    }

    @Override
    public void open(Parcelable... items) {
        // Starts at item 0.
        open(0, items);
    }

    @Override
    public void open(int startItem, Parcelable... items) {
        open(startItem, Arrays.asList(items));
    }

    @Override
    public void open(Bundle bundleItems) {
        // Wraps the single argument in a one-element list, which then starts at index 0.
        open(Collections.singletonList(bundleItems));
    }

    @Override
    public void open(PlayerConfig playerItems) {
        open(Collections.singletonList(playerItems));
    }

    @Override
    public void addItem(PlayerConfig playerConfig) {
        // Appending uses the current size as the insert position.
        addItem(getSize(), playerConfig);
    }

    @Override
    public synchronized void addItem(int index, final PlayerConfig playerConfig) {
        // Items can be inserted only after createMediaSource has built the concatenated source;
        // before that the call does nothing.
        if (mainMediaSource == null) {
            return;
        }
        // Ensure the same instance is not being re-used
        ConfigWrapper wrapper = new ConfigWrapper(playerConfig);
        // The identity-keyed map rejects the same instance twice but accepts an equal, separate
        // instance.
        if (userConfigs.containsKey(wrapper)) {
            Log.e(TAG, "Cannot insert the same instance twice in the playlist " + playerConfig);
            throw new UnsupportedOperationException("Cannot insert the same instance twice in the playlist");
        }
        // When no plugin can play the item, it is logged and the playlist is left unchanged.
        final PlayerPlugin playerPlugin = getPlayerPlugin(playerConfig);
        if (playerPlugin == null) {
            Log.e(TAG, "Cannot find a Player Plugin for " + playerConfig);
            return;
        }
        synchronized (playlistMutex) {
            ExoPlayer playerToUse = getPlayer();
            // Inserting at the player's current window index shifts that window, so the next
            // report must re-check it.
            if (playerToUse != null && index == playerToUse.getCurrentWindowIndex()) {
                currentWindowChanged = true;
            }
            // The item gets a fresh internal copy with a new id. Its source is built now but
            // enters mainMediaSource only when the item falls inside the loaded window.
            PlaylistConfig playlistConfig = new PlaylistConfig(resolvePlayerConfig(playerConfig));
            MediaSource source = createContentMediaSource(playlistConfig, playerPlugin);

            sourcesByConfigs.get().put(playlistConfig, source);
            playerConfigs.get().add(index, playlistConfig);
            userConfigs.put(wrapper, playlistConfig);

            if (playerConfigs.get().size() == 1) { // First item ever added
                currentConfigIndex = 0;
            } else {
                boolean playerFinished = isPlayerFinished();
                // The condition groups as (valid index and insert at or before it) or finished.
                // Example: current 3, insert at 2, index becomes 4. Example: finished on item 4 of
                // five, append at 5, index becomes 5 and playItem plays the new item.
                if (currentConfigIndex != -1 && index <= currentConfigIndex || playerFinished) {
                    currentConfigIndex++;
                }
                if (playerFinished) {
                    playItem(currentConfigIndex);
                }
            }
            // Reloads the neighbourhood of the current item, which may now include the new item.
            updateLoadedItems(currentConfigIndex);
        }
    }

    /**
     * Reports true only in STATE_ENDED with a known, positive position and duration where the
     * position has reached the duration; unknown or zero values give false.
     */
    private boolean isPlayerFinished() {
        boolean couldBeFinished = false;
        ExoPlayer player = getPlayer();
        if (player != null && player.getPlaybackState() == Player.STATE_ENDED) {
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            if (duration != C.TIME_UNSET && position != C.TIME_UNSET && position > 0 && duration > 0) {
                couldBeFinished = position >= duration;
            }
        }
        return couldBeFinished;
    }

    @Override
    public synchronized void removeItem(PlayerConfig config) {
        if (mainMediaSource == null) {
            return;
        }
        ConfigWrapper wrapper = new ConfigWrapper(config);
        // Looks up the internal copy by the identity of the caller's instance; an unknown instance
        // gives null, indexOf then returns -1 and the else branch logs.
        PlayerConfig internConfig = userConfigs.get(wrapper);

        final int index = playerConfigs.get().indexOf(internConfig);

        if (index != -1) {
            synchronized (playlistMutex) {
                ExoPlayer player = getPlayer();
                if (player != null && loadedConfigs.get().indexOf(internConfig) == player.getCurrentWindowIndex()) {
                    currentWindowChanged = true;
                }
                final int lastIndex = playerConfigs.get().size() - 1;
                // Removing the current item when it is the last of two or more first moves
                // playback: to item 0 when wrapping, otherwise to the previous item.
                boolean removingLast = playerConfigs.get().size() > 1 && lastIndex == currentConfigIndex && playerConfigs.get().get(lastIndex) == internConfig;
                if (removingLast) {
                    if (wrapPlaylist) {
                        nextItem();
                    } else {
                        previousItem();
                    }
                }
                // The item leaves all three maps before the concatenated source is touched.
                sourcesByConfigs.get().remove(internConfig);
                playerConfigs.get().remove(index);
                userConfigs.remove(wrapper);
                // With no current item, the method returns before mainMediaSource is searched or
                // the window is updated.
                if (currentConfigIndex == -1) {
                    return;
                }
                // Only loaded items are in the concatenated source. The child is found by its tag
                // and removed without waiting for completion.
                if (loadedConfigs.get().contains(internConfig)) {
                    loadedConfigs.get().removeConfig(internConfig);
                    for (int i = 0; i < mainMediaSource.getSize(); i++) {
                        if (internConfig.equals(mainMediaSource.getMediaSource(i).getTag())) {
                            mainMediaSource.removeMediaSource(i);
                            onItemUnloaded(internConfig);
                            break;
                        }
                    }
                }
                if (!removingLast) {
                    // Example: current 4, remove 2, current becomes 3. An emptied list or an index
                    // past the new end becomes -1, and updateLoadedItems then does nothing.
                    if (playerConfigs.get().isEmpty() || currentConfigIndex >= playerConfigs.get().size()) {
                        currentConfigIndex = -1;
                    } else if (index < currentConfigIndex) {
                        currentConfigIndex--;
                    }
                    updateLoadedItems(currentConfigIndex);
                }
            }
        } else {
            Log.e(TAG, "Cannot remove item which is not in the Playlist: " + config.contentUrl);
        }
    }

    @Override
    public synchronized void swap(PlayerConfig item1, PlayerConfig item2) {
        if (mainMediaSource == null) {
            return;
        }

        ConfigWrapper wrapper1 = new ConfigWrapper(item1);
        ConfigWrapper wrapper2 = new ConfigWrapper(item2);
        PlayerConfig internConfig1 = userConfigs.get(wrapper1);
        PlayerConfig internConfig2 = userConfigs.get(wrapper2);

        final int index1 = playerConfigs.get().indexOf(internConfig1);
        final int index2 = playerConfigs.get().indexOf(internConfig2);

        if (index1 != -1 && index2 != -1) {
            synchronized (playlistMutex) {
                // Each internal copy is written into the other's slot; each remove is followed by
                // an add at the same index, so the list size stays the same.
                playerConfigs.get().remove(index2);
                playerConfigs.get().add(index2, internConfig1);
                playerConfigs.get().remove(index1);
                playerConfigs.get().add(index1, internConfig2);

                // Loaded items, the only ones present in mainMediaSource, are located by scanning
                // child tags until both positions are found.
                boolean item1IsSecured = loadedConfigs.get().contains(internConfig1);
                boolean item2IsSecured = loadedConfigs.get().contains(internConfig2);
                int index1MediaSource = -1;
                int index2MediaSource = -1;
                for (int i = 0; i < mainMediaSource.getSize(); i++) {
                    if (item1IsSecured && index1MediaSource == -1 && internConfig1.equals(mainMediaSource.getMediaSource(i).getTag())) {
                        index1MediaSource = i;
                    }
                    if (item2IsSecured && index2MediaSource == -1 && internConfig2.equals(mainMediaSource.getMediaSource(i).getTag())) {
                        index2MediaSource = i;
                    }
                    if (index1MediaSource != -1 && index2MediaSource != -1) {
                        break;
                    }
                }

                if (item1IsSecured && item2IsSecured) {
                    mainMediaSource.moveMediaSource(index1MediaSource, index2MediaSource);
                    mainMediaSource.moveMediaSource(index1MediaSource, index2MediaSource > index1MediaSource ? index2MediaSource - 1 : index2MediaSource + 1);
                } else if (item1IsSecured || item2IsSecured) {
                    mainMediaSource.removeMediaSource(item1IsSecured ? index1MediaSource : index2MediaSource);
                    loadedConfigs.get().removeConfig(item1IsSecured ? internConfig1 : internConfig2);
                    onItemUnloaded(item1IsSecured ? internConfig1 : internConfig2);
                    updateLoadedItems(currentConfigIndex);
                }
            }
        } else {
            Log.e(TAG, "Both PlayerConfigs must exist in the Playlist");
        }
    }

    @Override
    public PlayerConfig getCurrentItem() {
        // Returns the caller's instance for the current item, or null when the index is -1.
        return currentConfigIndex != -1 ? getConfigForUser(playerConfigs.get().get(currentConfigIndex)) : null;
    }

    @Override
    public List<PlayerConfig> getPlaylist() {
        // Copies caller instances in playlist order into an unmodifiable list; later playlist
        // changes do not show in a list already returned.
        List<PlayerConfig> copy = new ArrayList<>(playerConfigs.get().size());
        for (PlayerConfig c : playerConfigs.get()) {
            copy.add(getConfigForUser(c));
        }
        return Collections.unmodifiableList(copy);
    }

    @Override
    public void open(List<? extends Parcelable> playerItems) {
        open(0, playerItems);
    }

    @Override
    public void open(int startIndex, List<? extends Parcelable> playerItems) {
        // The element at startIndex decides how the whole list is read: Bundles are rebuilt into
        // PlayerConfigs, and PlayerConfigs are taken as they are. A list mixing types fails with a
        // ClassCastException.
        if (startIndex < 0 || startIndex >= playerItems.size()) {
            throw new IllegalArgumentException("Invalid start index : " + startIndex);
        }
        List<PlayerConfig> configs = new ArrayList<>(playerItems.size());
        Parcelable parcelable = playerItems.get(startIndex);
        if (parcelable instanceof Bundle) {
            for (Parcelable p : playerItems) {
                configs.add(new PlayerConfig.Builder((Bundle) p).get());
            }
        } else if (parcelable instanceof PlayerConfig) {
            configs.addAll((List<PlayerConfig>) playerItems);
        } else {
            throw new IllegalArgumentException("Expected a List of either Bundles or PlayerConfigs");
        }
        PlayerConfig firstItem = configs.get(startIndex);
        open(firstItem, null, configs);
    }

    /**
     * Clears the list and rebuilds internal copies. For PlayerConfig input, userConfigs maps the
     * caller's instance to its copy. For Bundle input, each copy maps to itself, so callers get
     * the internal copies back.
     */
    private void open(PlayerConfig startItem, ExtraParameters extraParameters, List<PlayerConfig> playerItems) {
        if (playerItems == null || playerItems.size() == 0) {
            throw new IllegalArgumentException("Open list must not be null or empty");
        }
        final List<PlayerConfig> configs = playerConfigs.get();
        configs.clear();
        // Checking the elements type
        Parcelable first = playerItems.get(0);
        if (first instanceof Bundle) {
            for (Parcelable p : playerItems) {
                final PlaylistConfig config = new PlaylistConfig(resolvePlayerConfig(new PlayerConfig.Builder((Bundle) p).get()));
                configs.add(config);
                ConfigWrapper wrapper = new ConfigWrapper(config);
                userConfigs.put(wrapper, config);
            }
        } else if (first instanceof PlayerConfig) {
            for (Parcelable p : playerItems) {
                final PlayerConfig config = (PlayerConfig) p;
                final PlaylistConfig internalConfig = new PlaylistConfig(resolvePlayerConfig(config));
                configs.add(internalConfig);
                ConfigWrapper wrapper = new ConfigWrapper(config);
                userConfigs.put(wrapper, internalConfig);
            }
        } else {
            throw new IllegalArgumentException("Expected a List of either Bundles or PlayerConfigs");
        }
        // startItem is located with indexOf in the input list, so it must equal one of its
        // elements; otherwise get(-1) throws.
        PlayerConfig startingConfig = configs.get(playerItems.indexOf(startItem));
        // Each open starts a new removal thread; its looper receives the completion callbacks of
        // evicted sources.
        mediaSourceRemovalThread = new HandlerThread("mediasource-remove");
        mediaSourceRemovalThread.start();
        mediaSourceRemovalHandler = new Handler(mediaSourceRemovalThread.getLooper());
        mediaSourceRemovalRunnable = new Runnable() {
            @Override
            public void run() {
                mediasourceRemovalSem.release();
            }
        };

        // Example: before 150, after 50 gives size 201, over the cap. after becomes
        // round(50/201*100) = 25, before becomes 99-25 = 74 and the maximum becomes 100. Example:
        // before 5, after 5 with maximum 10 raises the maximum to 11.
        int windowSize = playlistWindowBefore + playlistWindowAfter + 1;
        if (windowSize > MAX_WINDOW_SIZE) {
            playlistWindowAfter = Math.round(playlistWindowAfter / (float) windowSize * 100f);
            playlistWindowBefore = (MAX_WINDOW_SIZE - 1) - playlistWindowAfter;
            maximumLoadedItems = MAX_WINDOW_SIZE;
            Log.w(TAG, "Window exceeds " + MAX_WINDOW_SIZE + " items. Setting before=" + playlistWindowBefore + ", after=" + playlistWindowAfter + " and maximum=" + maximumLoadedItems + ".");
        } else if (windowSize > maximumLoadedItems) {
            Log.w(TAG, "Detected invalid configuration with items before=" + playlistWindowBefore + ", after=" + playlistWindowAfter + " and maximum=" + maximumLoadedItems + ". Setting maximum to " + windowSize);
            maximumLoadedItems = windowSize;
        }
        // Only the start item is marked loaded here; createMediaSource inserts its source and
        // requests it.
        loadedConfigs.get().add(startingConfig);
        super.open(startingConfig, extraParameters);
    }

    @Override
    public void openState(Bundle bundleState) {
        final Bundle bundlePlayerState = bundleState.getBundle(SAVED_PLAYBACK_STATE_BUNDLE_KEY);
        if (bundlePlayerState == null) {
            throw new IllegalArgumentException("Expected a Bundle with player state");
        }
        resumingPlayerConfig = new PlayerConfig.Builder(bundlePlayerState).get();
        resumingWindowIndex = bundleState.getInt(SAVED_PLAYLIST_INDEX_BUNDLE_KEY, -1);
        if (resumingWindowIndex == -1) {
            throw new IllegalArgumentException("Expected a valid playlist index");
        }
        final List<Parcelable> configParcelables = bundleState.getParcelableArrayList(SAVED_PLAYLIST_CONFIGS_BUNDLE_KEY);
        if (configParcelables == null) {
            throw new IllegalArgumentException("Expected a valid playlist list");
        }
        open(resumingWindowIndex, configParcelables);
    }

    @Override
    public boolean saveState(Bundle outState) {
        boolean result = false;
        Bundle bundlePlaybackState = new Bundle();
        if (super.saveState(bundlePlaybackState)) {
            outState.putBundle(SAVED_PLAYBACK_STATE_BUNDLE_KEY, bundlePlaybackState);
            outState.putParcelableArrayList(SAVED_PLAYLIST_CONFIGS_BUNDLE_KEY, new ArrayList<>(getPlaylist()));
            outState.putInt(SAVED_PLAYLIST_INDEX_BUNDLE_KEY, currentConfigIndex);
            result = true;
        }
        return result;
    }

    @Override
    protected void openOnHdmiConnected(Bundle bundleState, ConfigurationProvider provider) {
        final Bundle bundlePlayerState = bundleState.getBundle(SAVED_PLAYBACK_STATE_BUNDLE_KEY);
        if (bundlePlayerState == null) {
            throw new IllegalArgumentException("Expected a Bundle with player state");
        }
        resumingPlayerConfig = new PlayerConfig.Builder(bundlePlayerState).get();
        if (provider != null) {
            PlayerConfig unpickledConfig = provider.getPlayerConfig(resumingPlayerConfig);
            if (unpickledConfig != null) {
                Log.d(TAG, "Updated config before restart");
                resumingPlayerConfig = unpickledConfig;
            }
        }
        resumingWindowIndex = bundleState.getInt(SAVED_PLAYLIST_INDEX_BUNDLE_KEY, -1);
        if (resumingWindowIndex == -1) {
            throw new IllegalArgumentException("Expected a valid playlist index");
        }
        final List<PlayerConfig> configParcelables = bundleState.getParcelableArrayList(SAVED_PLAYLIST_CONFIGS_BUNDLE_KEY);
        if (configParcelables == null) {
            throw new IllegalArgumentException("Expected a valid playlist list");
        }
        open(resumingPlayerConfig, new ExtraParameters(true), configParcelables);
        if (resumingPlayerConfig.pauseOnHdmiDisconnected) {
            Log.d(TAG, "Pausing on HDM disconnected");
            pause();
        }
    }

    @Override
    public PlayerConfig nextItem() {
        PlayerConfig newItem = null;
        ExoPlayer player = getPlayer();
        if (player != null) {
            int newIndex;
            if (requestedItemPlay == null) {
                newIndex = currentConfigIndex;
            } else {
                newIndex = playerConfigs.get().indexOf(requestedItemPlay);
                if (newIndex < 0) {
                    newIndex = currentConfigIndex;
                }
            }
            newIndex++;
            if (newIndex >= playerConfigs.get().size() && wrapPlaylist) {
                newIndex = 0;
            }
            if (newIndex < playerConfigs.get().size()) {
                newItem = playerConfigs.get().get(newIndex);
                playItemInternal(newIndex, C.TIME_UNSET);
            }
        }
        return getConfigForUser(newItem);
    }

    /**
     * Converts microseconds to milliseconds, keeping TIME_UNSET as is. Returns the caller's config
     * only when playItemInternal accepted the request, a deferred request included.
     */
    public PlayerConfig playItem(int index, long startPositionUs) {
        long startPositionMs = startPositionUs == C.TIME_UNSET ? startPositionUs
                : C.usToMs(startPositionUs);
        PlayerConfig newItem = index != -1 && playItemInternal(index, startPositionMs) ? playerConfigs.get().get(index) : null;
        return getConfigForUser(newItem);
    }

    @Override
    public PlayerConfig playItem(int index) {
        return playItem(index, C.TIME_UNSET);
    }

    /**
     * Returns -1 for an empty list, with no player, or before the first item without wrapping.
     * Example: size 5, current 0 with wrapping gives 4.
     */
    public int getPreviousItemIndex() {
        if (playerConfigs.get().isEmpty()) {
            return -1;
        }
        if (getPlayer() != null) {
            int previousIndex = currentConfigIndex - 1;
            if (previousIndex < 0) {
                previousIndex = wrapPlaylist ? playerConfigs.get().size() - 1 : -1;
            }
            return previousIndex;
        }
        return -1;
    }

    /**
     * Returns -1 for an empty list, with no player, or past the last item without wrapping.
     * Example: size 5, current 4 with wrapping gives 0.
     */
    public int getNextItemIndex() {
        if (playerConfigs.get().isEmpty()) {
            return -1;
        }
        if (getPlayer() != null) {
            int nextIndex = currentConfigIndex + 1;
            if (nextIndex >= playerConfigs.get().size()) {
                nextIndex = wrapPlaylist ? 0 : -1;
            }
            return nextIndex;
        }
        return -1;
    }

    @Override
    public PlayerConfig previousItem() {
        return previousItem(C.TIME_UNSET);
    }

    /**
     * The position is passed through to playItemInternal, where Long.MIN_VALUE means the end of
     * the target item.
     */
    public PlayerConfig previousItem(final long positionMs) {
        PlayerConfig newItem = null;
        ExoPlayer player = getPlayer();
        if (player != null) {
            int newIndex;
            if (requestedItemPlay == null) {
                newIndex = currentConfigIndex;
            } else {
                newIndex = playerConfigs.get().indexOf(requestedItemPlay);
            }

            newIndex--;
            if (newIndex < 0 && wrapPlaylist) {
                newIndex = playerConfigs.get().size() - 1;
            }
            if (newIndex >= 0) {
                newItem = playerConfigs.get().get(newIndex);
                playItemInternal(newIndex, positionMs);
            }
        }
        return getConfigForUser(newItem);
    }

    /**
     * Returns the internal copy for the caller's instance, or null if that exact instance is not
     * in the playlist.
     */
    public PlayerConfig getPlayerConfig(PlayerConfig config) {
        ConfigWrapper wrapper = new ConfigWrapper(config);
        return userConfigs.get(wrapper);
    }

    @Override
    public void seekWith(final long signedUs) {
        final ExoPlayer player = getPlayer();
        if (player == null) {
            return;
        }
        final Timeline currentTimeline = player.getCurrentTimeline();
        if (currentTimeline.isEmpty()) {
            return;
        }
        if (signedUs > 0) {
            final long durationUs = getDuration();
            final long positionUs = getPosition();
            final long remainingUs = durationUs - positionUs;
            if (signedUs <= remainingUs) {
                super.seekWith(signedUs);
                return;
            }
            // Try to move into the next window
            long remainingOffset = signedUs - remainingUs;
            final Timeline.Window window = new Timeline.Window();
            int nextWindowIndex = player.getCurrentWindowIndex() + 1;
            while (nextWindowIndex < currentTimeline.getWindowCount()) {
                currentTimeline.getWindow(nextWindowIndex, window);
                if (remainingOffset <= window.durationUs) {
                    try {
                        player.seekTo(nextWindowIndex, TimeUtils.us2ms(remainingOffset));
                    } catch (IllegalSeekPositionException ex) {
                        Log.e(TAG, "Failed seeking with offset us : " + remainingOffset + ", error : " + ex.getMessage());
                    }
                    return;
                }
                // The leftover is reduced by each window it passes over entirely.
                remainingOffset -= window.durationUs;
                nextWindowIndex++;
            }
            // Beyond the last window: seek to its end
            final int lastIndex = currentTimeline.getLastWindowIndex(false);
            currentTimeline.getWindow(lastIndex, window);
            try {
                player.seekTo(lastIndex, window.getDurationMs());
            } catch (IllegalSeekPositionException ex) {
                Log.e(TAG, "Failed seeking to the end with offset us : " + remainingOffset + ", error : " + ex.getMessage());
            }
        } else if (signedUs < 0) {
            // Example: position 5 s with a 20 s backward offset leaves 15 s; a previous window of
            // 40 s takes it and the player seeks to 40-15 = 25 s in it.
            final long seekOffsetUs = -signedUs;
            final long positionUs = getPosition();
            if (seekOffsetUs <= positionUs) {
                super.seekWith(-seekOffsetUs);
                return;
            }
            // Try to move into the previous window
            long remainingOffset = seekOffsetUs - positionUs;
            final Timeline.Window timelineWindow = new Timeline.Window();
            int previousWindowIndex = player.getCurrentWindowIndex() - 1;
            while (previousWindowIndex >= 0) {
                currentTimeline.getWindow(previousWindowIndex, timelineWindow);
                if (remainingOffset <= timelineWindow.durationUs) {
                    try {
                        player.seekTo(previousWindowIndex, TimeUtils.us2ms(timelineWindow.durationUs - remainingOffset));
                    } catch (IllegalSeekPositionException ex) {
                        Log.e(TAG, "Failed seeking with offset us : " + remainingOffset + ", error : " + ex.getMessage());
                    }
                    return;
                }
                // Each previous window that the leftover passes over entirely is subtracted before
                // moving one window back.
                remainingOffset -= timelineWindow.durationUs;
                previousWindowIndex--;
            }
            // Before the first window: seek to its start
            final int firstIndex = currentTimeline.getFirstWindowIndex(false);
            currentTimeline.getWindow(firstIndex, timelineWindow);
            try {
                player.seekTo(firstIndex, 0);
            } catch (IllegalSeekPositionException ex) {
                Log.e(TAG, "Failed seeking to the start with offset us : " + remainingOffset + ", error : " + ex.getMessage());
            }
        }
    }

    /**
     * Also turns wrapping off. Listeners, window sizes, the maximum and the removal thread are
     * left as they are.
     */
    private void reset() {
        currentConfigIndex = -1;
        wrapPlaylist = false;
        currentWindowChanged = false;
        mainMediaSource = null;
        playerConfigs.get().clear();
        sourcesByConfigs.get().clear();
        currentMediaSource.set(null);
        loadedConfigs.get().clear();
        userConfigs.clear();
    }

    @Override
    protected void onTimelineChangedInternal(final Timeline timeline, final int reason) {
        super.onTimelineChangedInternal(timeline, reason);
        if (resumingWindowIndex != -1) {
            final ExoPlayer player = getPlayer();
            if (player != null) {
                playItemInternal(resumingWindowIndex,
                        TimeUtils.us2ms(resumingPlayerConfig != null
                                ? resumingPlayerConfig.positionUs : C.TIME_UNSET));
            }
            resumingWindowIndex = -1;
            resumingPlayerConfig = null;
        }
        maybeReportWindowChange();
    }

    @Override
    protected void onPositionDiscontinuityInternal(final int reason) {
        super.onPositionDiscontinuityInternal(reason);
        // Only automatic moves between items can change the current window here; seeks are
        // reported through the other callbacks.
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            maybeReportWindowChange();
        }
    }

    @Override
    protected void onPlayerStateChangedInternal(final boolean playWhenReady, final int playbackState) {
        super.onPlayerStateChangedInternal(playWhenReady, playbackState);
        // The window report runs first, so currentConfigIndex is current before
        // maybeTransitionItem computes the next index.
        maybeReportWindowChange();
        maybeTransitionItem(playbackState);
    }

    @Override
    protected synchronized void releaseInternal() {
        super.releaseInternal();
        reset();
        if (mediaSourceRemovalThread != null) {
            mediaSourceRemovalThread.quitSafely();
        }
    }

    @Override
    protected synchronized void onDestroyInternal() {
        super.onDestroyInternal();
        playlistListeners.clear();
    }

    @Override
    protected PlayerConfig getPlayerConfigInternal(final MediaPeriod mediaPeriod) {
        if (mediaPeriod instanceof MaskingMediaPeriod && getPlayer() != null) {
            // 2.14 keeps the period's media source private: find the item by the window of the period
            final Timeline timeline = getPlayer().getCurrentTimeline();
            final int periodIndex = timeline.getIndexOfPeriod(((MaskingMediaPeriod) mediaPeriod).id.periodUid);
            if (periodIndex != C.INDEX_UNSET) {
                return getConfigForWindow(timeline.getWindow(timeline.getPeriod(periodIndex, new Timeline.Period()).windowIndex, new Timeline.Window()));
            }
        }
        return null;
    }

    @Override
    protected MediaSource createMediaSource(PlayerPlugin decodedPlugin) {
        mainMediaSource = new ConcatenatingMediaSource();
        // An ad request is reported to listeners as an error, but building the source continues.
        if (originalPlayerConfig.get().adRequest != null) {
            Log.e(TAG, "Ignoring adRequest, incompatible with SingleControllerPlaylist");
            playerListeners.fireError(new BranovexPlayerException(1, 31, "Unsupported Ad Request while using SingleControllerPlaylist", null));
        }
        sourcesByConfigs.get().clear();
        for (PlayerConfig config : playerConfigs.get()) {
            // If we pick the wrong plugin, try to rechoose it
            if (!decodedPlugin.isFormatSupported(config.contentType, config.drmConfiguration)) {
                for (PlayerPlugin playerPlugin : PlayerSDK.getPlayerPlugins()) {
                    if (playerPlugin.isFormatSupported(config.contentType, config.drmConfiguration)) {
                        decodedPlugin = playerPlugin;
                        break;
                    }
                }
            }
            Log.v(TAG, "Creating child MediaSource from: " + decodedPlugin.getClass().getSimpleName());
            MediaSource source = createContentMediaSource(config, decodedPlugin);
            sourcesByConfigs.get().put(config, source);
        }
        if (loadedConfigs.get().size() > 0) {
            // Load the starting item
            PlayerConfig first = loadedConfigs.get().getConfigAt(0);
            // Marking the start item as requested lets the first window report clear the request
            // once the player sits on it.
            requestedItemPlay = first;
            MediaSource source = sourcesByConfigs.get().get(first);
            onItemLoaded(first);
            mainMediaSource.addMediaSource(source);
        }
        return mainMediaSource;
    }

    /**
     * Loads the current item and its before and after neighbours, evicting the least recently used
     * item while the maximum is reached. Example: size 10, index 0, before 2, after 2: candidates
     * 0,-2,-1,1,2; without wrap -2 and -1 are skipped, and with wrap they become 8 and 9.
     */
    private void updateLoadedItems(final int newIndex) {
        if (newIndex == -1 || mainMediaSource == null) {
            return;
        }
        List<Integer> windowItems = new ArrayList<>(getPlaylistWindowBefore() + getPlaylistWindowAfter());
        windowItems.add(newIndex);
        for (int i = (newIndex - getPlaylistWindowBefore()); i < newIndex; i++) {
            windowItems.add(i);
        }
        for (int i = newIndex + 1; i <= newIndex + getPlaylistWindowAfter(); i++) {
            windowItems.add(i);
        }
        final int size = playerConfigs.get().size();
        for (int item : windowItems) {
            if (item < 0) {
                if (wrapPlaylist) {
                    item = item + size; // Negative + size = item from the end of the list
                } else {
                    continue;
                }
            }
            if (item >= size) {
                if (wrapPlaylist) {
                    item = item - size;
                } else {
                    continue;
                }
            }
            // item should now be from [0, size) at this point
            if (item < 0 || item >= size) {
                continue;
            }
            final PlayerConfig windowItem = playerConfigs.get().get(item);
            // An item already loaded only has its access time refreshed.
            if (loadedConfigs.get().contains(windowItem)) {
                loadedConfigs.get().updateTime(windowItem);
                continue;
            }
            // Drains any leftover permit so that only the removal started below can end the wait.
            mediasourceRemovalSem.drainPermits();

            boolean acquire = false;
            int mediaSourceInsertionIndex = 0;
            // At the limit, the oldest loaded item is removed asynchronously; completion posts the
            // runnable that releases the semaphore.
            if (loadedConfigs.get().size() >= getMaximumLoadedItems()) {
                PlayerConfig config = loadedConfigs.get().removeOldest();
                for (int j = 0; j < mainMediaSource.getSize(); j++) {
                    final Object tag = mainMediaSource.getMediaSource(j).getTag();
                    if (tag instanceof PlayerConfig && tag.equals(config)) {
                        mainMediaSource.removeMediaSource(j, mediaSourceRemovalHandler, mediaSourceRemovalRunnable);
                        onItemUnloaded(config);
                        acquire = true;
                        break;
                    }
                }
            }
            try {
                // With zero permits requested this returns at once. With one, it waits for the
                // removal callback for up to one second. An interrupt is logged and the insert
                // still goes ahead.
                mediasourceRemovalSem.tryAcquire(acquire ? 1 : 0, 1000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.w(TAG, "Exception while trying to acquire Semaphore for MediaSource Removal");
            }
            // Insert right after the last loaded source which comes earlier in the playlist
            for (int i = 0; i < mainMediaSource.getSize(); i++) {
                final PlayerConfig foundConfig = getConfigForMediaSource(mainMediaSource.getMediaSource(i));
                if (foundConfig != null) {
                    final int indexInPlaylist = playerConfigs.get().indexOf(foundConfig);
                    // Children are scanned in timeline order and the scan stops at the first whose
                    // playlist position is at or after the new item. Example: loaded positions 2,
                    // 5, 7 and inserting 6 gives insertion index 2.
                    if (item <= indexInPlaylist) {
                        break;
                    } else {
                        mediaSourceInsertionIndex = i + 1;
                    }
                }
            }
            // Now add the new item
            MediaSource source = sourcesByConfigs.get().get(windowItem);
            // Listeners hear about the load just before the source enters the concatenation.
            onItemLoaded(windowItem);
            mainMediaSource.addMediaSource(mediaSourceInsertionIndex, source);
            loadedConfigs.get().add(windowItem);
        }
        if (loadedConfigs.get().size() > 0) {
            // Update the time of the newly played item
            loadedConfigs.get().updateTime(playerConfigs.get().get(newIndex));
        }
    }

    private PlayerConfig getConfigForWindow(final Timeline.Window window) {
        if (window == null) {
            return null;
        }
        // Windows without a PlayerConfig tag give null.
        if (window.tag instanceof PlayerConfig) {
            return (PlayerConfig) window.tag;
        }
        return null;
    }

    @Override
    public synchronized int getSize() {
        List<PlayerConfig> list = playerConfigs.get();
        return list != null ? list.size() : 0;
    }

    public void addItemLoadListener(ItemLoadListener listener) {
        synchronized (itemLoadListeners) {
            itemLoadListeners.add(listener);
        }
    }

    public void removeItemLoadListener(ItemLoadListener listener) {
        synchronized (itemLoadListeners) {
            itemLoadListeners.remove(listener);
        }
    }

    /**
     * Called when an item is unloaded from the main media source and its listeners are notified
     */
    protected void onItemUnloaded(final PlayerConfig config) {
        // Listeners receive the internal copy, not the caller's instance.
        synchronized (itemLoadListeners) {
            for (ItemLoadListener listener : itemLoadListeners) {
                listener.onItemUnload(config);
            }
        }
    }

    /**
     * Called when an item is loaded into the main media source and its listeners are notified
     */
    protected void onItemLoaded(final PlayerConfig config) {
        synchronized (itemLoadListeners) {
            for (ItemLoadListener listener : itemLoadListeners) {
                listener.onItemLoad(config);
            }
        }
    }

    /**
     * Applies the item's ABR, buffer and network settings first. A loaded item in an aligned
     * timeline is sought to directly, while a loaded item in an unaligned timeline is queued and
     * true is returned. An unloaded item is queued, its window is loaded, and
     * maybeReportWindowChange seeks once it appears. The index must be valid for the list.
     */
    private boolean playItemInternal(final int index, final long positionMs) {
        synchronized (playlistMutex) {
            ExoPlayer player = getPlayer();
            if (player == null || mainMediaSource == null) {
                return false;
            }
            // Set the local configs before setting the exo config here
            PlayerConfig localPlayerConfig = playerConfigs.get().get(index);
            setAbrConfiguration(localPlayerConfig.abrConfiguration);
            setBufferConfiguration(localPlayerConfig.bufferConfiguration);
            setNetworkConfiguration(localPlayerConfig.networkConfiguration);
            if (loadedConfigs.get().contains(localPlayerConfig)) {
                Timeline currentTimeline = player.getCurrentTimeline();
                // An empty timeline means no windows can be found yet, so the request is refused.
                if (currentTimeline.isEmpty()) {
                    return false;
                }
                if (!isTimelineAlignedWithSources()) {
                    // at this stage if the items haven't been loaded then queue up the item for later
                    // playback when they're ready
                    requestedItemPlay = localPlayerConfig;
                    return true;
                }
                int windowIndex = -1;
                final Timeline.Window window = new Timeline.Window();
                // Finds the window whose tag equals the item; tag equality is PlaylistConfig id
                // equality.
                for (int i = 0; i < currentTimeline.getWindowCount(); i++) {
                    currentTimeline.getWindow(i, window);
                    if (localPlayerConfig.equals(window.tag)) {
                        windowIndex = i;
                        break;
                    }
                }
                if (windowIndex == -1) {
                    Log.w(TAG, "Couldn't find config to play");
                    return false;
                }

                final long effectivePosition;
                if (positionMs == Long.MIN_VALUE) { // we want only to hit the end of the current item
                    effectivePosition = C.usToMs(window.durationUs);
                } else if (positionMs != C.TIME_UNSET) {
                    effectivePosition = positionMs - C.usToMs(window.positionInFirstPeriodUs);
                } else {
                    effectivePosition = C.TIME_UNSET;
                }
                // The request is cleared before seeking, so the resulting callbacks see no pending
                // item.
                requestedItemPlay = null;
                try {
                    // Only the offset of the window in its first period is subtracted from the position
                    player.seekTo(windowIndex, effectivePosition);
                } catch (IllegalSeekPositionException e) {
                    Log.w(TAG, "Invalid index to start playing from: " + windowIndex + ", position ms = " + effectivePosition);
                    return false;
                }
            } else {
                requestedItemPlay = playerConfigs.get().get(index);
            }
            // Reloads the neighbourhood around the target index whichever way it was handled.
            updateLoadedItems(index);
            return true;
        }
    }

    /**
     * Checks whether the timeline windows match the media sources of the main media source.
     */
    private boolean isTimelineAlignedWithSources() {
        ExoPlayer player = getPlayer();
        if (player == null) {
            return true;
        }
        Timeline currentTimeline = player.getCurrentTimeline();
        if (mainMediaSource == null) {
            return currentTimeline.isEmpty();
        }
        if (mainMediaSource.getSize() == 0 && currentTimeline.isEmpty()) {
            return true;
        } else if (currentTimeline.getWindowCount() != mainMediaSource.getSize()) {
            return false;
        }
        Timeline.Window window = new Timeline.Window();
        for (int i = 0; i < currentTimeline.getWindowCount(); i++) {
            currentTimeline.getWindow(i, window);
            if (getConfigForMediaSource(mainMediaSource.getMediaSource(i)) != window.tag) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for a null source or one whose tag is not a PlayerConfig.
     */
    private static PlayerConfig getConfigForMediaSource(final MediaSource mediaSource) {
        if (mediaSource == null) {
            return null;
        }
        final Object tag = mediaSource.getTag();
        if (tag instanceof PlayerConfig) {
            return (PlayerConfig) tag;
        }
        return null;
    }

    /**
     * Linear scan of userConfigs by value. A null argument matches nothing and gives null; items
     * opened from Bundles map to themselves, so their internal copy is returned.
     */
    private PlayerConfig getConfigForUser(final PlayerConfig playerConfig) {
        for (Map.Entry<ConfigWrapper, PlayerConfig> entry : userConfigs.entrySet()) {
            if (entry.getValue().equals(playerConfig)) {
                return entry.getKey().config;
            }
        }
        // This should never happen as any existing configs should have been added to the map
        return null;
    }

    @Override
    public int getCurrentItemIndex() {
        return currentConfigIndex;
    }

    public int getMaximumLoadedItems() {
        return maximumLoadedItems;
    }

    public int getPlaylistWindowAfter() {
        return playlistWindowAfter;
    }

    public int getPlaylistWindowBefore() {
        return playlistWindowBefore;
    }

    @Override
    int requiredConcurrentSessions() {
        return 2;
    }

    public void setInitialDrmConfiguration(DrmConfiguration initialDrmConfiguration) {
        this.initialDrmConfiguration = initialDrmConfiguration;
    }

    /**
     * Not validated here. open() raises it to the window size when smaller, or sets it to 100 when
     * the window is over the cap.
     */
    public void setMaximumLoadedItems(int maximumLoadedItems) {
        this.maximumLoadedItems = maximumLoadedItems;
    }

    /**
     * reset() sets this back to false, so it has to be set again after a release.
     */
    public void setWrapAroundPlaylistEdges(boolean wrap) {
        wrapPlaylist = wrap;
    }

    /**
     * Both callbacks receive the internal copy, called as a source enters or leaves the
     * concatenated source.
     */
    public interface ItemLoadListener {
        void onItemUnload(PlayerConfig config);

        void onItemLoad(PlayerConfig config);
    }

    /**
     * onItemChange receives the caller's own instance of the new current item.
     */
    public interface PlaylistListener {
        void onItemChange(PlayerConfig newConfig);

        void onPlaylistEnded();
    }

    /**
     * Empty defaults so subclasses override only the callbacks they need.
     */
    public abstract static class AbstractPlaylistListener implements PlaylistListener {
        @Override
        public void onItemChange(PlayerConfig newConfig) {
        }

        @Override
        public void onPlaylistEnded() {
        }
    }

    /**
     * Internal copy whose equality depends only on its own sequential id, so copies of equal
     * configs remain distinct keys and tags.
     */
    private static class PlaylistConfig extends PlayerConfig {
        private static final long INTERNAL_ID_UNSET = -1;
        /**
         * Shared across all instances; the first copy gets id 0, and each later copy gets the next
         * number.
         */
        private static long lastInternalId = INTERNAL_ID_UNSET;
        private long internalId;

        protected PlaylistConfig(Builder builder) {
            super(builder);
            this.internalId = lastInternalId += 1;
        }

        protected PlaylistConfig(PlayerConfig from) {
            this(from.buildUpon());
        }

        @Override
        public int hashCode() {
            int hashCode = super.hashCode();
            hashCode = 31 * hashCode + Long.valueOf(internalId).hashCode();
            return hashCode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The exact class check means a PlaylistConfig never equals a plain PlayerConfig.
            if (o == null || getClass() != o.getClass()) return false;

            PlaylistConfig that = (PlaylistConfig) o;

            return internalId == that.internalId;

        }
    }

    /**
     * Loaded items with access times. oldestEntryIndex caches the position of the least recently
     * accessed entry and is -1 when empty.
     */
    private static final class ConfigsIndex {
        private final List<ConfigEntry> configs = Collections.synchronizedList(new ArrayList<ConfigEntry>());
        private int oldestEntryIndex = -1;

        public void clear() {
            configs.clear();
            oldestEntryIndex = -1;
        }

        public int size() {
            return configs.size();
        }

        /**
         * A new entry gets the current time, so it never becomes the oldest; the cache is set to 0
         * only when the first entry arrives.
         */
        void add(final PlayerConfig config) {
            if (configs.isEmpty()) {
                oldestEntryIndex = 0;
            }
            configs.add(new ConfigEntry(config));
        }

        /**
         * Keeps the cached index valid: example, oldest at 3 and entry 1 removed gives 2; removing
         * the oldest itself triggers a rescan.
         */
        public void removeConfig(final PlayerConfig config) {
            for (int i = 0; i < configs.size(); i++) {
                if (config.equals(configs.get(i).config)) {
                    configs.remove(i);
                    if (i == oldestEntryIndex) {
                        recalculateOldest();
                    } else if (i < oldestEntryIndex) {
                        oldestEntryIndex--;
                    }
                    break;
                }
            }
        }

        /**
         * Returns null when empty; otherwise removes the cached oldest entry and rescans for the
         * next one.
         */
        PlayerConfig removeOldest() {
            if (oldestEntryIndex == -1 || configs.isEmpty()) {
                return null;
            }
            final PlayerConfig config = configs.remove(oldestEntryIndex).config;
            recalculateOldest();
            return config;
        }

        /**
         * Refreshing the oldest entry makes another entry the oldest, so only then is a rescan
         * needed.
         */
        void updateTime(final PlayerConfig config) {
            if (config == null || configs.size() == 0) {
                return;
            }
            for (int i = 0; i < configs.size(); i++) {
                final ConfigEntry configEntry = configs.get(i);
                if (config.equals(configEntry.config)) {
                    configEntry.update();
                    if (i == oldestEntryIndex) {
                        recalculateOldest();
                    }
                    break;
                }
            }
        }

        /**
         * Throws for an index outside the list.
         */
        PlayerConfig getConfigAt(final int index) {
            return configs.get(index).config;
        }

        boolean contains(final PlayerConfig config) {
            if (config == null || configs.size() == 0) {
                return false;
            }

            for (int i = 0; i < configs.size(); i++) {
                if (config.equals(configs.get(i).config)) {
                    return true;
                }
            }
            return false;
        }

        int indexOf(final PlayerConfig config) {
            if (config == null || configs.size() == 0) {
                return -1;
            }

            for (int i = 0; i < configs.size(); i++) {
                if (config.equals(configs.get(i).config)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Linear scan for the smallest access time; ties keep the earlier position and an empty
         * list gives -1.
         */
        private void recalculateOldest() {
            int index = -1;
            long oldestValue = Long.MAX_VALUE;
            for (int i = 0; i < configs.size(); i++) {
                final ConfigEntry entry = configs.get(i);
                if (entry.lastAccessedNs < oldestValue) {
                    oldestValue = entry.lastAccessedNs;
                    index = i;
                }
            }
            oldestEntryIndex = index;
        }

        private static final class ConfigEntry implements Comparable<ConfigEntry> {
            /**
             * Set from System.nanoTime, which is monotonic and suited only to comparing entries
             * within one run.
             */
            long lastAccessedNs;
            PlayerConfig config;

            ConfigEntry(final PlayerConfig config) {
                this.config = config;
                update();
            }

            void update() {
                lastAccessedNs = System.nanoTime();
            }

            /**
             * Orders entries from least to most recently accessed.
             */
            @Override
            public int compareTo(final ConfigEntry o) {
                return Long.compare(lastAccessedNs, o.lastAccessedNs);
            }
        }
    }

    /**
     * Map key that compares and hashes by the wrapped instance's identity, ignoring PlayerConfig's
     * own equals and hashCode.
     */
    private final static class ConfigWrapper {
        private PlayerConfig config;

        public ConfigWrapper(PlayerConfig config) {
            this.config = config;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(config);
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ConfigWrapper that = (ConfigWrapper) o;
            return config == that.config;
        }
    }
}
