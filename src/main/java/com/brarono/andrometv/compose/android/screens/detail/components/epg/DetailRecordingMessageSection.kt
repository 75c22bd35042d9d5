/*
 * Shows a recording message's expiration and recorded-on texts in a left-aligned column 3dp apart,
 * or nothing when both are null or empty. The main composable returns before composing any layout
 * in that case. The three previews render the shared preview data as-is and with each field nulled
 * in turn.
 */
package com.brarono.andrometv.compose.android.screens.detail.components.epg

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.screens.detail.detailInfoEpgPreviewData
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.andrometv.view.model.detail.RecordingMessage

@Composable
fun DetailRecordingMessageSection(
    recordingMessage: RecordingMessage, modifier: Modifier = Modifier,
) {
    with(recordingMessage){
        // Returning here emits no Column at all, so an empty message takes no space; when only one
        // field has text the Column is still composed.
        if(expiration.isNullOrEmpty() && recordedOn.isNullOrEmpty()){
            return
        }

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(3.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Expiration sits first, in the neutral colour and title2 style, cut to one line with
            // an ellipsis.
            TextOrHide(
                text = expiration,
                color = currentAppColors.neutral,
                style = currentAppFontStyle.title2,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // recordedOn follows below in the inactive neutral colour and label style, also
            // limited to one ellipsized line.
            TextOrHide(
                text = recordedOn,
                color = currentAppColors.neutralInactive,
                style = currentAppFontStyle.label,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

@Composable
@Preview
private fun DetailRecordingMessageSectionPreview() {
    // The elvis return fires only when the preview data has no recordingMessage, because let
    // yields Unit otherwise.
    detailInfoEpgPreviewData.recordingMessage?.let {
        Theme {
            DetailRecordingMessageSection(it)
        }
    } ?: return
}

@Composable
@Preview
private fun DetailRecordingMessageSectionEmptyExpirationPreview() {
    detailInfoEpgPreviewData.recordingMessage?.let {
        Theme {
            // With expiration nulled, recordedOn alone passes the early-return check and is
            // rendered through the Column.
            DetailRecordingMessageSection(it.copy(expiration = null))
        }
    } ?: return
}

@Composable
@Preview
private fun DetailRecordingMessageSectionEmptyRecordedOnPreview() {
    detailInfoEpgPreviewData.recordingMessage?.let {
        Theme {
            // With recordedOn nulled, the section still renders from expiration alone.
            DetailRecordingMessageSection(it.copy(recordedOn = null))
        }
    } ?: return
}
