/*
 * Shows an optional progress value as a thin bar with rounded ends, or an empty Box when there is
 * no value. Two previews render each case inside the app theme.
 */
package com.brarono.andrometv.compose.android.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.compose.android.theme.Theme

/**
 * A 50 percent corner radius rounds each end of the 8 dp bar into a full half-circle.
 */
private val progressIndicatorShape = RoundedCornerShape(50)

@Composable
fun ProgressIndicator(progress: Float?, modifier: Modifier = Modifier) {
    // A null progress draws no bar or track, only a Box that carries the caller's modifier.
    if (progress == null) {
        Box(modifier)
    } else {
        val progressForegroundColor = colorResource(R.color.progress_foreground)
        val progressBackgroundColor = colorResource(R.color.progress_background_android)

        // The progress lambda is remembered per progress value and clamps it to 0..1, so 1.3 draws
        // a full bar and -0.2 an empty one. A zero gap size and an empty stop indicator leave one
        // continuous track behind the foreground.
        LinearProgressIndicator(
            progress = remember(progress) { { progress.coerceIn(0f, 1f) } },
            modifier = modifier
                .height(8.dp)
                .clip(progressIndicatorShape),
            color = progressForegroundColor,
            trackColor = progressBackgroundColor,
            gapSize = 0.dp,
            drawStopIndicator = {},
        )
    }
}

@Preview
@Composable
private fun ProgressIndicatorPreview() {
    Theme {
        ProgressIndicator(progress = .45f)
    }
}

@Preview
@Composable
private fun ProgressIndicatorPreviewNoProgress() {
    Theme {
        ProgressIndicator(progress = null)
    }
}
