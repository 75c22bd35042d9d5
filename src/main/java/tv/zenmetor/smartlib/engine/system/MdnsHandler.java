/*
 * Runs Android network service discovery for JS. startDiscovery stops any earlier search and
 * registers a new listener with NsdManager; each service found is then passed by name to the JS
 * callback on the engine thread through CoreExecutor.execute. stopDiscovery unregisters that
 * listener. Both methods are synchronized, so the single listener field is never replaced while
 * another call is stopping or starting it.
 */
package tv.zenmetor.smartlib.engine.system;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.hippo.quickjs.android.JSFunction;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSValue;
import com.hippo.quickjs.android.Method;

import tv.zenmetor.smartlib.engine.CoreEngine;
import tv.zenmetor.smartlib.engine.manager.LoggerManager;

/**
 * mDNS discovery for the JS engine (e.g. a local nanoCDN): startDiscovery(serviceType, callback)
 * calls back with the name of each service found; stopDiscovery() ends it.
 */
public class MdnsHandler {

    private static final String TAG = "BpkMdnsHandler";

    private final Context context;
    private final CoreEngine engine;
    /**
     * Listener of the running search, or null when there is none; startDiscovery sets it and
     * stopDiscovery clears it.
     */
    private NsdManager.DiscoveryListener listener;

    public MdnsHandler(Context context, CoreEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    public JSObject createJSObject() {
        JSObject handler = engine.getJSContext().createJSObject();
        try {
            handler.setProperty("startDiscovery", engine.getJSContext().createJSFunction(this,
                    Method.create(Void.class, MdnsHandler.class.getMethod("startDiscovery", String.class, JSValue.class))));
            handler.setProperty("stopDiscovery", engine.getJSContext().createJSFunction(this,
                    Method.create(Void.class, MdnsHandler.class.getMethod("stopDiscovery"))));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        return handler;
    }

    public synchronized void startDiscovery(String serviceType, final JSValue callback) {
        stopDiscovery();
        NsdManager nsd = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        // Without the NSD service nothing is started and the callback is never called.
        if (nsd == null) {
            return;
        }
        listener = new NsdManager.DiscoveryListener() {
            @Override
            public void onServiceFound(final NsdServiceInfo info) {
                // NsdManager calls back on its own thread, so the JS function is run through the
                // executor. Once the executor has started, execute blocks this callback until the
                // JS call is done.
                engine.getCoreExecutor().execute(() -> callback.cast(JSFunction.class)
                        .invoke(null, engine.getJSContext().createJSString(info.getServiceName())));
            }

            @Override
            public void onStartDiscoveryFailed(String type, int errorCode) {
                // Only a failed start is logged; the other callbacks do nothing.
                LoggerManager.getInstance().printWarnLogs(TAG, "Discovery of " + type + " failed: " + errorCode);
            }

            @Override
            public void onStopDiscoveryFailed(String type, int errorCode) {
            }

            @Override
            public void onDiscoveryStarted(String type) {
            }

            @Override
            public void onDiscoveryStopped(String type) {
            }

            @Override
            public void onServiceLost(NsdServiceInfo info) {
            }
        };
        nsd.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, listener);
    }

    public synchronized void stopDiscovery() {
        if (listener != null) {
            NsdManager nsd = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
            try {
                // NsdManager throws IllegalArgumentException for a listener it does not have
                // registered, for example after discovery failed to start. The field is cleared
                // either way.
                nsd.stopServiceDiscovery(listener);
            } catch (IllegalArgumentException ignored) {
                // not running
            }
            listener = null;
        }
    }

    public void release() {
        stopDiscovery();
    }
}
