/*
 * Stand-in for QuickJS-Android (com.hippo.quickjs:quickjs-android, not served by any registry):
 * the members the Zenmetor engine calls, with the JavaScript work handed on to Rhino
 * (org.mozilla:rhino) running in interpreted mode.
 */
package com.hippo.quickjs.android;

/** A JavaScript error thrown out of an evaluation or a call. */
public class JSEvaluationException extends RuntimeException {
    public JSEvaluationException(String message, Throwable cause) {
        super(message, cause);
    }
}
