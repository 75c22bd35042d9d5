package tv.zenmetor.motorjs;

import com.hippo.quickjs.android.JSArray;
import com.hippo.quickjs.android.JSBoolean;
import com.hippo.quickjs.android.JSFunction;
import com.hippo.quickjs.android.JSNumber;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSString;
import com.hippo.quickjs.android.JSValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversions between Java values and JavaScript values.
 */
public final class QuickJSUtils {

    private QuickJSUtils() {
    }

    /**
     * @return the parameters as an argument array; each must already be a {@link JSValue}.
     */
    public static JSValue[] toJSValueArray(Object... parameters) {
        JSValue[] values = new JSValue[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            if (!(parameters[i] instanceof JSValue)) {
                throw new IllegalArgumentException("Parameter " + i + " is not a JSValue: " + parameters[i]);
            }
            values[i] = (JSValue) parameters[i];
        }
        return values;
    }

    /**
     * @return {@code value} as JavaScript: null as null, strings, numbers and booleans as such,
     * maps as objects and collections/arrays as arrays (recursively).
     */
    public static JSValue toJS(JSContext context, Object value) {
        if (value == null) {
            return context.createJSNull();
        }
        if (value instanceof JSValue) {
            return (JSValue) value;
        }
        if (value instanceof String) {
            return context.createJSString((String) value);
        }
        if (value instanceof Boolean) {
            return context.createJSBoolean((Boolean) value);
        }
        if (value instanceof Number) {
            return context.createJSNumber(((Number) value).doubleValue());
        }
        if (value instanceof Map) {
            JSObject object = context.createJSObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.setProperty(String.valueOf(entry.getKey()), toJS(context, entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection || value instanceof Object[]) {
            Collection<?> items = value instanceof Collection ? (Collection<?>) value : java.util.Arrays.asList((Object[]) value);
            JSArray array = context.createJSArray();
            int i = 0;
            for (Object item : items) {
                array.setProperty(i++, toJS(context, item));
            }
            return array;
        }
        return context.createJSString(value.toString());
    }

    /**
     * @return the own enumerable properties of {@code object}, converted with {@link #toJava}.
     */
    public static Map<String, Object> toMap(JSContext context, JSObject object) {
        JSFunction keysFunction = context.getGlobalObject().getProperty("Object").cast(JSObject.class)
                .getProperty("keys").cast(JSFunction.class);
        JSArray keys = keysFunction.invoke(null, object).cast(JSArray.class);
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keys.getLength(); i++) {
            String key = keys.getProperty(i).cast(JSString.class).getString();
            map.put(key, toJava(context, object.getProperty(key)));
        }
        return map;
    }

    /**
     * @return strings, numbers (Double) and booleans as such, arrays as lists, functions as
     * {@link JSFunction}, other objects as maps, null and undefined as null.
     */
    public static Object toJava(JSContext context, JSValue value) {
        if (value instanceof JSString) {
            return ((JSString) value).getString();
        }
        if (value instanceof JSNumber) {
            return ((JSNumber) value).getDouble();
        }
        if (value instanceof JSBoolean) {
            return ((JSBoolean) value).getBoolean();
        }
        if (value instanceof JSArray) {
            JSArray array = (JSArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.getLength(); i++) {
                list.add(toJava(context, array.getProperty(i)));
            }
            return list;
        }
        if (value instanceof JSFunction) {
            return value;
        }
        if (value instanceof JSObject) {
            return toMap(context, (JSObject) value);
        }
        return null;
    }

    /** Runs the JavaScript jobs (promise reactions) that are waiting. */
    public static void executePendingJobs(JSContext context) {
        while (context.executePendingJob()) {
            // keep going until the queue is empty
        }
    }
}
