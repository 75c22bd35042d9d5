/*
 * Forwards most session calls from Java to a JavaScript session object held in mObject. Each of
 * these methods queues a Runnable on the shared CoreExecutor; the Runnable looks up the function
 * of the same name on that object and invokes it, with arguments converted through the shared
 * JSContext. Views and motion events are registered with CoreMemory, and the int it returns is
 * sent in their place. Getters store the JS result in an atomic holder inside the Runnable and
 * read it right after execute returns. Listener setters wrap Java callbacks as JS functions, built
 * by reflection, so that JS can call back into Java.
 */
package tv.zenmetor.smartlib.session.streaming;

import android.view.MotionEvent;
import android.view.View;

import com.hippo.quickjs.android.JSArray;
import com.hippo.quickjs.android.JSFunction;
import com.hippo.quickjs.android.JSNumber;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSValue;
import com.hippo.quickjs.android.Method;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import tv.zenmetor.motorjs.JSContext;
import tv.zenmetor.smartlib.ad.AdBreakData;
import tv.zenmetor.smartlib.ad.AdData;
import tv.zenmetor.smartlib.ad.AdFriendlyObstructionPurpose;
import tv.zenmetor.smartlib.ad.AdManager;
import tv.zenmetor.smartlib.engine.CoreEngine;
import tv.zenmetor.smartlib.engine.CoreMemory;
import tv.zenmetor.smartlib.engine.executor.CoreExecutor;
import tv.zenmetor.smartlib.engine.player.PlayerAdapterHandler;
import tv.zenmetor.smartlib.network.MulticastStatusListener;

/**
 * Base class that provide all common functions for Ad and Streaming sessions
 */
public class AbstractSession {

    /**
     * Log tag shared by subclasses; it is static but not final, so assigning it changes it for
     * every session.
     */
    protected static String TAG = "BpkAbstractSession";

    /**
     * Executor on which every JS call in this class is queued; taken from the CoreEngine singleton
     * once, at construction.
     */
    protected CoreExecutor mCoreExecutor;
    /**
     * Context used to build every JS argument value (numbers, strings, booleans, undefined,
     * objects, functions) passed to mObject.
     */
    protected JSContext mJSContext;
    /**
     * JS session object whose same-named functions receive every forwarded call, invoked with this
     * object as their receiver.
     */
    protected JSObject mObject;

    /**
     * Adapter handler from the latest attachPlayer call; it is detached when a newer player is
     * attached, and getListener returns it.
     */
    protected PlayerAdapterHandler mPlayerAdapter;

    /**
     * Executor and context are read from CoreEngine here, so CoreEngine must already be set up
     * when a session is built.
     */
    public AbstractSession(final JSObject object) {

        this.mCoreExecutor = CoreEngine.getInstance().getCoreExecutor();
        this.mJSContext = CoreEngine.getInstance().getJSContext();
        this.mObject = object;

    }

    /**
     * Method to activate advertising.
     */
    public void activateAdvertising() {

        // Fire-and-forget: the call only queues work and returns before the JS function has run.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // The function is looked up by name on each call, so whatever function mObject
                // holds under that name at run time is the one invoked.
                JSFunction fun = mObject.getProperty("activateAdvertising").cast(JSFunction.class);
                fun.invoke(mObject);
            }
        });
    }

    /**
     * Method to let the SDK know that a user touched on the ad
     */
    public void adTouch(final MotionEvent event) {

        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // The MotionEvent cannot cross into JS, so it is registered with CoreMemory and
                // the resulting int is passed as a JS number.
                int value = CoreMemory.getInstance().register(event);
                JSFunction fun = mObject.getProperty("adTouch").cast(JSFunction.class);
                fun.invoke(mObject, mJSContext.createJSNumber(value));
            }
        });
    }

    /**
     * Method to let the SDK know that a user interacted with the ad
     */
    public void adUserInteraction(final String interactionType) {

        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSFunction fun = mObject.getProperty("adUserInteraction").cast(JSFunction.class);
                fun.invoke(mObject, mJSContext.createJSString(interactionType));
            }
        });
    }

    /**
     * Method to attach a player to the Smartlib.
     */
    public void attachPlayer(Object player) {
        // A null options value goes to the player manager unchanged.
        attachPlayer(player, null);
    }

    /**
     * Method to attach a player to the Smartlib, with options.
     */
    public void attachPlayer(Object player, Object options) {

        // Attach the player through the player manager
        PlayerAdapterHandler adapterHandler = CoreEngine.getInstance().getPlayerManager().attachPlayer(player, options);

        // The handler is obtained on the caller's thread before this is queued; only the JS-side
        // attach runs on the executor.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // Attach the player
                JSValue playerAdapterValue = mJSContext.createJSUndefined();

                // When the player manager returns no handler, JS receives undefined as the player
                // adapter.
                if (adapterHandler != null) {
                    // Retrieve the JS player adapter
                    playerAdapterValue = adapterHandler.getJSPlayerAdapter();
                }

                JSFunction fun = mObject.getProperty("attachPlayer").cast(JSFunction.class);
                // The second JS argument is always undefined; options reach only the player
                // manager.
                fun.invoke(mObject, playerAdapterValue, mJSContext.createJSUndefined());

            }

        });

        // The previous handler is detached on the caller's thread right after the new attach is
        // queued, so at most one handler is held here at a time.
        if (mPlayerAdapter != null) {
            mPlayerAdapter.detachPlayerOnSameThread();
        }
        // Stored even when null, so attaching an unsupported player clears the held adapter.
        mPlayerAdapter = adapterHandler;
    }

    /**
     * Method to return a list of ADs handled by the SDK grouped by AdBreak and included in the current session.
     */
    public ArrayList<AdBreakData> getAdList() {

        // Starts as null, so null is returned when the JS call fails or the Runnable has not run
        // when execute returns.
        final AtomicReference<ArrayList<AdBreakData>> result = new AtomicReference<>();

        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    JSFunction fun = mObject.getProperty("getAdList").cast(JSFunction.class);
                    // Any failure here, such as a missing function, a non-array result or a
                    // non-object element, is caught and printed, and result stays null.
                    result.set(parseAdList(fun.invoke(mObject).cast(JSArray.class)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Reads whatever the Runnable stored by the time execute returned.
        return result.get();
    }

    /**
     * Method to return the ad data of the currently playing ad.
     */
    public AdData getCurrentAd() {

        // Stays null when the JS call or the AdData construction throws, so callers must handle
        // null.
        final AtomicReference<AdData> result = new AtomicReference<>();

        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    JSObject object;
                    JSFunction fun = mObject.getProperty("getCurrentAd").cast(JSFunction.class);
                    // The JS return value must be an object; any other value makes the cast throw,
                    // and the catch below absorbs it.
                    object = fun.invoke(mObject).cast(JSObject.class);
                    AdData ad = new AdData(object);
                    result.set(ad);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Null means either no ad object or a failure inside the Runnable; the two cases are not
        // told apart.
        return result.get();
    }

    /**
     * Method to return the adBreak data of the currently playing adBreak.
     */
    public AdBreakData getCurrentAdBreak() {

        // Same pattern as getCurrentAd: null on any failure inside the Runnable.
        final AtomicReference<AdBreakData> result = new AtomicReference<>();

        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    JSObject object;
                    JSFunction fun = mObject.getProperty("getCurrentAdBreak").cast(JSFunction.class);
                    object = fun.invoke(mObject).cast(JSObject.class);
                    AdBreakData adBreak = new AdBreakData(object);
                    result.set(adBreak);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Returns the stored AdBreakData, or null.
        return result.get();
    }

    /**
     * Method to retrieve a position that should be saved as a Bookmark for bookmarking purpose.
     */
    public long getPositionForBookmark() {

        // Defaults to 0, which is returned if the Runnable has not stored a value when execute
        // returns.
        final AtomicLong ret = new AtomicLong();

        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSFunction fun = mObject.getProperty("getPositionForBookmark").cast(JSFunction.class);
                JSValue result = fun.invoke(mObject);
                // There is no try/catch here, unlike getAdList, so a non-number result throws
                // inside the Runnable instead of being absorbed.
                ret.set(result.cast(JSNumber.class).getLong());

            }
        });
        // A result of 0 cannot be told apart from the default.
        return ret.get();
    }

    /**
     * Method to get the playback position to be used on the player when starting a video.
     */
    public long getPositionForPlayback(final long asset_position) {

        // Holds the JS result; 0 until the Runnable sets it.
        final AtomicLong ret = new AtomicLong();

        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSFunction fun = mObject.getProperty("getPositionForPlayback").cast(JSFunction.class);
                // The long asset position is turned into a JS number through the context before it
                // is passed as the single argument.
                JSValue result = fun.invoke(mObject, mJSContext.createJSNumber(asset_position));
                ret.set(result.cast(JSNumber.class).getLong());

            }
        });

        return ret.get();
    }

    /**
     * Wraps each element of a JS array in AdBreakData, keeping array order; an empty array gives
     * an empty list, never null.
     */
    public ArrayList<AdBreakData> parseAdList(JSArray adList) {

        ArrayList<AdBreakData> vastAdBreaksList = new ArrayList<>();

        // Length is read on every pass; with 3 elements, indices 0, 1 and 2 each add one
        // AdBreakData.
        for (int index1 = 0; index1 < adList.getLength(); index1++) {

            // Throws if an element is not a JS object; this method does not catch, so callers
            // decide how failures are handled.
            JSObject o = adList.getProperty(index1).cast(JSObject.class);
            vastAdBreaksList.add(new AdBreakData(o));
        }

        return vastAdBreaksList;
    }

    /**
     * Method to register a friendly obstruction view with its purpose and reason.
     */
    public void registerAdFriendlyObstructionView(final View view, final AdFriendlyObstructionPurpose purpose, final String reason) {

        // Registration and the JS call both run on the executor.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // The View is swapped for the int id CoreMemory returns, and that id is what the
                // JS side receives.
                int view_id = CoreMemory.getInstance().register(view);
                JSFunction fun = mObject.getProperty("registerAdFriendlyObstructionView").cast(JSFunction.class);
                // The purpose is sent as its enum ordinal, so reordering
                // AdFriendlyObstructionPurpose constants changes the numbers JS gets; a null
                // purpose throws inside the Runnable.
                fun.invoke(mObject, mJSContext.createJSNumber(view_id), mJSContext.createJSNumber(purpose.ordinal()), mJSContext.createJSString(reason));
            }
        });
    }

    /**
     * Method to register ad verification data.
     */
    public void registerAdVerificationData(final String parameters_json) {

        // Single-string variant: the parameters are passed through as one JSON text, without
        // parsing on the Java side.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSFunction fun = mObject.getProperty("registerAdVerificationData").cast(JSFunction.class);
                fun.invoke(mObject, mJSContext.createJSString(parameters_json));

            }
        });
    }

    /**
     * Method to register ad verification data.
     */
    public void registerAdVerificationData(final String src_and_supported_ad_events, final String curr_timestamp, final String duration) {

        // Three-string variant that invokes the same JS function with three arguments instead of
        // one.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSFunction fun = mObject.getProperty("registerAdVerificationData").cast(JSFunction.class);
                fun.invoke(mObject, mJSContext.createJSString(src_and_supported_ad_events), mJSContext.createJSString(curr_timestamp), mJSContext.createJSString(duration));
            }
        });
    }

    /**
     * Method to set a custom reference for ads.
     */
    public void setAdCustomReference(final String customReference) {

        // Passes the reference as a JS string; nothing is returned to the caller.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSFunction fun = mObject.getProperty("setAdCustomReference").cast(JSFunction.class);
                fun.invoke(mObject, mJSContext.createJSString(customReference));

            }
        });
    }

    /**
     * Method to listen to the adData event.
     */
    public void setAdDataListener(final AdManager.AdDataListener listener) {

        // Adapter that receives the raw JS array from the JS side and hands the Java listener a
        // parsed list.
        final AdDataListenerWrapper adDataListenerWrapper = new AdDataListenerWrapper() {
            @Override
            public void onAdData(JSValue adList) {
                // For example, a JS array of two ad break objects reaches the listener as a list
                // of two AdBreakData; a bad element throws here, since parseAdList does not catch.
                listener.onAdData(parseAdList(adList.cast(JSArray.class)));
            };
        };

        // Building the JS callback object needs the JS context, so it happens on the executor.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // Plain JS object that carries the callback as its onAdData property.
                JSObject object = mJSContext.createJSObject();

                try {

                    // The bridge is bound by reflection to the interface method taking one
                    // JSValue, with a Void return.
                    Method getMethod = Method.create(Void.class, AdDataListenerWrapper.class.getMethod("onAdData", JSValue.class));
                    JSFunction adDataJSFun = mJSContext.createJSFunction(adDataListenerWrapper, getMethod);
                    object.setProperty("onAdData", adDataJSFun);

                } catch (NoSuchMethodException e) {
                    // If reflection fails, the error is printed and the object is still passed on
                    // below, without onAdData.
                    e.printStackTrace();
                }

                // The JS session receives the callback object, not the Java listener.
                JSFunction fun = mObject.getProperty("setAdDataListener").cast(JSFunction.class);
                fun.invoke(mObject, object);

            }
        });
    }

    /**
     * Method to set the ad events listener to monitor ads.
     */
    public void setAdEventsListener(final AdManager.AdEventsListener listener) {

        // One wrapper instance backs all five JS callbacks, turning raw JS values into AdData and
        // AdBreakData before calling the Java listener.
        final AdEventsListenerWrapper adEventsListenerWrapper = new AdEventsListenerWrapper() {
            @Override
            public void onAdBreakBegin(JSValue adBreak) {

                listener.onAdBreakBegin(new AdBreakData(adBreak.cast(JSObject.class)));
            }
            @Override
            public void onAdBegin(JSValue ad, JSValue adBreak) {
                listener.onAdBegin(new AdData(ad.cast(JSObject.class)), new AdBreakData(adBreak.cast(JSObject.class)));
            }
            @Override
            public void onAdSkippable(JSValue ad, JSValue adBreak, long curTimeInroll, long firstQuartile, long midpoint) {

                // The three long values are passed through to the listener unchanged.
                listener.onAdSkippable(new AdData(ad.cast(JSObject.class)), new AdBreakData(adBreak.cast(JSObject.class)), curTimeInroll, firstQuartile, midpoint);
            }
            @Override
            public void onAdEnd(JSValue ad, JSValue adBreak) {
                listener.onAdEnd(new AdData(ad.cast(JSObject.class)), new AdBreakData(adBreak.cast(JSObject.class)));
            }
            @Override
            public void onAdBreakEnd(JSValue adBreak) {
                listener.onAdBreakEnd(new AdBreakData(adBreak.cast(JSObject.class)));
            }
        };

        // Callback functions are created on the executor because they need the JS context.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSObject object = mJSContext.createJSObject();

                try {

                    // Each bridge is bound by reflection to the interface method with the matching
                    // parameter types; all five share adEventsListenerWrapper.
                    Method getMethod = Method.create(Void.class, AdEventsListenerWrapper.class.getMethod("onAdBreakBegin", JSValue.class));
                    JSFunction adBreakBeginJSFun = mJSContext.createJSFunction(adEventsListenerWrapper, getMethod);
                    object.setProperty("onAdBreakBegin", adBreakBeginJSFun);

                    getMethod = Method.create(Void.class, AdEventsListenerWrapper.class.getMethod("onAdBegin", JSValue.class, JSValue.class));
                    JSFunction adBeginJSFun = mJSContext.createJSFunction(adEventsListenerWrapper, getMethod);
                    object.setProperty("onAdBegin", adBeginJSFun);

                    // The signature must list exactly two JSValue and three long parameters, or
                    // getMethod throws.
                    getMethod = Method.create(Void.class, AdEventsListenerWrapper.class.getMethod("onAdSkippable", JSValue.class, JSValue.class, long.class, long.class, long.class));
                    JSFunction adSkippableJSFun = mJSContext.createJSFunction(adEventsListenerWrapper, getMethod);
                    object.setProperty("onAdSkippable", adSkippableJSFun);

                    getMethod = Method.create(Void.class, AdEventsListenerWrapper.class.getMethod("onAdEnd", JSValue.class, JSValue.class));
                    JSFunction adEndJSFun = mJSContext.createJSFunction(adEventsListenerWrapper, getMethod);
                    object.setProperty("onAdEnd", adEndJSFun);

                    getMethod = Method.create(Void.class, AdEventsListenerWrapper.class.getMethod("onAdBreakEnd", JSValue.class));
                    JSFunction adBreakEndJSFun = mJSContext.createJSFunction(adEventsListenerWrapper, getMethod);
                    object.setProperty("onAdBreakEnd", adBreakEndJSFun);

                } catch (NoSuchMethodException e) {
                    // A lookup failure skips every property after it, but the partly filled object
                    // is still handed to JS.
                    e.printStackTrace();
                }

                // The JS session receives the callback object, never the Java listener itself.
                JSFunction fun = mObject.getProperty("setAdEventsListener").cast(JSFunction.class);
                fun.invoke(mObject, object);

            }
        });
    }

    /**
     * Method to set an ad parameter.
     */
    public void setAdParameter(final String key, final String value) {

        // Key and value both become JS strings.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSFunction fun = mObject.getProperty("setAdParameter").cast(JSFunction.class);
                fun.invoke(mObject, mJSContext.createJSString(key), mJSContext.createJSString(value));

            }
        });
    }

    /**
     * Method to specify a custom view where the ad player is displayed.
     */
    public void setAdView(final View view) {

        // Registration happens on the executor, together with the JS call.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // As with obstruction views, JS receives the CoreMemory id and not the View.
                int view_id = CoreMemory.getInstance().register(view);
                JSFunction fun = mObject.getProperty("setAdView").cast(JSFunction.class);
                fun.invoke(mObject, mJSContext.createJSNumber(view_id));

            }
        });
    }

    /**
     * Method to change ad video player view state.
     */
    public void setAdViewState(final String state) {

        // The state string is passed through unchanged; no check is made on the Java side.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSFunction fun = mObject.getProperty("setAdViewState").cast(JSFunction.class);
                fun.invoke(mObject, mJSContext.createJSString(state));

            }
        });
    }

    /**
     * Method to set custom parameters.
     */
    public void setCustomParameter(final String key, final String value) {

        // Key and value are both passed as JS strings, in that order.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSFunction fun = mObject.getProperty("setCustomParameter").cast(JSFunction.class);
                fun.invoke(mObject, mJSContext.createJSString(key), mJSContext.createJSString(value));
            }
        });
    }

    /**
     * Method to enable/disable events callback.
     */
    public void setEventCallbackEnabled(final boolean enabled) {

        // Queued like the other setters, so the change takes effect only once the executor runs
        // it.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSFunction fun = mObject.getProperty("setEventCallbackEnabled").cast(JSFunction.class);
                // The Java boolean becomes a JS boolean.
                fun.invoke(mObject, mJSContext.createJSBoolean(enabled));
            }
        });
    }

    /**
     * Method to set the multicast status listener functions.
     */
    public void setMulticastStatusListener(final MulticastStatusListener listener) {

        // JS functions are created on the executor, which owns the JS context.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSObject object = mJSContext.createJSObject();

                try {

                    // Methods are looked up on the listener's runtime class and must be public and
                    // take one int, because getMethod only finds public methods.
                    object.setProperty("onVideoMulticastStatusChange", mJSContext.createJSFunction(listener, Method.create(Void.class, listener.getClass().getMethod("onVideoMulticastStatusChange", int.class))));
                    object.setProperty("onAudioMulticastStatusChange", mJSContext.createJSFunction(listener, Method.create(Void.class, listener.getClass().getMethod("onAudioMulticastStatusChange", int.class))));
                    object.setProperty("onDataMulticastStatusChange", mJSContext.createJSFunction(listener, Method.create(Void.class, listener.getClass().getMethod("onDataMulticastStatusChange", int.class))));

                } catch (NoSuchMethodException e) {
                    // If any lookup fails, the properties after it are skipped, but the object is
                    // still passed below.
                    e.printStackTrace();
                }

                // The JS session gets an object holding up to three status callbacks.
                JSFunction fun = mObject.getProperty("setMulticastStatusListener").cast(JSFunction.class);
                fun.invoke(mObject, object);

            }
        });

    }

    /**
     * Method to set option.
     */
    public void setOption(final int key, final boolean value) {

        // Boolean overload: the key is sent as a JS number and the value as a JS boolean.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSFunction fun = mObject.getProperty("setOption").cast(JSFunction.class);
                fun.invoke(mObject, mJSContext.createJSNumber(key), mJSContext.createJSBoolean(value));
            }
        });
    }

    /**
     * Method to set option.
     */
    public void setOption(final int key, final int value) {

        // Int overload: both key and value are sent as JS numbers.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSFunction fun = mObject.getProperty("setOption").cast(JSFunction.class);
                fun.invoke(mObject, mJSContext.createJSNumber(key), mJSContext.createJSNumber(value));
            }
        });
    }

    /**
     * Method to set option.
     */
    public void setOption(final int key, final String value) {

        // String overload: the JS function can tell the overloads apart only by the type of the
        // second argument.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSFunction fun = mObject.getProperty("setOption").cast(JSFunction.class);
                fun.invoke(mObject, mJSContext.createJSNumber(key), mJSContext.createJSString(value));
            }
        });
    }

    /**
     * Method to unregister all friendly obstructions.
     */
    public void unregisterAllFriendlyObstructions() {

        // Takes no arguments and returns nothing to Java.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                JSFunction fun = mObject.getProperty("unregisterAllFriendlyObstructions").cast(JSFunction.class);
                fun.invoke(mObject);
            }
        });
    }

    /**
     * Method to unregister a friendly obstruction view.
     */
    public void unregisterFriendlyObstruction(final View view) {

        // Queued like registration, so it runs after any earlier queued register call.
        mCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // The view goes through CoreMemory.register, as in registration, and the id
                // returned is sent to JS.
                int value = CoreMemory.getInstance().register(view);
                JSFunction fun = mObject.getProperty("unregisterFriendlyObstruction").cast(JSFunction.class);
                fun.invoke(mObject, mJSContext.createJSNumber(value));

            }
        });
    }

    /**
     * Returns the handler held from the latest attachPlayer, or null if no player has been
     * attached.
     */
    public Object getListener() {

        return mPlayerAdapter;
    }

    /**
     * Callbacks take raw JSValue so JS can call them directly; the implementation in
     * setAdEventsListener converts them.
     */
    public interface AdEventsListenerWrapper {

        void onAdBreakBegin(JSValue adBreak);
        void onAdBegin(JSValue ad, JSValue adBreak);
        /**
         * Parameter types must match the getMethod lookup in setAdEventsListener exactly, or
         * binding fails.
         */
        void onAdSkippable(JSValue ad, JSValue adBreak, long curTimeInroll, long firstQuartile, long midpoint);
        void onAdEnd(JSValue ad, JSValue adBreak);
        void onAdBreakEnd(JSValue adBreak);
    }

    /**
     * Single-callback bridge whose onAdData receives the raw JS ad list.
     */
    public interface AdDataListenerWrapper {

        void onAdData(JSValue adList);
    }

}
