/*
 * Holds elements through weak references, so adding one does not keep it from being
 * garbage-collected. Each synchronized operation first drops cleared references. add ignores
 * elements already present by equality. Subclasses reach the live elements through
 * runInterfaceAction.
 */
package com.brarono.tv.androidlib.util

import java.lang.ref.WeakReference

open class WeakList<T> {
    private val elements = mutableListOf<WeakContainer<T>>()

    @Synchronized
    fun add(element: T) {
        clearEmpty()
        if (elements.any { it.value.get() == element }) return
        elements.add(WeakContainer(element))
    }

    @Synchronized
    fun remove(element: T) {
        clearEmpty()
        elements.removeAll { it.value.get() == element }
    }

    private fun clearEmpty() {
        elements.removeAll { it.value.get() == null }
    }

    /**
     * The action runs while this object's lock is held, so the list cannot change during the loop.
     */
    @Synchronized
    protected fun runInterfaceAction(action: (T) -> Unit) {
        clearEmpty()
        elements.forEach {
            it.value.get()?.let { element ->
                action(element)
            }
        }
    }

    private class WeakContainer<Y>(element: Y) {
        val value = WeakReference(element)
    }
}
