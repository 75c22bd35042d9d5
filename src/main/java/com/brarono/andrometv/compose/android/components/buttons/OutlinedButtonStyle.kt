/*
 * Lists the three looks that choose an enabled outlined button's color.
 */
package com.brarono.andrometv.compose.android.components.buttons

enum class OutlinedButtonStyle {
    Default,
    Dangerous,
    Accent
}
