/*
 * Loads the bundled minified JS script into a QuickJS runtime and exposes its "smartlib" module
 * through one process-wide instance. init stores the context, builds the ad manager on the calling
 * thread, then queues loadEngine on the CoreExecutor and starts it. loadEngine evaluates the
 * script, wraps the module in CoreSingleton and hands each native handler to the matching JS
 * singleton's init. getManager and getSingleton run their lookups as executor tasks and pass the
 * result to a callback. release queues teardown, stops the executor and replaces it so a later
 * init can load again.
 */
package tv.zenmetor.smartlib.engine

import android.content.Context
import com.hippo.quickjs.android.JSObject
import tv.zenmetor.motorjs.JSContext
import tv.zenmetor.motorjs.JSRuntime
import tv.zenmetor.motorjs.QuickJS
import tv.zenmetor.smartlib.ad.InternalAdManager
import tv.zenmetor.smartlib.engine.executor.CoreExecutor
import tv.zenmetor.smartlib.engine.executor.CoreJSCallback
import tv.zenmetor.smartlib.engine.executor.CoreWorker
import tv.zenmetor.smartlib.engine.manager.LoggerManager
import tv.zenmetor.smartlib.engine.player.PlayerManagerHandler
import tv.zenmetor.smartlib.engine.system.CacheHandler
import tv.zenmetor.smartlib.engine.system.LoggerHandler
import tv.zenmetor.smartlib.engine.system.MdnsHandler
import tv.zenmetor.smartlib.engine.system.RequestHandler
import tv.zenmetor.smartlib.plugins.omsdk.OMSDKPlugin
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets

/**
 * Core engine running calls on the JS engine through its executor
 */
class CoreEngine {
  companion object {
    private val instance = CoreEngine()

    @Synchronized
    @JvmStatic
    fun getInstance(): CoreEngine {
      return instance
    }

    private fun loadEngine(engine: CoreEngine, applicationContext: Context, startTime: Long) {
      engine.jsRuntime = QuickJS.Builder().build().createJSRuntime()
      engine.jsRuntime.setMaxStackSize(10000000)
      engine.jsContext = engine.jsRuntime.createJSContext()
      val code: String? = try {
        // A missing asset is only printed; the null stream then fails below
        val stream: InputStream? = try {
          applicationContext.assets.open("smartlib.min.js")
        } catch (e: IOException) {
          e.printStackTrace()
          null
        }
        // The whole asset is read with a single read call into a buffer sized by available().
        val buffer = ByteArray(stream!!.available())
        stream.run {
          read(buffer)
          close()
        }
        String(buffer, StandardCharsets.UTF_8)
      } catch (e: IOException) {
        e.printStackTrace()
        null
      }
      // Evaluating the script is what defines the global "smartlib" object read on the next line.
      engine.jsContext.evaluate(code, "smartlib.js")
      val module = engine.jsContext.globalObject.getProperty("smartlib").cast(JSObject::class.java)
      engine.coreSingleton = CoreSingleton(module)
      LoggerManager.getInstance().run { printDebugLogs("BpkCoreEngine", "Registering system functions...") }
      // The worker is created before any handler is registered.
      engine.worker = CoreWorker(engine)
      engine.coreSingleton.initSingleton(
          "LoggerManager",
          engine.loggerHandler.createJSObject(engine.jsContext)
      )
      // Each handler is built and then passed to the init of the JS singleton with the same name,
      // so these names must match properties of the module.
      engine.requestHandler = RequestHandler(engine.context, engine.jsContext)
      engine.coreSingleton.initSingleton("RequestManager", engine.requestHandler.createJSObject())
      engine.mdnsHandler = MdnsHandler(engine.context, engine)
      engine.coreSingleton.initSingleton("MdnsManager", engine.mdnsHandler.createJSObject())
      // This second ad manager step runs on the executor thread, after initOnSameThread ran on the
      // caller's thread in init.
      engine.internalAdManager.init()
      engine.omsdkPlugin = OMSDKPlugin(engine.context, engine)
      engine.omsdkPlugin.init()
      engine.playerManager = PlayerManagerHandler(engine.jsContext)
      engine.coreSingleton.initSingleton("PlayerManager", engine.playerManager.createJSObject())
      engine.cacheHandler = CacheHandler(engine.context, engine.jsContext)
      engine.coreSingleton.initSingleton("CacheManager", engine.cacheHandler.createJSObject())
      LoggerManager.getInstance().run {
        printDebugLogs(
            "BpkCoreEngine",
            "Took " + (System.currentTimeMillis() - startTime) + "ms to load"
        )
      }
    }

    /**
     * Runs as an executor task, and CoreSingleton caches the object, so repeated names reuse one
     * JS instance.
     */
    private fun fetchSingleton(callback: CoreJSCallback, engine: CoreEngine, name: String) {
      val singleton = engine.coreSingleton.getSingleton(name)
      callback.run(singleton)
    }

    /**
     * Managers are properties of the "SmartLib" singleton, looked up by name on each call without
     * caching.
     */
    private fun fetchManager(engine: CoreEngine, name: String?, callback: CoreJSCallback) {
      val singleton = engine.coreSingleton.getSingleton("SmartLib")
      val jsManager = singleton.getProperty(name).cast(JSObject::class.java)
      callback.run(jsManager)
    }

    /**
     * Handlers and plugins are released while the JS context is still open, then the context is
     * closed before the runtime that owns it.
     */
    private fun releaseEngine(engine: CoreEngine) {
      engine.mdnsHandler.release()
      engine.internalAdManager.release()
      engine.omsdkPlugin.release()
      engine.jsContext.close()
      engine.jsRuntime.close()
    }
  }

  var isInitialized = false
    private set

  lateinit var context: Context

  /**
   * QuickJS Runtime
   */
  private lateinit var jsRuntime: JSRuntime
  /**
   * QuickJS Context
   */
  @get:JvmName("getJSContext")
  lateinit var jsContext: JSContext
    private set
  /**
   * QuickJS JSWorker
   */
  lateinit var worker: CoreWorker
    private set

  lateinit var coreSingleton: CoreSingleton
    private set

  lateinit var requestHandler: RequestHandler
    private set
  private lateinit var mdnsHandler: MdnsHandler
  private lateinit var cacheHandler: CacheHandler
  lateinit var internalAdManager: InternalAdManager
    private set
  lateinit var playerManager: PlayerManagerHandler
    private set
  private lateinit var omsdkPlugin: OMSDKPlugin

  /**
   * Taken from LoggerManager when the engine is constructed, so it exists before init.
   */
  private val loggerHandler: LoggerHandler = LoggerManager.getInstance().getLoggerHandler()

  /**
   * Replaced on every release, so callers should not keep a reference across a release.
   */
  var coreExecutor: CoreExecutor
    private set

  init {
    // Init executor
    coreExecutor = CoreExecutor()
  }

  /**
   * Returns at once; the callback later receives the manager from an executor task.
   */
  fun getManager(
      name: String?,
      callback: CoreJSCallback
  ) {
    coreExecutor.execute({ fetchManager(this, name, callback) })
  }

  fun getSingleton(
      name: String,
      callback: CoreJSCallback
  ) {
    coreExecutor.execute({ fetchSingleton(callback, this, name) })
  }

  /**
   * Load the engine
   */
  @Synchronized
  fun init(applicationContext: Context) {
    // Because init is synchronized and guarded by this flag, a second call while loaded does
    // nothing.
    if (!isInitialized) {
      val startTime = System.currentTimeMillis()
      LoggerManager.getInstance().run {
        printDebugLogs("BpkCoreEngine", "Loading engine...")
        printDebugLogs("BpkCoreEngine", "Version: 46d0a3a")
      }
      context = applicationContext
      internalAdManager = InternalAdManager(context, this)
      internalAdManager.initOnSameThread()

      // Load engine
      coreExecutor.executeFirst { loadEngine(this, applicationContext, startTime) }

      // Start executor
      coreExecutor.start()
      omsdkPlugin.activate()

      isInitialized = true
    }
  }

  /**
   * Release resources from the engine
   */
  fun release() {
    if (isInitialized) {
      // The flag is cleared first so that a following init call loads a fresh engine.
      isInitialized = false

      // Release engine
      coreExecutor.execute({ releaseEngine(this) })

      // Stop executor
      coreExecutor.stop()
      // A new executor is created because the stopped one is not restarted, and the next init
      // starts this one.
      coreExecutor = CoreExecutor()
    }
  }
}
