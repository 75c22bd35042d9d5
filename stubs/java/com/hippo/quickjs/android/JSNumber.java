/*
 * Stand-in for QuickJS-Android (com.hippo.quickjs:quickjs-android, not served by any registry):
 * the members the Zenmetor engine calls, with the JavaScript work handed on to Rhino
 * (org.mozilla:rhino) running in interpreted mode.
 */
package com.hippo.quickjs.android;

public final class JSNumber extends JSValue {
    JSNumber(JSContext jsContext, Number value) {
        super(jsContext, value);
    }

    public double getDouble() {
        return ((Number) value).doubleValue();
    }

    public float getFloat() {
        return (float) getDouble();
    }

    /** @throws JSDataException when the number has a fraction or is out of range. */
    public int getInt() {
        double d = getDouble();
        if ((int) d != d) {
            throw new JSDataException("Can't treat " + d + " as int");
        }
        return (int) d;
    }

    /** @throws JSDataException when the number has a fraction or is out of range. */
    public long getLong() {
        double d = getDouble();
        if ((long) d != d) {
            throw new JSDataException("Can't treat " + d + " as long");
        }
        return (long) d;
    }
}
