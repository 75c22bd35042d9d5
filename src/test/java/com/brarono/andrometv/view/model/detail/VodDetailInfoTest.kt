/*
 * Covers two parts of the VOD detail screen. VodDetailButtonFactory picks action buttons depending
 * on whether the asset has a seriesId. FormatPrice turns a map from resolution to proposed price
 * into annotated strings, with the original price struck through. Prices are compared with the
 * output of StringFormatting.formatPrice, not with fixed text, so the test does not depend on the
 * price format.
 */
package com.brarono.andrometv.view.model.detail

import androidx.compose.ui.text.style.TextDecoration
import be.brarono.models.AssetSubType
import be.brarono.models.ProposedPrice
import be.brarono.models.ResolutionType
import be.brarono.models.VodAsset
import be.brarono.models.VodAssetImages
import be.brarono.models.VodAssetTexts
import com.brarono.andrometv.view.model.detail.buttons.factory.VodDetailButtonFactory
import com.brarono.andrometv.view.model.detail.price.FormatPrice
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.util.StringFormatting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VodDetailInfoTest {

    /**
     * Builds a minimal VodDetail where only seriesId varies and every other field is null, zero or
     * a fixed text.
     */
    private fun vod(seriesId: String?) = VodDetail(
        VodAsset(
            assetId = "vod-1", assetType = AssetSubType.ASSET,
            text = VodAssetTexts("Title", null, "Short", null), image = VodAssetImages(null, null),
            adult = false, minimumAge = null, duration = 3600, episodeNumber = null, seasonNumber = null,
            seasonId = null, seriesId = seriesId, productionYear = null, categoryTags = null, genres = null,
            streams = null, validFrom = null, validUntil = null, score = 0, operatorScore = 0
        )
    )

    @Test
    fun anEpisodeGetsTheSeriesButtonAndAMovieNone() {
        // With a series id the only button is SERIES; without one there are no action buttons at
        // all.
        assertEquals(listOf(DetailButtonType.SERIES), VodDetailButtonFactory.createActionButtons(vod("series-1")).map { it.type })
        assertEquals(emptyList<DetailButtonType>(), VodDetailButtonFactory.createActionButtons(vod(null)).map { it.type })
    }

    @Test
    fun aDiscountedPriceStrikesThroughTheOriginalPrice() {
        // One resolution goes in, so exactly one annotated string comes out: original 499,
        // customer price 299.
        val price = FormatPrice.formatPricesToAnnotatedString(mapOf(ResolutionType.HD to ProposedPrice(original = 499, customer = 299))).single()

        val original = StringFormatting.formatPrice(499)
        // Exactly one span is struck through, and its range must cover the formatted original
        // price.
        val struck = price.spanStyles.single { it.item.textDecoration == TextDecoration.LineThrough }
        assertEquals(original, price.text.substring(struck.start, struck.end))
        // The customer price closes the text.
        assertTrue(price.text.endsWith(StringFormatting.formatPrice(299)))
    }
}
