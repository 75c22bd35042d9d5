package com.brarono.tv.util

/**
 * Resembles the different build types of this app.
 */
sealed interface BuildType {

    /**
     * isDebug is fixed at compile time to false, so isRelease is always true.
     */
    companion object {
        /**
         * True, if this app was built explicitly in debug mode.
         */
        const val isDebug: Boolean = false

        /**
         * True, if this app was built explicitly in release mode.
         */
        const val isRelease: Boolean = !isDebug
    }

    data object DEBUG : BuildType {
        const val value = "debug"
    }

    data object RELEASE : BuildType {
        const val value = "release"
    }
}
