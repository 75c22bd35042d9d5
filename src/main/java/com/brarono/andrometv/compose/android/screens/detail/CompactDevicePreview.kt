/*
 * A preview annotation that renders the annotated composable on a phone-sized device.
 */
package com.brarono.andrometv.compose.android.screens.detail

import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview

@Retention(AnnotationRetention.RUNTIME)
@Preview(device = Devices.PHONE)
annotation class CompactDevicePreview
