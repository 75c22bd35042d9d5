package com.brarono.tv.androidlib.ui.detail

import java.io.Serializable

/**
 * Enumeration of detail origins.
 */
enum class DetailOrigin : Serializable {
    /**
     * Enums serialize by name, so renaming a constant breaks previously serialized values.
     */
    GENERAL,
    RECORDING;

    val isRecording: Boolean
        /**
         * @return True if origin is [RECORDING]
         */
        get() = this == RECORDING
}
