/*
 * Renders a blackout message on the detail screen only for EPG items. The when picks the branch by
 * the DetailInfo subtype: only Epg passes its blackoutMessage to TextOrHide, in the neutral colour
 * and highlighted-label style.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.andrometv.view.model.detail.DetailInfo

@Composable
fun DetailBlackoutMessage(detailInfo: DetailInfo) {
    // The Vod, Bundle and Series branches emit nothing. A new subtype needs its own branch here to
    // show a message.
    when (detailInfo) {
        is DetailInfo.Epg ->  {
            TextOrHide(
                text = detailInfo.blackoutMessage,
                color = currentAppColors.neutral,
                style = currentAppFontStyle.highlightedLabel,
            )
        }
        is DetailInfo.Vod -> {
            // NO-OP
        }
        is DetailInfo.Bundle -> {
            // NO-OP
        }
        is DetailInfo.Series -> {
            // NO-OP
        }
    }
}


@Preview
@Composable
private fun DetailEpgBlackoutMessagePreview() {
    Theme {
    }
}
