package tv.zenmetor.motorjs;

/**
 * The JavaScript context the Zenmetor engine runs its library in.
 */
public class JSContext extends com.hippo.quickjs.android.JSContext {

    JSContext(JSRuntime runtime) {
        super(runtime);
    }
}
