/*
 * Stand-in for QuickJS-Android (com.hippo.quickjs:quickjs-android, not served by any registry):
 * the members the Zenmetor engine calls, with the JavaScript work handed on to Rhino
 * (org.mozilla:rhino) running in interpreted mode.
 */
package com.hippo.quickjs.android;

import java.io.Closeable;

public class JSRuntime implements Closeable {
    /** Rhino counts interpreter frames, not bytes: one frame per KiB of the requested stack. */
    int maxStackDepth = -1;
    private boolean closed;

    protected JSRuntime() {
    }

    public void setMaxStackSize(int size) {
        maxStackDepth = size > 0 ? Math.max(1, size / 1024) : -1;
    }

    public JSContext createJSContext() {
        checkClosed();
        return new JSContext(this);
    }

    protected void checkClosed() {
        if (closed) {
            throw new IllegalStateException("The JSRuntime is closed");
        }
    }

    @Override
    public void close() {
        closed = true;
    }
}
