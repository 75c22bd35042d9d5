/*
 * Stand-in for QuickJS-Android (com.hippo.quickjs:quickjs-android, not served by any registry):
 * the members the Zenmetor engine calls, with the JavaScript work handed on to Rhino
 * (org.mozilla:rhino) running in interpreted mode.
 */
package com.hippo.quickjs.android;

import java.lang.reflect.Type;

/** A Java method that a JavaScript function calls. */
public final class Method {
    final Type returnType;
    final java.lang.reflect.Method rawMethod;

    private Method(Type returnType, java.lang.reflect.Method rawMethod) {
        this.returnType = returnType;
        this.rawMethod = rawMethod;
    }

    public static Method create(Type returnType, java.lang.reflect.Method rawMethod) {
        try {
            rawMethod.setAccessible(true);
        } catch (RuntimeException ignored) {
            // public methods of public types are reachable anyway
        }
        return new Method(returnType, rawMethod);
    }

    public String getName() {
        return rawMethod.getName();
    }
}
