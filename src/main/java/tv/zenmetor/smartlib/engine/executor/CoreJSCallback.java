package tv.zenmetor.smartlib.engine.executor;

import com.hippo.quickjs.android.JSObject;

/**
 * Receives a JS object (a singleton or a manager) on the executor thread.
 */
public interface CoreJSCallback {
    void run(JSObject object);
}
