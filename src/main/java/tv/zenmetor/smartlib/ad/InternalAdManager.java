/*
 * Stand-in for the ad server side of the SmartLib ad engine: the ad server is not rebuilt, so
 * the "AdManager" handler given to the JS engine answers every ad request with no ad.
 */
package tv.zenmetor.smartlib.ad;

import android.content.Context;

import com.hippo.quickjs.android.JSFunction;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSValue;
import com.hippo.quickjs.android.Method;

import tv.zenmetor.motorjs.JSContext;
import tv.zenmetor.smartlib.engine.CoreEngine;
import tv.zenmetor.smartlib.engine.manager.LoggerManager;

public class InternalAdManager {

    private static final String TAG = "BpkInternalAdManager";

    private final Context context;
    private final CoreEngine engine;
    private boolean initialized;

    public InternalAdManager(Context context, CoreEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    /** Called on the caller's thread before the engine is loaded. */
    public void initOnSameThread() {
        LoggerManager.getInstance().printDebugLogs(TAG, "Ad manager created");
    }

    /** Called on the engine thread once the JS library is loaded. */
    public void init() {
        JSContext jsContext = engine.getJSContext();
        JSObject handler = jsContext.createJSObject();
        try {
            handler.setProperty("requestAds", jsContext.createJSFunction(this,
                    Method.create(Void.class, InternalAdManager.class.getMethod("requestAds", String.class, JSValue.class))));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        engine.getCoreSingleton().initSingleton("AdManager", handler);
        initialized = true;
    }

    /**
     * Answers an ad request of the engine: the callback receives an empty ad break list.
     */
    public void requestAds(String url, JSValue callback) {
        LoggerManager.getInstance().printDebugLogs(TAG, "No ad for " + url);
        JSContext jsContext = engine.getJSContext();
        callback.cast(JSFunction.class).invoke(null, jsContext.createJSArray());
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void release() {
        initialized = false;
    }
}
