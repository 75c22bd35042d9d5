package com.brarono.andrometv.view.model.util

/** The screen orientation the detail and article screens lay themselves out for. */
enum class Orientation {
    PORTRAIT,
    LANDSCAPE;

    val isLandscape: Boolean
        get() = this == LANDSCAPE
}
