/*
 * Binds a player object to the JS player manager. attachPlayer checks the player with a new
 * GenericPlayerAdapter, then creates a JS adapter object on the engine thread through
 * CoreExecutor.execute and lets the adapter attach to it there. After that it finishes the attach
 * on the calling thread and counts it, and createJSObject exposes that count to JS.
 */
package tv.zenmetor.smartlib.engine.player;

import com.hippo.quickjs.android.JSFunction;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSValue;
import com.hippo.quickjs.android.Method;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.zenmetor.motorjs.JSContext;
import tv.zenmetor.smartlib.engine.CoreEngine;
import tv.zenmetor.smartlib.engine.manager.LoggerManager;
import tv.zenmetor.smartlib.player.GenericPlayerAdapter;

/**
 * Native side of the JS player manager: finds the adapter for a player and binds it to a JS
 * player adapter object.
 */
public class PlayerManagerHandler {

    private static final String TAG = "BpkPlayerManagerHandler";

    private final JSContext jsContext;
    private int attachedPlayers;

    public PlayerManagerHandler(JSContext jsContext) {
        this.jsContext = jsContext;
    }

    public JSObject createJSObject() {
        JSObject handler = jsContext.createJSObject();
        try {
            // getMethod finds the public no-argument method by name, so renaming
            // getAttachedPlayerCount makes this throw IllegalStateException when the JS object is
            // built.
            handler.setProperty("getAttachedPlayerCount", jsContext.createJSFunction(this,
                    Method.create(Integer.TYPE, PlayerManagerHandler.class.getMethod("getAttachedPlayerCount"))));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        return handler;
    }

    public int getAttachedPlayerCount() {
        return attachedPlayers;
    }

    /**
     * @return the adapter now bound to {@code player}, or null when no adapter handles it.
     */
    public PlayerAdapterHandler attachPlayer(final Object player, final Object options) {
        final PlayerAdapterHandler adapter = new GenericPlayerAdapter();
        if (!adapter.checkPlayer(player, options)) {
            LoggerManager.getInstance().printWarnLogs(TAG, "No adapter for player " + player);
            return null;
        }
        // The flag carries the result out of the engine thread. execute waits for the task only
        // once the executor has started, so before start (task only queued) or after stop (task
        // dropped) the flag stays false and null is returned.
        final AtomicBoolean attached = new AtomicBoolean();
        CoreEngine.getInstance().getCoreExecutor().execute(() -> {
            JSObject jsAdapter = createJSPlayerAdapter();
            attached.set(adapter.attachPlayer(jsAdapter, player, options));
        });
        if (!attached.get()) {
            return null;
        }
        // Incremented only after both checks pass, so a rejected or failed attach leaves the count
        // unchanged.
        attachedPlayers++;
        adapter.attachPlayerOnSameThread(player, options);
        return adapter;
    }

    /** The JS manager's new adapter object ("createPlayerAdapter"), or a plain object without one. */
    private JSObject createJSPlayerAdapter() {
        JSObject manager = CoreEngine.getInstance().getCoreSingleton().getSingleton("PlayerManager");
        JSValue create = manager.getProperty("createPlayerAdapter");
        if (create instanceof JSFunction) {
            return ((JSFunction) create).invoke(manager).cast(JSObject.class);
        }
        return jsContext.createJSObject();
    }
}
