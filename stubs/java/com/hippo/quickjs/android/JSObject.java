/*
 * Stand-in for QuickJS-Android (com.hippo.quickjs:quickjs-android, not served by any registry):
 * the members the Zenmetor engine calls, with the JavaScript work handed on to Rhino
 * (org.mozilla:rhino) running in interpreted mode.
 */
package com.hippo.quickjs.android;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSObject extends JSValue {
    JSObject(JSContext jsContext, Scriptable value) {
        super(jsContext, value);
    }

    Scriptable scriptable() {
        return (Scriptable) value;
    }

    /** @return the property, {@link JSUndefined} when it is absent. */
    public JSValue getProperty(String name) {
        Context cx = jsContext.enter();
        try {
            return jsContext.wrap(ScriptableObject.getProperty(scriptable(), name));
        } finally {
            Context.exit();
        }
    }

    public JSValue getProperty(int index) {
        Context cx = jsContext.enter();
        try {
            return jsContext.wrap(ScriptableObject.getProperty(scriptable(), index));
        } finally {
            Context.exit();
        }
    }

    public void setProperty(String name, JSValue value) {
        Context cx = jsContext.enter();
        try {
            ScriptableObject.putProperty(scriptable(), name, value.value);
        } finally {
            Context.exit();
        }
    }

    public void setProperty(int index, JSValue value) {
        Context cx = jsContext.enter();
        try {
            ScriptableObject.putProperty(scriptable(), index, value.value);
        } finally {
            Context.exit();
        }
    }
}
