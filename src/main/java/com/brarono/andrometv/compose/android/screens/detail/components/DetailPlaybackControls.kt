/*
 * Lays out the detail screen's playback row: a 56dp play button, a progress indicator and a 50dp
 * cast button, spaced 20dp apart and centred vertically. The caller supplies the progress value,
 * whether the play button is enabled, and the click callback. The two previews render the row
 * inside Theme at two progress values.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarono.andrometv.compose.android.components.ProgressIndicator
import com.brarono.andrometv.compose.android.components.buttons.PlayButton
import com.brarono.andrometv.compose.android.theme.Theme

@Composable
fun DetailPlaybackControls(
    progress: Float?,
    canShowPlayButton: Boolean,
    onPlayClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // canShowPlayButton only drives isEnabled, so the button is always composed and the row's
        // widths stay the same either way.
        PlayButton(
            isEnabled = canShowPlayButton,
            onClick = onPlayClicked,
            modifier = Modifier.size(56.dp)
        )
        // weight(1f) gives the indicator all the width left after the two fixed-size buttons and
        // the two 20dp gaps; for example, a 400dp row with no padding leaves it 400 - 56 - 50 - 40
        // = 254dp.
        ProgressIndicator(
            progress = progress,
            modifier = Modifier.weight(1f)
        )
        CastButton(
            modifier = Modifier.width(50.dp)
        )
    }
}

@Preview
@Composable
private fun DetailPlaybackControlsPreview() {
    Theme {
        DetailPlaybackControls(
            progress = 0.25f,
            canShowPlayButton = true,
            onPlayClicked = { },
        )
    }
}

@Preview
@Composable
private fun DetailPlaybackControlsNoProgressPreview() {
    Theme {
        // Passes 0f rather than null, so this preview shows the indicator at zero progress.
        DetailPlaybackControls(
            progress = 0f,
            canShowPlayButton = true,
            onPlayClicked = { },
        )
    }
}
