/*
 * Stand-in for QuickJS-Android (com.hippo.quickjs:quickjs-android, not served by any registry):
 * the members the Zenmetor engine calls, with the JavaScript work handed on to Rhino
 * (org.mozilla:rhino) running in interpreted mode.
 */
package com.hippo.quickjs.android;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.ConsString;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrappedException;

import java.io.Closeable;
import java.lang.reflect.InvocationTargetException;

/**
 * A JavaScript global scope. Every call enters a Rhino context on the calling thread; callers
 * keep to one thread at a time, as with QuickJS.
 */
public class JSContext implements Closeable {
    private final JSRuntime runtime;
    private final ContextFactory factory = new ContextFactory();
    final ScriptableObject scope;
    private boolean closed;

    protected JSContext(JSRuntime runtime) {
        this.runtime = runtime;
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    Context enter() {
        if (closed) {
            throw new IllegalStateException("The JSContext is closed");
        }
        Context cx = factory.enterContext();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        if (runtime.maxStackDepth > 0) {
            cx.setMaximumInterpreterStackDepth(runtime.maxStackDepth);
        }
        return cx;
    }

    /**
     * Runs a script in the global scope.
     *
     * @return the value of its last statement.
     * @throws JSEvaluationException when the script does not parse or throws.
     */
    public JSValue evaluate(String script, String fileName) {
        Context cx = enter();
        try {
            Object result = cx.evaluateString(scope, script, fileName, 1, null);
            // Pending promise jobs run after every evaluation here, whereas QuickJS runs none
            // during evaluation and leaves them for executePendingJob.
            cx.processMicrotasks();
            return wrap(result);
        } catch (RhinoException e) {
            throw new JSEvaluationException(fileName + ":" + e.lineNumber() + ": " + e.details(), e);
        } finally {
            Context.exit();
        }
    }

    /** Runs the queued promise jobs; @return false, as none is left afterwards. */
    public boolean executePendingJob() {
        Context cx = enter();
        try {
            cx.processMicrotasks();
            // This is always false, since every queued job has just run. In QuickJS the call runs
            // one job and returns true when it did, so a caller's loop ends after one pass here.
            return false;
        } finally {
            Context.exit();
        }
    }

    public JSObject getGlobalObject() {
        return new JSObject(this, scope);
    }

    public JSObject createJSObject() {
        Context cx = enter();
        try {
            return new JSObject(this, cx.newObject(scope));
        } finally {
            Context.exit();
        }
    }

    public JSArray createJSArray() {
        Context cx = enter();
        try {
            return new JSArray(this, cx.newArray(scope, 0));
        } finally {
            Context.exit();
        }
    }

    public JSString createJSString(String s) {
        return new JSString(this, s);
    }

    public JSNumber createJSNumber(int n) {
        return new JSNumber(this, (double) n);
    }

    public JSNumber createJSNumber(double n) {
        return new JSNumber(this, n);
    }

    public JSBoolean createJSBoolean(boolean b) {
        return new JSBoolean(this, b);
    }

    public JSUndefined createJSUndefined() {
        return new JSUndefined(this, Undefined.instance);
    }

    public JSNull createJSNull() {
        return new JSNull(this, null);
    }

    /**
     * @return a function that calls {@code method} on {@code instance}, converting the
     * JavaScript arguments to the method's parameter types and its result back.
     */
    public JSFunction createJSFunction(final Object instance, final Method method) {
        final java.lang.reflect.Method raw = method.rawMethod;
        final JSContext self = this;
        BaseFunction f = new BaseFunction(scope, ScriptableObject.getFunctionPrototype(scope)) {
            @Override
            public Object call(Context cx, Scriptable callScope, Scriptable thisObj, Object[] args) {
                // Arguments go through the fixed rules of toJava, and missing ones are passed as
                // undefined. QuickJS-Android instead converts through type adapters registered on
                // its runtime.
                Class<?>[] types = raw.getParameterTypes();
                Object[] javaArgs = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    javaArgs[i] = self.toJava(types[i], i < args.length ? args[i] : Undefined.instance);
                }
                try {
                    Object result = raw.invoke(instance, javaArgs);
                    if (result == null && raw.getReturnType() != void.class) {
                        return null;
                    }
                    return self.toJS(result);
                } catch (InvocationTargetException e) {
                    throw new WrappedException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new WrappedException(e);
                }
            }

            @Override
            public String getFunctionName() {
                return raw.getName();
            }
        };
        return new JSFunction(this, f);
    }

    Object toJava(Class<?> type, Object v) {
        if (JSValue.class.isAssignableFrom(type)) {
            return wrap(v);
        }
        if (type == String.class) {
            return v == null || v instanceof Undefined ? null : Context.toString(v);
        }
        if (type == int.class || type == Integer.class) {
            return ScriptRuntime.toInt32(v);
        }
        if (type == long.class || type == Long.class) {
            return (long) Context.toNumber(v);
        }
        if (type == double.class || type == Double.class) {
            return Context.toNumber(v);
        }
        if (type == float.class || type == Float.class) {
            return (float) Context.toNumber(v);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Context.toBoolean(v);
        }
        return Context.jsToJava(v, type);
    }

    Object toJS(Object r) {
        if (r == null) {
            return Undefined.instance;
        }
        if (r instanceof JSValue) {
            return ((JSValue) r).value;
        }
        if (r instanceof Number && !(r instanceof Double)) {
            return ((Number) r).doubleValue();
        }
        if (r instanceof String || r instanceof Double || r instanceof Boolean) {
            return r;
        }
        return Context.javaToJS(r, scope);
    }

    /** @return the value as the JSValue subclass of its type. */
    JSValue wrap(Object v) {
        if (v == null) {
            return new JSNull(this, null);
        }
        if (v instanceof Undefined || v == Scriptable.NOT_FOUND) {
            return new JSUndefined(this, Undefined.instance);
        }
        if (v instanceof Function) {
            return new JSFunction(this, (Function) v);
        }
        if (v instanceof NativeArray) {
            return new JSArray(this, (Scriptable) v);
        }
        if (v instanceof Scriptable) {
            return new JSObject(this, (Scriptable) v);
        }
        if (v instanceof CharSequence) {
            return new JSString(this, v instanceof ConsString ? v.toString() : (CharSequence) v);
        }
        if (v instanceof Number) {
            return new JSNumber(this, (Number) v);
        }
        if (v instanceof Boolean) {
            return new JSBoolean(this, (Boolean) v);
        }
        return new JSObject(this, (Scriptable) Context.javaToJS(v, scope));
    }

    String stringOf(Object v) {
        Context cx = enter();
        try {
            return Context.toString(v);
        } finally {
            Context.exit();
        }
    }

    @Override
    public void close() {
        // This only marks the context closed so that later enter calls throw. No Rhino state is
        // released, unlike QuickJS, which frees the native context on close.
        closed = true;
    }
}
