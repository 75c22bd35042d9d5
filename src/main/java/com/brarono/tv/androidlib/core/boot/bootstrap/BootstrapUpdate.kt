package com.brarono.tv.androidlib.core.boot.bootstrap

/**
 * Listener notified when the bootstrap has been updated.
 */
interface BootstrapUpdate {
    /**
     * Called on each listener registered in BootstrapUpdateList when it broadcasts.
     */
    fun bootstrapUpdated()
}
