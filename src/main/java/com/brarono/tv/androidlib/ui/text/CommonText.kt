/*
 * Shared styling constants for a dot separator placed between text segments.
 */
package com.brarono.tv.androidlib.ui.text

object CommonText {

    const val SEPARATOR = "  •  "
    const val SEPARATOR_COLOR = 0xFF667182.toInt()
    const val SEPARATOR_SIZE = 8
    const val SEPARATOR_BASELINE_SHIFT = 0.16f

}
