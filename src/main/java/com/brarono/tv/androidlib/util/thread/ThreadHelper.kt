package com.brarono.tv.androidlib.util.thread

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Access to the main (UI) thread: its handler and coroutine scopes bound to it.
 */
object ThreadHelper {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun provideMainHandler(): Handler = mainHandler

    /**
     * A new scope on the main dispatcher; a failing child does not cancel the others.
     */
    fun provideMainScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Queues [block] on the main thread, also when called from it.
     */
    fun postOnMainThread(block: Runnable) {
        mainHandler.post(block)
    }

    /**
     * Runs [block] at once when on the main thread, else queues it there.
     */
    fun runOnMainThread(block: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) block.run() else mainHandler.post(block)
    }
}
