/*
 * Renders a detail screen's optional extra-info block from a DetailMoreInfo, stacking credits,
 * rating and description in that order in a full-width, left-aligned column spaced 20dp apart.
 * Each part appears only when both its has-check passes and its value is present. The previews run
 * it with EPG, VOD, bundle, null and empty data.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarono.andrometv.compose.android.screens.detail.detailInfoBundlePreviewData
import com.brarono.andrometv.compose.android.screens.detail.detailInfoEpgPreviewData
import com.brarono.andrometv.compose.android.screens.detail.detailInfoVodPreviewData
import com.brarono.andrometv.compose.android.screens.detail.components.vod.DetailRating
import com.brarono.andrometv.view.model.detail.DetailMoreInfo

@Composable
fun DetailMoreInfoSection(
    info: DetailMoreInfo?,
    modifier: Modifier = Modifier
) {
    // Returning before Column means null or contentless info emits nothing, so the caller's
    // modifier takes no space.
    if (info == null || !info.hasContent()) return
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Copying to local vals lets the null checks below smart-cast them to non-null.
        val credits = info.credits
        val rating = info.rating
        if (info.hasCredits() && credits != null) DetailCreditSection(credits)
        if (info.hasRating() && rating != null) DetailRating(rating)
        // Description has no separate null check here, so it is passed on as the has-check leaves
        // it.
        if (info.hasDescription()) DetailDescription(info.description)
    }
}

@Preview
@Composable
private fun DetailMoreInfoSectionEpgPreview() {
    DetailMoreInfoSection(detailInfoEpgPreviewData.moreInfo)
}

@Preview
@Composable
private fun DetailMoreInfoSectionVodPreview() {
    DetailMoreInfoSection(detailInfoVodPreviewData.moreInfo)
}

@Preview
@Composable
private fun DetailMoreInfoSectionBundlePreview() {
    DetailMoreInfoSection(detailInfoBundlePreviewData.moreInfo)
}

@Preview
@Composable
private fun DetailMoreInfoSectionNull() {
    DetailMoreInfoSection(null)
}

@Preview
@Composable
private fun DetailMoreInfoSectionEmpty() {
    // Sets only description to null to exercise the hasContent early return.
    DetailMoreInfoSection(DetailMoreInfo(description = null))
}
