package tv.zenmetor.motorjs;

/**
 * Zenmetor's entry point to the JavaScript engine (QuickJS-Android underneath).
 */
public class QuickJS extends com.hippo.quickjs.android.QuickJS {

    @Override
    public JSRuntime createJSRuntime() {
        return new JSRuntime();
    }

    public static class Builder extends com.hippo.quickjs.android.QuickJS.Builder {
        @Override
        public QuickJS build() {
            return new QuickJS();
        }
    }
}
