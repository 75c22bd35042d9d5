/*
 * Wraps a JS session object. Each call looks up the JS function of the same name on the engine
 * thread through the inherited executor and passes the result out through an AtomicReference.
 * Stopping also detaches the player adapter on the calling thread.
 */
package tv.zenmetor.smartlib.session.streaming;

import com.hippo.quickjs.android.JSFunction;
import com.hippo.quickjs.android.JSObject;

import java.util.concurrent.atomic.AtomicReference;

import tv.zenmetor.smartlib.engine.manager.LoggerManager;
import tv.zenmetor.smartlib.session.SessionReport;

/**
 * A streaming session of the engine: it resolves the URL to play and reports the playback.
 */
public class StreamingSession extends AbstractSession {

    public StreamingSession(JSObject object) {
        super(object);
    }

    /**
     * @return the engine's result for {@code url}, or null when the engine failed.
     */
    public StreamingSessionResult getURL(final String url) {
        // Stays null when the task does not run: execute returns without waiting before the
        // executor starts, and drops the task after it stops.
        final AtomicReference<StreamingSessionResult> result = new AtomicReference<>();
        mCoreExecutor.execute(() -> {
            JSFunction fun = mObject.getProperty("getURL").cast(JSFunction.class);
            result.set(new StreamingSessionResult(fun.invoke(mObject, mJSContext.createJSString(url)).cast(JSObject.class)));
        });
        return result.get();
    }

    public void precacheEnded() {
        if (mPlayerAdapter != null) {
            mPlayerAdapter.notifyPrecacheEnded();
        }
    }

    public SessionReport stopStreamingSession() {
        return stop(null);
    }

    public SessionReport stopStreamingSession(int statusCode) {
        return stop(statusCode);
    }

    private SessionReport stop(final Integer statusCode) {
        final AtomicReference<SessionReport> result = new AtomicReference<>();
        mCoreExecutor.execute(() -> {
            JSFunction fun = mObject.getProperty("stopStreamingSession").cast(JSFunction.class);
            // A null status calls the JS function with no argument; the boxed Integer keeps 0
            // distinct from no status at all.
            JSObject report = (statusCode == null ? fun.invoke(mObject)
                    : fun.invoke(mObject, mJSContext.createJSNumber(statusCode))).cast(JSObject.class);
            result.set(new SessionReport(report));
        });
        // Runs after the JS stop has returned, on the calling thread, even if the report is null.
        if (mPlayerAdapter != null) {
            mPlayerAdapter.detachPlayerOnSameThread();
        }
        LoggerManager.getInstance().printDebugLogs(TAG, "Session stopped: " + result.get());
        return result.get();
    }
}
