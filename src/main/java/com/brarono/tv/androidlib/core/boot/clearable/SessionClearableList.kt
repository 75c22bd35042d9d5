package com.brarono.tv.androidlib.core.boot.clearable

import com.brarono.tv.androidlib.util.WeakList

/**
 * The [WeakList] implementation of [SessionClearable].
 */
object SessionClearableList : WeakList<SessionClearable>() {
    /**
     * Enumerates over all [SessionClearable] instances and call their [SessionClearable.clear] method.
     */
    fun clearAll() {
        // Iteration is left to runInterfaceAction; nothing here imposes an order on the clears.
        runInterfaceAction { it.clear() }
    }
}
