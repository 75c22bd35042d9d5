package tv.zenmetor.smartlib;

import android.content.Context;

import com.hippo.quickjs.android.JSFunction;
import com.hippo.quickjs.android.JSObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import tv.zenmetor.motorjs.JSContext;
import tv.zenmetor.motorjs.QuickJSUtils;
import tv.zenmetor.smartlib.engine.CoreEngine;
import tv.zenmetor.smartlib.engine.manager.AppStateManager;
import tv.zenmetor.smartlib.session.streaming.StreamingSession;
import tv.zenmetor.smartlib.session.streaming.StreamingSessionOptions;

/**
 * Entry point of the SmartLib: loads the engine and creates streaming sessions on it.
 */
public final class SmartLib {

    private static final SmartLib INSTANCE = new SmartLib();

    public static SmartLib getInstance() {
        return INSTANCE;
    }

    private AppStateManager appStateManager;

    private SmartLib() {
    }

    public String getVersion() {
        return "46d0a3a";
    }

    /**
     * Loads the engine and initializes the JS SmartLib with the analytics URL, the nanoCDN host
     * and the domain names whose streams it handles, and starts reporting the app state
     * (network, foreground/background, volume) to it.
     */
    public synchronized void init(Context context, final String url, final String nanoCDNHost, final String domainNames) {
        final CoreEngine engine = CoreEngine.getInstance();
        engine.init(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        engine.getSingleton("SmartLib", object -> {
            JSContext js = engine.getJSContext();
            object.getProperty("init").cast(JSFunction.class).invoke(object,
                    QuickJSUtils.toJS(js, url), QuickJSUtils.toJS(js, nanoCDNHost), QuickJSUtils.toJS(js, domainNames));
        });
        if (appStateManager == null) {
            appStateManager = new AppStateManager(engine.getContext(), engine);
            appStateManager.init();
        }
    }

    /**
     * @return a new session, or null when the engine could not create one.
     */
    public StreamingSession createStreamingSession(final StreamingSessionOptions options) {
        final CoreEngine engine = CoreEngine.getInstance();
        final AtomicReference<StreamingSession> result = new AtomicReference<>();
        engine.getSingleton("SmartLib", object -> {
            JSContext js = engine.getJSContext();
            JSObject jsOptions = js.createJSObject();
            for (Map.Entry<Integer, Object> option : options.getOptions().entrySet()) {
                jsOptions.setProperty(String.valueOf(option.getKey()), QuickJSUtils.toJS(js, option.getValue()));
            }
            JSObject session = object.getProperty("createStreamingSession").cast(JSFunction.class)
                    .invoke(object, jsOptions).cast(JSObject.class);
            result.set(new StreamingSession(session));
        });
        return result.get();
    }
}
