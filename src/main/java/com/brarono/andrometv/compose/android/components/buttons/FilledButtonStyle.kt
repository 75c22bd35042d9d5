/*
 * Sets FilledButton's container color: Default uses accent, Dangerous uses error.
 */
package com.brarono.andrometv.compose.android.components.buttons

enum class FilledButtonStyle {
    Default,
    Dangerous
}
