/*
 * Base dialog fragment that sends exit keys and back presses to the subclass's closeDialog. The
 * key route depends on dialogType, and the back route exists only on dialogs built by
 * createDialogWithStyle.
 */
package com.brarono.andrometv.view.common.dialogs

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.activity.ComponentDialog
import androidx.activity.addCallback
import androidx.fragment.app.DialogFragment
import com.brarono.andrometv.view.common.util.InputManager

abstract class ClosableDialogFragment : DialogFragment() {

    abstract val dialogType: DialogFragmentType

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (DialogFragmentType.shouldCloseFragment(dialogType)) {
            dialog?.setOnKeyListener { _, keyCode, event ->
                var result = false
                // Only the key-down of an accepted exit key closes the dialog and is consumed, so
                // one press closes once; key-up events and other keys fall through to default
                // handling.
                if (event.action == KeyEvent.ACTION_DOWN && InputManager.acceptedExitKeyCode(keyCode)) {
                    closeDialog()
                    result = true
                }
                result
            }
        }
    }

    abstract fun closeDialog()

    protected fun createDialogWithStyle(style: Int): ComponentDialog {
        return ComponentDialog(requireContext(), style).apply {
            // Bound to the dialog's own lifecycle, this callback replaces the default back-press
            // dismissal with closeDialog.
            onBackPressedDispatcher.addCallback(this) {
                closeDialog()
            }
        }
    }
}
