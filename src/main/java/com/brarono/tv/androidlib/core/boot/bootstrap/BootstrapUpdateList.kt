/*
 * Forwards bootstrapUpdated to the BootstrapUpdate listeners held in this WeakList through
 * runInterfaceAction.
 */
package com.brarono.tv.androidlib.core.boot.bootstrap

import com.brarono.tv.androidlib.util.WeakList

object BootstrapUpdateList : WeakList<BootstrapUpdate>() {
    fun bootstrapUpdated() {
        runInterfaceAction { it.bootstrapUpdated() }
    }
}
