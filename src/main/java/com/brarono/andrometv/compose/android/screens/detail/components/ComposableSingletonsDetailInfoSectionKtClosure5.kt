/*
 * Defines a third empty composable lambda that draws nothing when invoked.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.runtime.Composable

internal val ComposableSingletonsDetailInfoSectionKtClosure5: @Composable () -> Unit = {}
