/*
 * Declares two reusable preview annotations: one renders the annotated composable on a 1080p TV
 * device, the other on a fixed background colour.
 */
package com.brarono.andrometv.compose.android.components.buttons

import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview

@Retention(AnnotationRetention.RUNTIME)
@Preview(device = Devices.TV_1080p)
annotation class PreviewTvDp

@Retention(AnnotationRetention.RUNTIME)
@Preview(showBackground = true, backgroundColor = 0xFF00132F)
annotation class AndroidThemePreview
