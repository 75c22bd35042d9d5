package tv.zenmetor.smartlib.engine.executor;

import com.hippo.quickjs.android.JSObject;

import tv.zenmetor.motorjs.JSContext;
import tv.zenmetor.smartlib.engine.CoreEngine;

/**
 * Background work of the engine (network requests and the like): a task can be cancelled, and its
 * result is handed back to the JS engine as an object.
 */
public class CoreWorker {

    public interface WorkerTask {
        void cancel();
    }

    public interface WorkerResult {
        JSObject toJSObject(JSContext context);
    }

    private final CoreEngine engine;

    public CoreWorker(CoreEngine engine) {
        this.engine = engine;
    }

    public CoreEngine getEngine() {
        return engine;
    }
}
