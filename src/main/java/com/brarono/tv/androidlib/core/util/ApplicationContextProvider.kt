/*
 * Application base class that, at creation, records the font scale and primary locale, rebuilds
 * the Moshi provider, stores a weak application context, initializes the database and the settings
 * bootstrap, and then registers the activity tracker. It also observes the process lifecycle.
 * ON_STOP marks the app as backgrounded, logs an app close on set-top boxes, stops the TIF
 * managers in the live app and posts an ApplicationBackgroundedEvent. ON_START clears the flag.
 * The companion exposes these values statically, so code without a Context can reach the
 * application context and the active activity.
 */
package com.brarono.tv.androidlib.core.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import be.brarono.infrastructure.MoshiProvider

import com.brarono.tv.androidlib.BraronoTV
import com.brarono.tv.androidlib.business.history.SettingsBootstrapUpdate
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.log.NetworkInformation
import com.brarono.tv.androidlib.core.log.modules.LogApp
import com.brarono.tv.androidlib.data.database.DatabaseManager
import com.brarono.tv.androidlib.event.application.ApplicationBackgroundedEvent
import com.brarono.tv.androidlib.util.analytics.StartUpInfoUtil
import com.brarono.tv.androidlib.util.json.MoshiAdapterRegistrarProvider

import java.lang.ref.WeakReference
import java.util.Locale

import org.greenrobot.eventbus.EventBus

open class ApplicationContextProvider : Application(), LifecycleObserver {

    private val activeActivityCallbacks = ActiveActivityLifecycleCallbacks()

    val activeActivity: Activity?
        get() = activeActivityCallbacks.activeActivity?.get()

    override fun onCreate() {
        super.onCreate()
        // The process lifecycle owner sends ON_START and ON_STOP when the whole app enters or
        // leaves the foreground, not once per activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        fontSize = applicationContext.resources.configuration.fontScale
        // Configuration.locales exists only from API 24 (N). Older releases fall back to the
        // deprecated single locale field.
        locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            applicationContext.resources.configuration.locales[0]
        } else {
            @Suppress("DEPRECATION") applicationContext.resources.configuration.locale
        }

        MoshiProvider.reconstruct(MoshiAdapterRegistrarProvider.provide())
        // The context is stored before the database and settings bootstrap start, so those calls
        // can already read it through the companion.
        appContext = WeakReference(applicationContext)
        DatabaseManager.initDatabase(applicationContext)
        SettingsBootstrapUpdate.initialize()

        // Until the first activity is created, activeActivity stays null.
        registerActivityLifecycleCallbacks(activeActivityCallbacks)
    }

    override fun onTerminate() {
        unregisterActivityLifecycleCallbacks(activeActivityCallbacks)
        super.onTerminate()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        isBackgrounded = true
        if (EnvironmentConfig.isStb) {
            logAppClose()
        }
        if (EnvironmentConfig.isLiveApp) {
            BraronoTV.stopTifManagers()
        }
        EventBus.getDefault().post(ApplicationBackgroundedEvent())
    }

    private fun logAppClose() {
        try {
            val networkInformation = NetworkInformation.getNetworkInformation(this)
            LogApp.close(StartUpInfoUtil.getStartUpInfo(networkInformation, null))
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        isBackgrounded = false
    }

    companion object {
        var fontSize = 0f
        var locale: Locale? = null
        /**
         * False until the first ON_STOP. Only the two lifecycle handlers change it.
         */
        var isBackgrounded = false
            private set

        private var appContext: WeakReference<Context?> = WeakReference(null)

        val context: Context?
            get() = appContext.get()

        /**
         * Reaches the tracker through the stored context. It is null before onCreate has run,
         * after the context has been collected, or when the application is not an
         * ApplicationContextProvider.
         */
        val activeActivity: Activity?
            get() = (context?.applicationContext as? ApplicationContextProvider)?.activeActivity

        // The same two values for the callers that read them through their getter names
        @JvmName("contextOrNull")
        fun getContext(): Context? = context

        @JvmName("activeActivityOrNull")
        fun getActiveActivity(): Activity? = activeActivity
    }
}
