/*
 * Defines a composable lambda whose only content is SettingsDivider.
 */
package com.brarono.andrometv.compose.android.components.settings

import androidx.compose.runtime.Composable

internal val SettingsList1Lambda: @Composable () -> Unit = {
    SettingsDivider()
}
