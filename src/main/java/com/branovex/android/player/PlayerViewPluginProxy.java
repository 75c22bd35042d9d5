/*
 * Builds one map of view components per PlayerView from the plugins registered with PlayerSDK,
 * keyed by plugin class. Each plugin creates its component once. Null components, components whose
 * id matches one already kept, and plugins that throw are skipped. Because the map is a HashMap
 * with no defined order, PlayerView sorts the components by elevation itself.
 */
package com.branovex.android.player;

import com.branovex.android.PlayerSDK;
import com.branovex.logutils.Log;

import java.util.HashMap;
import java.util.Map;

class PlayerViewPluginProxy  {
    private static final String TAG = "PlayerViewPluginProxy";
    private final Map<Class, PlayerViewPlugin.PlayerViewComponent> plugins;

    private PlayerViewPluginProxy(Map<Class, PlayerViewPlugin.PlayerViewComponent> plugins) {
        this.plugins = plugins;
    }

    public static PlayerViewPluginProxy create() {
        Map<Class, PlayerViewPlugin.PlayerViewComponent> plugins = new HashMap<Class, PlayerViewPlugin.PlayerViewComponent>();
        // The label lets a duplicate found in the inner loop skip straight to the next plugin.
        PLUGIN:
        for (PlayerViewPlugin plugin : PlayerSDK.getPlayerViewPlugins()) {
            try {
                PlayerViewPlugin.PlayerViewComponent playerViewComponent = plugin.create();
                if (playerViewComponent == null) {
                    continue;
                }
                // Duplicates are detected by the component's id, checked against every component
                // kept so far. Components with a null id never match.
                Class id = playerViewComponent.id();
                if (id != null) {
                    for (PlayerViewPlugin.PlayerViewComponent other : plugins.values()) {
                        Class otherId = other.id();
                        if (otherId != null && id.equals(otherId)) {
                            Log.d(TAG, "View Component with id " + id.getSimpleName() + " already registered, skipping " + plugin.toString());
                            continue PLUGIN;
                        }
                    }
                }

                Log.d(TAG, "Created Player View plugin " + plugin);
                // Two plugins of the same class share a key, so the later one replaces the earlier
                // unless its component was skipped as a duplicate.
                plugins.put(plugin.getClass(), playerViewComponent);
            } catch (Exception e) {
                // A plugin that throws is logged and left out, so one faulty plugin cannot stop
                // the view from being built.
                Log.e(TAG, "Error while creating PlayerViewComponent from PlayerViewPlugin " + plugin, e);
            }
        }
        return new PlayerViewPluginProxy(plugins);
    }

    public Map<Class, PlayerViewPlugin.PlayerViewComponent> getPlugins() {
        return plugins;
    }

    /**
     * Return the class of this plugin as ID
     */
    public Class id() {
        return PlayerViewPluginProxy.class;
    }
}
