package tv.zenmetor.motorjs;

/**
 * A JavaScript runtime creating Zenmetor {@link JSContext}s.
 */
public class JSRuntime extends com.hippo.quickjs.android.JSRuntime {

    @Override
    public JSContext createJSContext() {
        checkClosed();
        return new JSContext(this);
    }
}
