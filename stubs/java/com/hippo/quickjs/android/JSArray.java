/*
 * Stand-in for QuickJS-Android (com.hippo.quickjs:quickjs-android, not served by any registry):
 * the members the Zenmetor engine calls, with the JavaScript work handed on to Rhino
 * (org.mozilla:rhino) running in interpreted mode.
 */
package com.hippo.quickjs.android;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public final class JSArray extends JSObject {
    JSArray(JSContext jsContext, Scriptable value) {
        super(jsContext, value);
    }

    public int getLength() {
        Context cx = jsContext.enter();
        try {
            return (int) Context.toNumber(ScriptableObject.getProperty(scriptable(), "length"));
        } finally {
            Context.exit();
        }
    }
}
