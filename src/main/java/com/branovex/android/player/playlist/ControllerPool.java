/*
 * Keeps a fixed set of controller holders, `size` created here plus an optional externally
 * supplied one, and hands them out to preload playlist items. `prepareController` returns early
 * when a holder already has the config; otherwise it picks a holder through `getFreeHolder`,
 * creates its controller with audio focus disabled and loads the config into it.
 * `prepareControllers` runs this for selected list indexes, then releases holders whose config is
 * no longer in the list. Holders are matched to configs by reference identity of `loadedConfig`.
 */
package com.branovex.android.player.playlist;

import android.content.Context;

import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.logutils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A pool of {@link ControllerHolder}
 *
 * NOT THREAD SAFE
 */
class ControllerPool {
    private static final String TAG = "ControllerPool";

    private final List<ControllerHolder> holders;
    /**
     * Held through a `WeakReference`, so the pool does not by itself keep the provider reachable;
     * `getFreeHolder` reads it only after finding no unused holder.
     */
    private final WeakReference<LoadedConfigsProvider> loadedConfigsProvider;
    /**
     * When true, each controller prepared by this pool gets its analytics session disabled.
     */
    private final boolean justEnableAnalyticsForCurrentItem;

    ControllerPool(
            int size,
            LoadedConfigsProvider loadedConfigsProvider,
            Context ctx,
            MultiControllerPlaylist.PlaylistListener listener,
            ControllerHolder externallyProvidedHolder,
            boolean castReceiverApp,
            boolean justEnableAnalyticsForCurrentItem) {

        // Zero is allowed: the pool then holds only the external holder, or nothing, and
        // `getFreeHolder` returns null.
        if (size < 0) {
            throw new IllegalArgumentException("The number of Player controllers can't be negative: " + size);
        }

        // The extra slot is for the optional external holder.
        holders = new ArrayList<>(size + 1);

        for (int i = 0; i < size; i++) {
            holders.add(createHolder(ctx, listener, castReceiverApp));
        }
        if (externallyProvidedHolder != null) {
            holders.add(externallyProvidedHolder);
        }
        this.loadedConfigsProvider = new WeakReference<>(loadedConfigsProvider);
        this.justEnableAnalyticsForCurrentItem = justEnableAnalyticsForCurrentItem;
    }

    ControllerHolder getControllerForConfig(PlayerConfig playerConfig) {
        for (ControllerHolder holder : holders) {
            // Compares by reference, not `equals`; the null check keeps unused holders from
            // matching a null config.
            if (holder.loadedConfig != null && holder.loadedConfig == playerConfig) {
                return holder;
            }
        }

        return null;
    }

    /**
     * Returns null when the config is already loaded or no holder is available, otherwise the
     * holder now loaded with `config`; the current holder's controller, if any, is passed to
     * `load`.
     */
    ControllerHolder prepareController(PlayerConfig config, ControllerHolder currentHolder) {
        Log.d(TAG, "Preparing controller for: " + config.contentUrl);

        ControllerHolder existingHolder = getControllerForConfig(config);
        if (existingHolder != null) {
            Log.i(TAG, "Controller for " + config.contentUrl + " already prepared");
            return null;
        }

        PlayerController currentController = null;
        ControllerHolder freeHolder = getFreeHolder();
        if (freeHolder == null) {
            Log.w(TAG, "No more available ControllerHolders");
            return null;
        }

        if (currentHolder != null) {
            currentController = currentHolder.get();
        }
        // `create` must come before any `get()` call below, which reads the new controller.
        freeHolder.create();
        freeHolder.get().disableAudioFocus();

        if (justEnableAnalyticsForCurrentItem) {
            // Keep analytics disabled for the controller being prepared
            if (freeHolder.get().getAnalyticsSession() == null) {
                freeHolder.get().prepareAnalyticsSession(config);
            }
            AnalyticsSession session = freeHolder.get().getAnalyticsSession();
            if (session != null) {
                session.setEnabled(false);
            }
        }

        freeHolder.load(config, currentController);
        return freeHolder;
    }

    /**
     * Preference order: a never-used holder, then one whose config the provider no longer reports
     * as loaded, then the first holder.
     */
    private ControllerHolder getFreeHolder() {
        if (holders.size() == 0) {
            Log.w(TAG, "No holders");
            return null;
        }

        for (ControllerHolder holder : holders) {
            if (holder.loadedConfig == null) { // the controller has not been used yet
                return holder;
            }
        }

        // we try to find a holder with a config which is not among the currently loaded configs
        Collection<PlayerConfig> loadedConfigs = loadedConfigsProvider.get().getLoadedConfigs();
        for (ControllerHolder holder : holders) {
            // `contains` here uses the collection's own equality, unlike the identity check in
            // `getControllerForConfig`.
            if (!loadedConfigs.contains(holder.loadedConfig)) {
                holder.release();
                return holder;
            }
        }

        Log.w(TAG, "No available ControllerHolder, releasing first one for re-use");
        // The first holder is released and reused even though its config is still loaded.
        holders.get(0).release();
        return holders.get(0);

    }

    boolean isLoaded(PlayerConfig config) {
        return getControllerForConfig(config) != null;
    }

    Collection<ControllerHolder> holders() {
        // A read-only view backed by the live list, not a copy.
        return Collections.unmodifiableCollection(holders);
    }

    void prepareControllers(List<PlayerConfig> allConfigs, Collection<Integer> indexesToPrepare, ControllerHolder currentHolder) {
        if (allConfigs != null) {
            for (int i = 0; i < allConfigs.size(); i++) {
                // For configs [A, B, C] and indexes {0, 2}, only A and C are prepared; B is
                // skipped.
                if (indexesToPrepare.contains(i)) {
                    prepareController(allConfigs.get(i), currentHolder);
                }
            }
        }


        for (ControllerHolder cc : holders) {
            // Release controllers loaded with configs that are not in allConfigs
            if (cc.loadedConfig != null && (allConfigs == null || !allConfigs.contains(cc.loadedConfig))) {
                cc.release();
            }
        }
    }

    /**
     * Called from the constructor for each of the `size` holders.
     */
    ControllerHolder createHolder(Context ctx, MultiControllerPlaylist.PlaylistListener listener, boolean castReceiverApp) {
        return new ControllerHolder(ctx, listener, castReceiverApp);
    }

    void destroyAll() {
        // Destroys the externally provided holder as well.
        for (ControllerHolder c : holders) {
            c.destroy();
        }
    }
}
