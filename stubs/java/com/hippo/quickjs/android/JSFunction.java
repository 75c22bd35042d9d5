/*
 * Stand-in for QuickJS-Android (com.hippo.quickjs:quickjs-android, not served by any registry):
 * the members the Zenmetor engine calls, with the JavaScript work handed on to Rhino
 * (org.mozilla:rhino) running in interpreted mode.
 */
package com.hippo.quickjs.android;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

public final class JSFunction extends JSObject {
    JSFunction(JSContext jsContext, Function value) {
        super(jsContext, value);
    }

    /**
     * Calls the function with {@code thisObj} as this (the global object when null or not an object).
     *
     * @throws JSEvaluationException when the function throws.
     */
    public JSValue invoke(JSValue thisObj, JSValue... args) {
        Context cx = jsContext.enter();
        try {
            Scriptable self = thisObj instanceof JSObject ? ((JSObject) thisObj).scriptable() : jsContext.scope;
            Object[] jsArgs = new Object[args == null ? 0 : args.length];
            for (int i = 0; i < jsArgs.length; i++) {
                jsArgs[i] = args[i] == null ? Context.getUndefinedValue() : args[i].value;
            }
            return jsContext.wrap(((Function) value).call(cx, jsContext.scope, self, jsArgs));
        } catch (RhinoException e) {
            throw new JSEvaluationException(e.details(), e);
        } finally {
            Context.exit();
        }
    }
}
