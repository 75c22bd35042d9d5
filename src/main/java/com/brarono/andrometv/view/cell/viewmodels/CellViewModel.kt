/*
 * Base state for a cell: the asset, schedule and action it shows, plus click and focus forwarding
 * to the supplied callbacks. It also runs a binding lifecycle in which startBinding must come
 * first. resumeBinding and pauseBinding are ignored until then, and endBinding resets both flags.
 * Subclasses react to these changes through bindingAttached and bindingDetached.
 */
package com.brarono.andrometv.view.cell.viewmodels

import com.brarono.andrometv.view.cell.CellFocusListener
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.custompage.cms.CmsScheduleDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import java.util.concurrent.atomic.AtomicBoolean

abstract class CellViewModel(private val onClick: (AssetAction?) -> Unit = {},
                             private val onFocusListener: CellFocusListener?) {
    var asset: RibbonDetail? = null
    var schedule: CmsScheduleDetail? = null

    var action: AssetAction? = null

    // Passes the current action, possibly null, to the click handler.
    fun didClickCell() {
        onClick(action)
    }

    fun onFocus() {
        onFocusListener?.onFocus(asset, schedule)
    }

    fun onFocusLost() {
        onFocusListener?.onFocusLost()
    }

    private val isStarted = AtomicBoolean(false)
    private val isBound = AtomicBoolean(false)

    @Synchronized
    open fun startBinding() {
        isStarted.set(true)
        isBound.set(true)
        bindingAttached()
    }

    @Synchronized
    open fun resumeBinding() {
        // Without a prior startBinding, or after endBinding, resume does nothing.
        if (!isStarted.get()) return

        isBound.set(true)
        bindingAttached()
    }

    @Synchronized
    open fun pauseBinding() {
        if (!isStarted.get()) return

        isBound.set(false)
        bindingDetached()
    }

    @Synchronized
    open fun endBinding() {
        isStarted.set(false)
        isBound.set(false)
        bindingDetached()
    }

    protected open fun bindingAttached() {

    }

    protected open fun bindingDetached() {

    }

    // Exposes the flag object itself, so subclasses read the current bound state as it changes.
    protected fun isBound(): AtomicBoolean = isBound

    companion object {
        private const val TAG = "CellViewModel"
    }
}
