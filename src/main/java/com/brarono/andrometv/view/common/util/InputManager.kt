package com.brarono.andrometv.view.common.util

import android.view.KeyEvent

/** Key handling shared by the closable dialogs and activities. */
object InputManager {

    /** True for the keys that close a dialog or a closable screen: back and escape. */
    fun acceptedExitKeyCode(keyCode: Int): Boolean =
        keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE
}
