/*
 * Annotation that previews the marked composable on a 720p TV device.
 */
package com.brarono.andrometv.compose.android.screens.recordings

import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview

@Retention(AnnotationRetention.RUNTIME)
@Preview(device = Devices.TV_720p)
annotation class TvOsPreview
