/*
 * Activity base that catches exit keys at dispatch, before any view receives them, and calls
 * closeDialog when activityType is listed as closable.
 */
package com.brarono.andrometv.view.common.dialogs

import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import com.brarono.andrometv.view.common.util.InputManager

abstract class ClosableFragmentActivity : FragmentActivity() {

    abstract val activityType: FragmentActivityType

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val action: Int = event.action
        val keyCode: Int = event.keyCode
        if (
            FragmentActivityType.shouldCloseActivity(activityType)
            && action == KeyEvent.ACTION_DOWN
            && InputManager.acceptedExitKeyCode(keyCode)
        ) {
            closeDialog()
            return true
        }

        // Key-up events, other keys and non-closable activity types keep normal dispatch.
        return super.dispatchKeyEvent(event)
    }

    abstract fun closeDialog()
}
