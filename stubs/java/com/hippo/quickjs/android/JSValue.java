/*
 * Stand-in for QuickJS-Android (com.hippo.quickjs:quickjs-android, not served by any registry):
 * the members the Zenmetor engine calls, with the JavaScript work handed on to Rhino
 * (org.mozilla:rhino) running in interpreted mode.
 */
package com.hippo.quickjs.android;

/** A JavaScript value; the subclass tells its type. */
public abstract class JSValue {
    final JSContext jsContext;
    final Object value;

    JSValue(JSContext jsContext, Object value) {
        this.jsContext = jsContext;
        this.value = value;
    }

    /**
     * @return this value as {@code clazz}.
     * @throws JSDataException if it is not of that type.
     */
    public <T extends JSValue> T cast(Class<T> clazz) {
        if (clazz.isInstance(this)) {
            return clazz.cast(this);
        }
        throw new JSDataException("expected: " + clazz.getSimpleName() + ", actual: " + getClass().getSimpleName());
    }

    @Override
    public String toString() {
        return jsContext.stringOf(value);
    }
}
