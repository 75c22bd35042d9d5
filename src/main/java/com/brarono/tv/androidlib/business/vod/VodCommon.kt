/*
 * Shared helpers for VOD screens. They check whether an availability window has lapsed against the
 * current instant, build translated labels for the trailer and upsell-bundle pick lists, and map a
 * star rating onto an operator score range. The score helpers all split 100 by a star count that
 * is read lazily from app resources.
 */
package com.brarono.tv.androidlib.business.vod

import be.brarono.models.ProposedVodUpsellBundle
import be.brarono.models.Purchase
import com.brarono.tv.androidlib.R
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.common.translated
import java.time.Instant

object VodCommon {
    fun isExpired(from: Instant?, until: Instant?): Boolean {
        val now: Instant = DateUtil.currentInstant()

        return when {
            // A start that is still in the future also counts as expired, so the result is true
            // whenever now falls outside the window. A null bound leaves that side open.
            from != null && from.isAfter(now) -> true
            until != null && until.isBefore(now) -> true
            else -> false
        }
    }

    fun getAvailableUntilMessage(
        purchase: Purchase
    ): String {
        val date = DateUtil.getAbbreviatedTimestamp(purchase.validUntil)
        return "${Translation.detailAvailableUntil} $date"
    }

    fun getTrailersDialogOptions(
        trailers: List<VodTrailer>
    ): List<String> {
        // Numbering is 1-based, so the second trailer reads as "<label> 2 (<resolution>)".
        return trailers.mapIndexed { index, trailer ->
            "${Translation.detailBtnTrailer} ${index + 1} " +
                    "(${trailer.price.resolution.translated})"
        }
    }

    fun getTrailersDialogOptionsTypeArray(
        trailers: List<VodTrailer>
    ): List<String> {
        return getTrailersDialogOptions(trailers)
    }

    fun getBundleDialogOptions(
        bundles: List<ProposedVodUpsellBundle>
    ): List<String> {
        return bundles.map { it.text.title }
    }

    fun getBundleDialogOptionsTypedArray(
        bundles: List<ProposedVodUpsellBundle>
    ): List<String> {
        return getBundleDialogOptions(bundles = bundles)
    }

    private fun getOperatorScore(
        rating: Int?
    ): Pair<Int?, Int?> {
        rating?.let {
            // This is integer division. With 5 stars the offset is 20, so rating 3 gives 41..60.
            // With 3 stars the offset is 33, so the top range ends at 99.
            val offset = 100/MAX_NUM_STARS
            val minScore = offset * (rating - 1) + 1
            val maxScore = offset * rating

            return Pair(minScore, maxScore)
        }

        return Pair(null, null)
    }

    fun getMinimumOperatorScore(
        rating: Int?
    ): Int? {
        return getOperatorScore(rating).first
    }

    fun getMaximumOperatorScore(
        rating: Int?
    ): Int? {
        return getOperatorScore(rating).second
    }

    /**
     * The count is read once, on first access. If no context is available it falls back to 1,
     * which yields the single range 1..100.
     */
    val MAX_NUM_STARS: Int by lazy {
        ApplicationContextProvider.context
                ?.resources
                ?.getInteger(
                    R.integer.num_rating_stars
                )
                ?: 1
    }
}
