/*
 * Stand-in for the IAB Open Measurement SDK plugin: the OM SDK is not on the classpath, so no
 * measurement session is ever opened; the plugin only tracks its own state.
 */
package tv.zenmetor.smartlib.plugins.omsdk;

import android.content.Context;

import tv.zenmetor.smartlib.engine.CoreEngine;
import tv.zenmetor.smartlib.engine.manager.LoggerManager;

public class OMSDKPlugin {

    private static final String TAG = "BpkOMSDKPlugin";

    private final Context context;
    private final CoreEngine engine;
    private boolean initialized;
    private boolean active;

    public OMSDKPlugin(Context context, CoreEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    public void init() {
        initialized = true;
    }

    public void activate() {
        if (initialized && !active) {
            active = true;
            LoggerManager.getInstance().printDebugLogs(TAG, "Open Measurement not available");
        }
    }

    public boolean isActive() {
        return active;
    }

    public void release() {
        active = false;
        initialized = false;
    }
}
