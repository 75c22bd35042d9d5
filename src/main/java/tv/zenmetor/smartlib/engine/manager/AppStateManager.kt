/*
 * Watches Android system state (network connectivity, one audio stream's volume and whether the
 * whole process is started or stopped) and reports each change by calling named functions on the
 * JavaScript object that CoreEngine hands out for "AppStateManager". init registers a
 * ConnectivityManager callback, starts a polling task that repeats every 5 seconds, registers a
 * settings ContentObserver and posts a process-lifecycle registration to the main thread; it then
 * computes a device type and calls the script's setDeviceInfo and bind. Network callbacks,
 * broadcasts and polling all go through updateNetworkState, which sends notifyNetworkAvailable
 * with a numeric type code or notifyNetworkLost from a fresh thread. The fields activeNetworkType,
 * lastVolume and networkPollTask are shared by these threads and the main thread. release undoes
 * the registrations and clears the initialized flag so init can run again.
 */
package tv.zenmetor.smartlib.engine.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.hippo.quickjs.android.JSFunction
import com.hippo.quickjs.android.JSObject
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import tv.zenmetor.smartlib.engine.CoreEngine

class AppStateManager(context: Context,
                      private val coreEngine: CoreEngine) : BroadcastReceiver(), LifecycleObserver {

    /**
     * The application context is kept because this object outlives any single screen; the passed
     * context is the fallback if applicationContext is null.
     */
    private val context: Context = context.applicationContext ?: context
    /**
     * Starting at 2, above the mute threshold of 1, means the first check sends notifyMute if the
     * volume is already 1 or less and sends nothing otherwise.
     */
    private var lastVolume: Int = 2
    private var volumeObserver: ContentObserver? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Type name of the last connected interface that was logged; it only decides when the
     * interface list is written to the log, and is reset to null when the network goes away.
     */
    private var activeNetworkType: String? = null
    /**
     * Stops a second init from registering the observers twice; release sets it back to false.
     */
    private var initialized = false
    /**
     * Handle of the repeating refresh task; null while polling is paused.
     */
    private var networkPollTask: ScheduledFuture<*>? = null
    /**
     * All polling runs on this one background thread, so updateNetworkState may run here while
     * network callbacks or broadcasts run it on other threads.
     */
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    fun init() {
        LoggerManager.instance.printDebugLogs(
                tag = "BpkAppStateMgr",
                message = "Initializing target app state manager..."
        )
        // When already initialized, init only writes its log line.
        if (!initialized) {
            // This manager is used only to log every interface's state once at startup.
            val network = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager?
            networkCallback = null
            // Registering the network observer also runs one update at once and starts the
            // 5-second polling.
            registerNetworkObserver()
            registerVolumeObserver()

            // Lifecycle observers are added on the main thread. Once attached, the observer is
            // brought up to the process's current state, so onMoveToForeground fires right away if
            // the process is already started.
            Handler(Looper.getMainLooper()).post { addLifecycleObserver(this) }

            if (network != null) {
                val networkInfo = network.allNetworkInfo
                for (i in networkInfo.indices) {
                    val info = networkInfo[i]
                    if (info != null) {
                        LoggerManager.instance.printDebugLogs(
                                tag = "BpkAppStateMgr",
                                message = "Network:${info.typeName}=${info.state}"
                        )
                    }
                }
            }
            initialized = true

            // A device is "tv" if either TV feature is present; otherwise the screen diagonal in
            // inches decides. For example, 1080x2340 px at 400 dpi gives 2.7 x 5.85 in, a diagonal
            // of about 6.44, so "smartphone"; 1600x2560 at 320 dpi gives 5 x 8, about 9.43, so
            // "tablet".
            val engineContext = CoreEngine.getInstance().context
            val androidDisplayType: String = if (engineContext != null && engineContext.packageManager != null
                    && (engineContext.packageManager.hasSystemFeature("com.google.android.tv")
                            || engineContext.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK))) {
                "tv"
            } else {
                // This local shadows the class's context with the engine's context, which may be
                // null.
                val context = CoreEngine.getInstance().context
                val displayMetrics = DisplayMetrics()
                if (context != null) {
                    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager?
                    if (windowManager != null) {
                        windowManager.defaultDisplay.getMetrics(displayMetrics)
                        val x = displayMetrics.widthPixels / displayMetrics.xdpi
                        val y = displayMetrics.heightPixels / displayMetrics.ydpi
                        val diameter = Math.sqrt((x * x + y * y).toDouble())
                        if (diameter >= 6.5)
                            "tablet"
                        else
                            "smartphone"
                    } else
                        "smartphone"
                } else
                    "smartphone"
            }

            // setDeviceInfo is called before bind, so the device information is set by the time
            // bind runs.
            coreEngine.getSingleton("AppStateManager") { jsObject ->
                //Set Device Type
                val jsContext = coreEngine.jsContext
                val jsDeviceType = jsObject.getProperty("setDeviceInfo").cast(JSFunction::class.java) as JSFunction
                jsDeviceType.invoke(
                        jsObject,
                        jsContext.createJSString("Android"), // OS
                        jsContext.createJSString(Build.VERSION.RELEASE), // Version
                        jsContext.createJSString(androidDisplayType)
                )
                val jsBind = jsObject.getProperty("bind").cast(JSFunction::class.java) as JSFunction
                jsBind.invoke(jsObject)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        pauseNetworkObserver()
        coreEngine.getSingleton("AppStateManager") { jsObject -> sendBackground(jsObject) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        resumeNetworkObserver()
        coreEngine.getSingleton("AppStateManager") { jsObject -> sendForeground(jsObject) }
    }

    /**
     * Also called by the network callback with a null intent. Polling is stopped, one update runs
     * on the caller's thread, then polling restarts with no delay, so the state is checked twice
     * in a row.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        pauseNetworkObserver()

        updateNetworkState()

        resumeNetworkObserver()
    }

    /**
     * cancel(true) interrupts the task if it is running at that moment.
     */
    fun pauseNetworkObserver() {
        networkPollTask?.cancel(true)
        networkPollTask = null
    }

    /**
     * One update and the start of polling come before the callback is registered, so the script
     * gets a first report even if no callback fires.
     */
    fun registerNetworkObserver() {
        updateNetworkState()
        resumeNetworkObserver()
        val network = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager?
        if (network != null) {
            val builder = NetworkRequest.Builder()

            // Both onAvailable and onLost route to onReceive. The field is set before registration
            // so unregisterNetworkObserver can find it. This callback stays registered in the
            // background, so it can restart polling after onMoveToBackground stopped it.
            this.networkCallback  = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    onReceive(context, null)
                }

                override fun onLost(network: Network) {
                    onReceive(context, null)
                }
            }

            network.registerNetworkCallback(builder.build(), this.networkCallback as ConnectivityManager.NetworkCallback)
        }
    }

    /**
     * Volume is read once at registration. The observer then watches every Settings.System entry
     * and its descendants, so any change there triggers a check. checkVolume sends a message only
     * when the volume crosses the threshold.
     */
    fun registerVolumeObserver() {
        checkVolumeAsync()
        val handler = Handler(Looper.getMainLooper())
        val observer = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                checkVolumeAsync()
            }
        }
        this.volumeObserver = observer
        val contentResolver = context.contentResolver
        contentResolver?.registerContentObserver(Settings.System.CONTENT_URI, true, observer)
    }

    /**
     * Removal is posted to the main thread, like the addition in init, so it may take effect after
     * release returns.
     */
    fun release() {
        Handler(Looper.getMainLooper()).post { removeLifecycleObserver(this) }

        unregisterNetworkObserver()
        unregisterVolumeObserver()

        initialized = false
    }

    /**
     * Cancelling first keeps at most one repeating task. The new task runs at once and then every
     * 5 seconds.
     */
    fun resumeNetworkObserver() {
        pauseNetworkObserver()
        networkPollTask =
                scheduler.scheduleAtFixedRate({ refreshNetworkState(this) }, 0, 5, TimeUnit.SECONDS)
    }

    /**
     * Every call notifies the script, even when nothing changed. A Wi-Fi link that stays connected
     * therefore sends notifyNetworkAvailable every 5 seconds. States other than CONNECTED and
     * DISCONNECTED, such as CONNECTING, send nothing.
     */
    fun updateNetworkState() {
        val network = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager?
        if (network != null) {
            //Debug network interfaces
            val activeInfo = network.activeNetworkInfo
            // The interface list is logged only on the first connection or when the connected type
            // name changes, for example when switching from Wi-Fi to mobile.
            if (activeInfo != null && activeInfo.state == NetworkInfo.State.CONNECTED && (this.activeNetworkType == null || this.activeNetworkType != activeInfo.typeName)) {
                val networkInfo = network.allNetworkInfo
                for (i in networkInfo.indices) {
                    val info = networkInfo[i]
                    if (info != null) {
                        LoggerManager.instance.printDebugLogs(
                                tag = "BpkAppStateMgr",
                                message = "Network:${info.typeName}=${info.state}"
                        )
                    }
                }
                LoggerManager.instance.printDebugLogs(
                        tag = "BpkAppStateMgr",
                        message = "Network:Active interface: ${activeInfo.typeName}=${activeInfo.state}"
                )
                this.activeNetworkType = activeInfo.typeName
            }
            if (activeInfo != null) {
                if (activeInfo.state == NetworkInfo.State.CONNECTED) {
                    // Get network type
                    val networkType = getNetworkTypeFromSystem()
                    // Each notification runs on its own new thread, so two quick notifications may
                    // reach the script in either order.
                    Thread {
                        coreEngine.getSingleton("AppStateManager") { jsObject ->
                            val jsNotifyNetworkAvailable = jsObject.getProperty("notifyNetworkAvailable").cast(JSFunction::class.java) as JSFunction
                            val jsContext = coreEngine.jsContext
                            jsNotifyNetworkAvailable.invoke(jsObject, jsContext.createJSNumber(networkType))
                        }
                    }.start()
                } else if (activeInfo.state == NetworkInfo.State.DISCONNECTED) {
                    // The interface list is logged once per loss; clearing the type makes the next
                    // connection log again.
                    if (this.activeNetworkType != null) {
                        val networkInfo = network.allNetworkInfo
                        for (i in networkInfo.indices) {
                            val info = networkInfo[i]
                            if (info != null) {
                                LoggerManager.instance.printDebugLogs(
                                        tag = "BpkAppStateMgr",
                                        message = "Network:${info.typeName}=${info.state}"
                                )
                            }
                        }
                        this.activeNetworkType = null
                    }
                    Thread {
                        coreEngine.getSingleton("AppStateManager") { jsObject ->
                            val jsNotifyNetworkLost = jsObject.getProperty("notifyNetworkLost").cast(JSFunction::class.java) as JSFunction
                            jsNotifyNetworkLost.invoke(jsObject)
                        }
                    }.start()
                }
            } else {
                // Having no active network at all is reported the same way as DISCONNECTED.
                if (this.activeNetworkType != null) {
                    val networkInfo = network.allNetworkInfo
                    for (i in networkInfo.indices) {
                        val info = networkInfo[i]
                        if (info != null) {
                            LoggerManager.instance.printDebugLogs(
                                    tag = "BpkAppStateMgr",
                                    message = "Network:${info.typeName}=${info.state}"
                            )
                        }
                    }
                    this.activeNetworkType = null
                }
                Thread {
                    coreEngine.getSingleton("AppStateManager") { jsObject ->
                        val jsNotifyNetworkLost = jsObject.getProperty("notifyNetworkLost").cast(JSFunction::class.java) as JSFunction
                        jsNotifyNetworkLost.invoke(jsObject)
                    }
                }.start()
            }
        }
    }

    /**
     * Maps the active network to a code: 0 when disconnected; 10, 11, 12 or 1 for Wi-Fi; 20 to 24
     * for mobile; 30 for Ethernet; 1 for other connected types. A null info, or any state besides
     * CONNECTED or DISCONNECTED, falls through to 99.
     */
    fun getNetworkTypeFromSystem(): Int {
        val network = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = network?.activeNetworkInfo
        return when {
            info?.state == NetworkInfo.State.DISCONNECTED -> 0
            info?.state == NetworkInfo.State.CONNECTED -> when {
                info.type == ConnectivityManager.TYPE_WIFI -> {
                    val wifiManager = context.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                    val wifiInfo = wifiManager?.connectionInfo
                    if (wifiInfo == null) {
                        10
                    } else {
                        val frequency = wifiInfo.frequency
                        // A frequency of 2412 gives 11 and 5180 gives 12; exactly 5000, or a value
                        // of 0 or less, gives 1.
                        if (frequency in 1..4999) {
                            11
                        } else if (frequency > 5000) {
                            12
                        } else {
                            1
                        }
                    }
                }
                info.type == ConnectivityManager.TYPE_MOBILE -> {
                    // Subtypes missing from every list, such as 0, give 20.
                    val networkType = info.subtype
                    when (networkType) {
                        // GPRS, EDGE, CDMA, 1xRTT, iDen, GSM
                        1, 2, 4, 7, 11, 16 ->
                            21
                        // UMTS, EVDO_0, HSDPA, HSUPA, HSPA, EVDO_A, EVDO_B, eHRPD, HSPA+, TD_SCDMA
                        3, 5, 6, 8, 9, 10, 12, 14, 15, 17 ->
                            22
                        // LTE, IWLAN, LTE_CA
                        13, 18, 19 ->
                            23
                        // NR
                        20 ->
                            24
                        else -> 20
                    }
                }
                info.type == ConnectivityManager.TYPE_ETHERNET -> 30
                else -> 1
            }
            else -> 99
        }
    }

    /**
     * The field is not cleared here, so a later call unregisters the same observer again.
     */
    fun unregisterVolumeObserver() {
        val volumeObserver = this.volumeObserver
        if (volumeObserver != null) {
            val contentResolver = context.contentResolver
            contentResolver?.unregisterContentObserver(volumeObserver)
        }
    }

    /**
     * Safe to call when no callback was registered. It also stops the polling that
     * registerNetworkObserver started.
     */
    fun unregisterNetworkObserver() {
        val networkCallback = this.networkCallback
        if (networkCallback != null) {
            val network = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager?
            if (network != null) {
                network.unregisterNetworkCallback(networkCallback)
            }
        }
        this.networkCallback = null
        pauseNetworkObserver()
    }

    /**
     * Each check runs on a new thread, so the main-thread ContentObserver does not do the audio
     * query itself.
     */
    private fun checkVolumeAsync() {
        Thread { checkVolume(this) }.start()
    }

    companion object {
        private fun refreshNetworkState(appState: AppStateManager) {
            appState.updateNetworkState()
        }

        /**
         * A volume of 1 or less counts as muted, and messages are sent only when crossing that
         * line. For example, 5 to 1 sends notifyMute, 1 to 0 sends nothing, and 0 to 4 sends
         * notifyUnmute. lastVolume is updated after every read.
         */
        private fun checkVolume(appState: AppStateManager) {
            val audioManager = appState.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (audioManager != null) {
                val currentVolume = audioManager.getStreamVolume(3)
                when {
                    (currentVolume <= 1) && (appState.lastVolume > 1) -> appState.coreEngine.getSingleton("AppStateManager") { jsObject -> sendMute(jsObject) }
                    (currentVolume > 1) && (appState.lastVolume <= 1) ->  appState.coreEngine.getSingleton("AppStateManager") { jsObject -> sendUnmute(jsObject) }
                }
                appState.lastVolume = currentVolume
            }
        }

        /**
         * Each send helper looks up one named function on the script object and calls it with that
         * object as receiver and no arguments.
         */
        private fun sendBackground(jsObject: JSObject) {
            val jsNotifyBackground = jsObject.getProperty("notifyBackground").cast(JSFunction::class.java) as JSFunction
            jsNotifyBackground.invoke(jsObject)
        }

        private fun sendForeground(jsObject: JSObject) {
            val jsNotifyForeground = jsObject.getProperty("notifyForeground").cast(JSFunction::class.java) as JSFunction
            jsNotifyForeground.invoke(jsObject)
        }

        private fun sendMute(jsObject: JSObject) {
            val jsNotifyMute = jsObject.getProperty("notifyMute").cast(JSFunction::class.java) as JSFunction
            jsNotifyMute.invoke(jsObject)
        }

        private fun sendUnmute(jsObject: JSObject) {
            val jsNotifyUnmute = jsObject.getProperty("notifyUnmute").cast(JSFunction::class.java) as JSFunction
            jsNotifyUnmute.invoke(jsObject)
        }

        /**
         * Called only through the main-thread post in init; removeLifecycleObserver below is its
         * counterpart from release.
         */
        private fun addLifecycleObserver(appState: AppStateManager) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(appState)
        }

        private fun removeLifecycleObserver(appState: AppStateManager) {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(appState)
        }
    }

}
