package com.brarono.andrometv.player.surface.view

import com.brarono.andrometv.player.surface.base.PlayerModule
import com.brarono.andrometv.player.surface.base.PlayerSurfaceFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Call [PlayerSurfaceHelper.initPlayer()] from your Application to let PlayerSurfaceHelper
// create and Initialize the (video) player.
// Use [PlayerSurfaceHelper.add(listener: Listener)] and [PlayerSurfaceHelper.remove(listener: Listener)]
// to register/unregister listeners that require an initialized player.


object PlayerSurfaceHelper {

    // NOTE:
    // Only one PlayerModule instance is created throughout the lifetime of this application.
    private var isInitialized: Boolean = false
    private val mutex = Mutex()
    private val listeners: ArrayList<Listener> = ArrayList()

    /**
     * Built once, on first access to this object.
     */
    internal val module: PlayerModule = PlayerModuleFactory().create()


    interface Listener {
        fun isInitialized()
    }

    /**
     * Returns once the launch is scheduled; completion is reported only to listeners.
     */
    suspend fun initPlayer() {
        // initializing the current Player will call doneInitializing().
        CoroutineScope(Dispatchers.Main).launch {
            module.initialize {
                // notify listeners on a background thread
                CoroutineScope(Dispatchers.Default).launch {
                    doneInitializing()
                }
            }
        }
    }

    /**
     * After initialization the listener is called at once; before it, it is queued once.
     */
    suspend fun add(listener: Listener) {
        mutex.withLock {
            if (isInitialized) {
                listener.isInitialized()
            } else {
                if (listeners.contains(listener))
                    return
                listeners.add(listener)

            }
        }
    }

    suspend fun remove(listener: Listener) {
        mutex.withLock {
            listeners.remove(listener)
        }
    }

    /**
     *  this method is called on an arbitrary background thread
     */
    internal suspend fun doneInitializing() {
        // Callbacks run under the non-reentrant mutex, so add or remove from inside one deadlocks.
        mutex.withLock {
            isInitialized = true
            listeners.forEach { it.isInitialized() }
            // Clearing ensures each queued listener fires exactly once.
            listeners.clear()
        }
    }

    fun getPlayerSurfaceFragment(): PlayerSurfaceFragment = module.provideFragment()
}
