/*
 * Checks the JavaScript context API the engine relies on. A script calls a Java method exposed as
 * a JS function and returns an object read back from Java. A script error surfaces as
 * JSEvaluationException. Java maps and lists become JS values. JUnit builds a new instance per
 * test, so each test gets a fresh context.
 */
package tv.zenmetor.motorjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hippo.quickjs.android.JSArray;
import com.hippo.quickjs.android.JSEvaluationException;
import com.hippo.quickjs.android.JSFunction;
import com.hippo.quickjs.android.JSNumber;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSValue;
import com.hippo.quickjs.android.Method;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The engine's JavaScript work through the Rhino stand-in of QuickJS. */
public class JSContextTest {

    /** A native handler as the engine gives it to scripts. */
    public static class Handler {
        /**
         * Records each name passed to add, so the test can check the script called it exactly
         * once.
         */
        final List<String> calls = new ArrayList<>();

        public int add(String name, int value) {
            calls.add(name);
            return value + 1;
        }
    }

    private final JSContext context = new QuickJS.Builder().build().createJSRuntime().createJSContext();

    @Test
    public void scriptCallsNativeFunctionAndReturnsObject() throws Exception {
        Handler handler = new Handler();
        JSObject native_ = context.createJSObject();
        native_.setProperty("add", context.createJSFunction(handler,
                Method.create(Integer.TYPE, Handler.class.getMethod("add", String.class, int.class))));
        context.getGlobalObject().setProperty("nativeHandler", native_);
        context.evaluate("var lib = { run: function (n) { return { total: nativeHandler.add('x', n) * 2, ads: [] }; } };", "lib.js");

        JSObject lib = context.getGlobalObject().getProperty("lib").cast(JSObject.class);
        // Invokes run with lib as "this" and 20 as its argument.
        JSObject result = lib.getProperty("run").cast(JSFunction.class).invoke(lib, context.createJSNumber(20)).cast(JSObject.class);

        // add returns 20 + 1 = 21 and the script doubles it to 42.
        assertEquals(42, result.getProperty("total").cast(JSNumber.class).getInt());
        assertEquals(0, result.getProperty("ads").cast(JSArray.class).getLength());
        assertEquals(List.of("x"), handler.calls);
        Map<String, Object> map = QuickJSUtils.toMap(context, result);
        // The map holds the number as a Double, 42.0, and the empty JS array as an empty list.
        assertEquals(42.0, map.get("total"));
        assertEquals(new ArrayList<>(), map.get("ads"));
    }

    @Test(expected = JSEvaluationException.class)
    public void scriptErrorsAreThrown() {
        context.evaluate("throw new Error('boom')", "bad.js");
    }

    @Test
    public void javaValuesBecomeJavaScript() {
        JSValue value = QuickJSUtils.toJS(context, Map.of("list", List.of(1, "a")));
        context.getGlobalObject().setProperty("v", value);
        // Strict equality checks that both elements came through and the string stayed a string.
        assertTrue(context.evaluate("v.list.length === 2 && v.list[1] === 'a'", "check.js")
                .cast(com.hippo.quickjs.android.JSBoolean.class).getBoolean());
    }
}
