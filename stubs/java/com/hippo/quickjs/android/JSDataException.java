/*
 * Stand-in for QuickJS-Android (com.hippo.quickjs:quickjs-android, not served by any registry):
 * the members the Zenmetor engine calls, with the JavaScript work handed on to Rhino
 * (org.mozilla:rhino) running in interpreted mode.
 */
package com.hippo.quickjs.android;

/** A value is not of the type it is cast or read as. */
public class JSDataException extends RuntimeException {
    public JSDataException(String message) {
        super(message);
    }
}
