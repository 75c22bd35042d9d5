package com.branovex.android;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Base class of all plugins.
 */
public abstract class Plugin {
    /**
     * Optional plugin initialization. Does nothing by default.
     */
    public void init(Context context) { }

    /**
     * Registers the plugin.
     */
    protected abstract void register();

    /**
     * @return plugin identifier
     */
    public abstract String getId();

    /**
     * Does nothing by default; a plugin overrides it to act on the launcher bundle and custom
     * data.
     */
    public void onRemotePlay(Bundle launcherBundle, JSONObject customData) {
    }
}
