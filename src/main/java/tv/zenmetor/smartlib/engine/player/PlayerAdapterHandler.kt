/*
 * Bridges a native video player and a JavaScript player adapter object that lives in a QuickJS
 * context owned by the CoreEngine singleton. Subclasses supply the player readings, such as
 * position, duration, bitrate and capabilities. attachPlayer stores the adapter and publishes
 * those readings on it as JS-callable functions. The notify and set methods push player events
 * into JS, and the is and date getters read state back out of the adapter's handler object. Every
 * JS access happens inside a block passed to the shared CoreExecutor, and each block first checks
 * whether an adapter is attached, so calls made before attachPlayer or after detachPlayer do
 * nothing.
 */
package tv.zenmetor.smartlib.engine.player

import com.hippo.quickjs.android.JSBoolean
import com.hippo.quickjs.android.JSFunction
import com.hippo.quickjs.android.JSNumber
import com.hippo.quickjs.android.JSObject
import com.hippo.quickjs.android.JSUndefined
import com.hippo.quickjs.android.JSValue
import com.hippo.quickjs.android.Method

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import tv.zenmetor.motorjs.JSContext
import tv.zenmetor.motorjs.QuickJSUtils
import tv.zenmetor.smartlib.engine.CoreEngine
import tv.zenmetor.smartlib.engine.executor.CoreExecutor
import tv.zenmetor.smartlib.engine.manager.LoggerManager

abstract class PlayerAdapterHandler {

    companion object {
    }

    /**
     * The JvmName annotations expose this property to Java callers as getJSPlayerAdapter and
     * setJSPlayerAdapter. It is set by attachPlayer and cleared by detachPlayer, and every
     * executor block re-reads it when it runs rather than when it was queued.
     */
    @get:JvmName("getJSPlayerAdapter")
    @set:JvmName("setJSPlayerAdapter")
    var jsPlayerAdapter: JSObject? = null

    /**
     * Both fields are read from CoreEngine.getInstance() while the object is being constructed, so
     * the engine must exist before any subclass is created.
     */
    private val executor: CoreExecutor = CoreEngine.getInstance().coreExecutor
    private val jsContext: JSContext = CoreEngine.getInstance().jsContext

    abstract fun getVersion(): String

    abstract fun getName(): String

    abstract fun getPosition(): Double

    abstract fun getDuration(): Double

    abstract fun getBitrate(): Int

    abstract fun getCapabilities(): JSValue

    abstract fun initSessionPlayerObjects()

    abstract fun releaseSessionPlayerObjects()

    /**
     * These hooks have empty bodies here, and only subclasses that need them give them behaviour.
     */
    open fun attachPlayerOnSameThread(player: Any, listener: Any?) {}

    open fun detachPlayerOnSameThread() {}

    open fun attachPlayerFromSmartLibSingleton() {}

    open fun detachPlayerFromSmartLibSingleton() {}

    /**
     * The base version only wires up callbacks and always returns false. It does not use player or
     * listener.
     */
    open fun attachPlayer(jsPlayerAdapter: JSObject, player: Any, listener: Any?): Boolean {
        this.jsPlayerAdapter = jsPlayerAdapter

        // Expose the native player callbacks to the JS player adapter
        try {
            jsPlayerAdapter.setProperty(
                "getName",
                jsContext.createJSFunction(this, Method.create(String::class.java, PlayerAdapterHandler::class.java.getMethod("getName")))
            )

            jsPlayerAdapter.setProperty(
                "getVersion",
                jsContext.createJSFunction(this, Method.create(String::class.java, PlayerAdapterHandler::class.java.getMethod("getVersion")))
            )

            jsPlayerAdapter.setProperty(
                "getBitrate",
                jsContext.createJSFunction(this, Method.create(Integer.TYPE, PlayerAdapterHandler::class.java.getMethod("getBitrate")))
            )

            jsPlayerAdapter.setProperty(
                "getPosition",
                jsContext.createJSFunction(this, Method.create(java.lang.Double.TYPE, PlayerAdapterHandler::class.java.getMethod("getPosition")))
            )

            jsPlayerAdapter.setProperty(
                "getDuration",
                jsContext.createJSFunction(this, Method.create(java.lang.Double.TYPE, PlayerAdapterHandler::class.java.getMethod("getDuration")))
            )

            jsPlayerAdapter.setProperty(
                "getCapabilities",
                jsContext.createJSFunction(this, Method.create(JSValue::class.java, PlayerAdapterHandler::class.java.getMethod("getCapabilities")))
            )

            jsPlayerAdapter.setProperty(
                "detachPlayer",
                jsContext.createJSFunction(this, Method.create(Void::class.java, PlayerAdapterHandler::class.java.getMethod("detachPlayer")))
            )

            jsPlayerAdapter.setProperty(
                "initSessionPlayerObjects",
                jsContext.createJSFunction(this, Method.create(Void::class.java, PlayerAdapterHandler::class.java.getMethod("initSessionPlayerObjects")))
            )

            jsPlayerAdapter.setProperty(
                "releaseSessionPlayerObjects",
                jsContext.createJSFunction(this, Method.create(Void::class.java, PlayerAdapterHandler::class.java.getMethod("releaseSessionPlayerObjects")))
            )
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }

        return false
    }

    abstract fun checkPlayer(player: Any, listener: Any?): Boolean

    /**
     * This only drops the reference. Events queued before this call, whose blocks run afterwards,
     * see null and are skipped.
     */
    open fun detachPlayer() {
        this.jsPlayerAdapter = null
    }

    /**
     * The default volume is 1.0, and subclasses backed by a real player can override it.
     */
    open fun getVolume(): Double { return 1.0 }

    /**
     * Each notify method follows the same pattern: on the executor, it looks up the named function
     * on the adapter and invokes it with the adapter as this. If the property is not a function,
     * the cast fails inside the executor block.
     */
    fun notifyResume() {
        executor.execute {
            jsPlayerAdapter?.let { player ->
                player.getProperty("notifyResume")
                    .cast(JSFunction::class.java).invoke(jsPlayerAdapter, *arrayOf<JSValue>())
            }
        }
    }

    fun notifyPause() {
        executor.execute {
            jsPlayerAdapter?.let { player ->
                player.getProperty("notifyPause")
                    .cast(JSFunction::class.java).invoke(jsPlayerAdapter, *arrayOf<JSValue>())
            }
        }
    }

    fun notifyLoading() {
        executor.execute {
            jsPlayerAdapter?.let { player ->
                player.getProperty("notifyLoading")
                    .cast(JSFunction::class.java).invoke(player, *arrayOf<JSValue>())
            }
            // This drains the context's pending job queue, so any promise continuations queued by
            // notifyLoading run now rather than waiting for a later drain.
            QuickJSUtils.executePendingJobs(jsContext)
        }
    }

    fun notifyFirstImage() {
        executor.execute {
            jsPlayerAdapter?.let { player ->
                player.getProperty("notifyFirstImage")
                    .cast(JSFunction::class.java).invoke(player, *arrayOf<JSValue>())
            }
        }
    }

    /**
     * The Int bitrate is passed as a single JS number, such as 2500000 for 2.5 Mbps, if the
     * subclass reports bits per second.
     */
    fun notifyLayerSwitch(bitrate: Int) {
        executor.execute {
            jsPlayerAdapter?.let { player ->
                player.getProperty("notifyLayerSwitch")
                    .cast(JSFunction::class.java).invoke(
                        jsPlayerAdapter,
                        *arrayOf(jsContext.createJSNumber(bitrate))
                    )
            }
        }
    }

    fun notifyClose() {
        executor.execute {
            jsPlayerAdapter?.let { player ->
                player.getProperty("notifyClose")
                    .cast(JSFunction::class.java).invoke(jsPlayerAdapter, *arrayOf<JSValue>())
            }
            // The queue is drained after the close event as well, so promise work started by
            // notifyClose is run immediately.
            QuickJSUtils.executePendingJobs(jsContext)
        }
    }

    /**
     * The numeric status code and the player's error string are passed to JS in that order.
     */
    fun notifyPlayerError(zenmetorStatusCode: Int, playerErrorCode: String) {
        executor.execute {
            jsPlayerAdapter?.let { player ->
                player.getProperty("notifyPlayerError")
                    .cast(JSFunction::class.java).invoke(
                        jsPlayerAdapter,
                        *arrayOf(
                            jsContext.createJSNumber(zenmetorStatusCode),
                            jsContext.createJSString(playerErrorCode)
                        )
                    )
            }
        }
    }

    fun notifyStallStart() {
        executor.execute {
            jsPlayerAdapter?.let { player ->
                player.getProperty("notifyStallStart")
                    .cast(JSFunction::class.java).invoke(jsPlayerAdapter, *arrayOf<JSValue>())
            }
        }
    }

    /**
     * isPlaying is passed so that JS can tell whether playback resumed when the stall ended.
     */
    fun notifyStallEnd(isPlaying: Boolean) {
        executor.execute {
            jsPlayerAdapter?.let { player ->
                player.getProperty("notifyStallEnd")
                    .cast(JSFunction::class.java).invoke(
                        jsPlayerAdapter,
                        *arrayOf(jsContext.createJSBoolean(isPlaying))
                    )
            }
        }
    }

    /**
     * JS numbers are doubles, so both Long values are converted first. Values up to 2^53 survive
     * exactly, and larger ones are rounded.
     */
    fun notifySeek(start: Long, end: Long) {
        executor.execute {
            jsPlayerAdapter?.let { player ->
                player.getProperty("notifySeek")
                    .cast(JSFunction::class.java).invoke(
                        jsPlayerAdapter,
                        *arrayOf(
                            jsContext.createJSNumber(start.toDouble()),
                            jsContext.createJSNumber(end.toDouble())
                        )
                    )
            }
        }
    }

    fun setCustomParameter(name: String, value: String) {
        executor.execute {
            jsPlayerAdapter?.let { player ->
                player.getProperty("setCustomParameter")
                    .cast(JSFunction::class.java).invoke(
                        jsPlayerAdapter,
                        *arrayOf(
                            jsContext.createJSString(name),
                            jsContext.createJSString(value)
                        ))
            }
        }
    }

    /**
     * This getter reads handler.metricsManager.buffering from the adapter. It returns false when
     * no adapter is attached. Otherwise it returns whatever the block stored into result by the
     * time execute returns. The AtomicBoolean lets the block, which may run on another thread,
     * hand the value back.
     */
    val isBuffering: Boolean
        get() {
            val result = AtomicBoolean(false)
            executor.execute {
                jsPlayerAdapter?.let { player ->
                    result.set(player.getProperty("handler")
                        .cast(JSObject::class.java).getProperty("metricsManager")
                        .cast(JSObject::class.java).getProperty("buffering")
                        .cast(JSBoolean::class.java).boolean)
                }
            }
            return result.get()
        }

    /**
     * This uses the same read path as isBuffering but reads the playing flag of metricsManager.
     */
    val isPlaying : Boolean get() {
            val result = AtomicBoolean(false)
            executor.execute {
                jsPlayerAdapter?.let { player ->
                    result.set(player.getProperty("handler")
                        .cast(JSObject::class.java).getProperty("metricsManager")
                        .cast(JSObject::class.java).getProperty("playing")
                        .cast(JSBoolean::class.java).boolean)
                }
            }
            return result.get()
    }

    /**
     * This uses the same read path but reads the started flag of metricsManager.
     */
    val isStarted : Boolean get() {
        val result = AtomicBoolean(false)
        executor.execute {
            jsPlayerAdapter?.let { player ->
                result.set(player.getProperty("handler")
                    .cast(JSObject::class.java).getProperty("metricsManager")
                    .cast(JSObject::class.java).getProperty("started")
                    .cast(JSBoolean::class.java).boolean)
            }
        }
        return result.get()
    }

    /**
     * This reads handler.manifestInitDate as a long. It returns 0 when no adapter is attached or
     * the block has not stored a value.
     */
    val manifestInitDate: Long get() {
        val result = AtomicLong(0)
        executor.execute {
            jsPlayerAdapter?.let { player ->
                result.set(player.getProperty("handler")
                    .cast(JSObject::class.java).getProperty("manifestInitDate")
                    .cast(JSNumber::class.java).long)
            }
        }
        return result.get()
    }

    /**
     * This reads handler.deviceInitDate in the same way as manifestInitDate, with 0 as the
     * default.
     */
    val deviceInitDate: Long get() {
        val result = AtomicLong(0)
        executor.execute {
            jsPlayerAdapter?.let { player ->
                result.set(player.getProperty("handler")
                    .cast(JSObject::class.java).getProperty("deviceInitDate")
                    .cast(JSNumber::class.java).long)
            }
        }
        return result.get()
    }

    /**
     * Pass the event of the managed manifest to Ad session module
     * @param data
     */
    fun onDashEvent(data: String) {
        executor.execute {
            jsPlayerAdapter?.let { player ->

                val adSession = player.getProperty("handler").cast(JSObject::class.java).getProperty("adSession")

                // When the handler has no adSession, the property reads as undefined and the event
                // is silently dropped. Any other value is cast to an object, and its onDashEvent
                // is called with the raw data string.
                if(adSession !is JSUndefined) {
                    adSession.cast(JSObject::class.java).getProperty("onDashEvent")
                        .cast(JSFunction::class.java).invoke(adSession, *arrayOf(jsContext.createJSString(data)))
                }
            }
        }
    }

    fun setStatusCode(statusCode: Int) {
        executor.execute {
            // When no adapter is attached, the safe call yields null, which is not a JSObject, so
            // the warning branch runs instead of throwing.
            val session = jsPlayerAdapter?.getProperty("handler")
            if (session is JSObject) {
                // This writes sessionReport.statusCode directly on the JS object rather than
                // calling a JS function, so no JS code runs as a result.
                session.cast(JSObject::class.java).getProperty("sessionReport").cast(JSObject::class.java)
                    .setProperty("statusCode", jsContext.createJSNumber(statusCode))
            } else {
                LoggerManager.getInstance().printWarnLogs("BpkPlayerAdapterHandler", "Session is undefined, status code not set")
            }
        }
    }

    fun setPlayerErrorCode(playerErrorCode: String) {
        executor.execute {
            // This uses the same guard as setStatusCode. A missing adapter or a non-object handler
            // only logs a warning.
            val session = jsPlayerAdapter?.getProperty("handler")
            if (session is JSObject) {
                session.cast(JSObject::class.java).getProperty("sessionReport").cast(JSObject::class.java)
                    .setProperty("playerErrorCode", jsContext.createJSString(playerErrorCode))
            } else {
                LoggerManager.getInstance().printWarnLogs("BpkPlayerAdapterHandler", "Session is undefined, player error code not set")
            }
        }
    }

    /**
     * This invokes notifyPrecacheEnded with no arguments and does not drain the pending job queue
     * afterwards.
     */
    fun notifyPrecacheEnded() {
        executor.execute {
            jsPlayerAdapter?.let { player ->
                player.getProperty("notifyPrecacheEnded")
                    .cast(JSFunction::class.java).invoke(player, *arrayOf<JSValue>())
            }
        }
    }

    /**
     * The volume is forwarded as a JS number without range checks, so values outside the 1.0
     * default scale reach JS unchanged.
     */
    fun notifyVolumeChanged(volume: Double) {
        executor.execute {
            jsPlayerAdapter?.let { player ->
                player.getProperty("notifyVolumeChanged")
                    .cast(JSFunction::class.java)
                    .invoke(
                        jsPlayerAdapter,
                        *arrayOf(jsContext.createJSNumber(volume))
                    )
            }
        }
    }
}
