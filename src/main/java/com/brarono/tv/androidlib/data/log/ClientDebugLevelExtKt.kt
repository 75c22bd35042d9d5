/*
 * Maps android.util.Log priorities to ClientDebugLevel and ranks the levels, with lower numbers
 * meaning more severe.
 */
@file:JvmName("ClientDebugLevelExtKt")

package com.brarono.tv.androidlib.data.log

import android.util.Log
import be.brarono.models.ClientDebugLevel

fun ClientDebugLevel.Companion.fromInternalLogLevel(internalLevel: Int): ClientDebugLevel? {
    // ASSERT folds into ERROR and VERBOSE into DEBUG; NOTICE is never produced, and any other int
    // gives null.
    return when (internalLevel) {
        Log.ERROR, Log.ASSERT -> ClientDebugLevel.ERROR
        Log.WARN -> ClientDebugLevel.WARNING
        Log.INFO -> ClientDebugLevel.INFO
        Log.DEBUG, Log.VERBOSE -> ClientDebugLevel.DEBUG
        else -> null
    }
}

/**
 * For example, Log.WARN maps to WARNING, which ranks 2.
 */
val ClientDebugLevel.level: Int
    get() {
        return when (this) {
            ClientDebugLevel.ERROR -> 1
            ClientDebugLevel.WARNING -> 2
            ClientDebugLevel.NOTICE -> 3
            ClientDebugLevel.INFO -> 4
            ClientDebugLevel.DEBUG -> 5
        }
    }
