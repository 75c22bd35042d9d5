/*
 * Builds recommendation ribbon rows for an asset and fetches their first page. Subclasses supply
 * the two row builders, and each one returns a RibbonRequest. getRelatedRows runs both requests
 * through one BundledRequestExecutor and suspends until the executor's completion block fires.
 * setInitialDataRequestParameters wires each request so that a row is reported through its
 * callback only when its first page holds items. Those callbacks write into local variables, which
 * the completion block then reads.
 */
package com.brarono.tv.androidlib.data.recommendations

import be.brarono.models.Adult
import be.brarono.models.AssetType
import be.brarono.models.ChannelRights
import be.brarono.models.RibbonExtraDataType
import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.core.net.BundledRequestExecutor
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.shouldHideMiniDetail
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.util.log.Log
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Factory to create recommendation ribbons.
 */
abstract class RecommendationsFactory {

    companion object {
        private val TAG = RecommendationsFactory::class.java.simpleName

        /**
         * Turns nullable inputs into a page data object with no nulls: missing channel rights
         * become empty lists, and a missing recording list becomes a new empty RecordingList.
         */
        fun createPageData(channelRights: List<ChannelRightHolder>?, deviceChannelRights: List<ChannelRights>?, recordings: RecordingList?): CustomPage.Data =
            CustomPage.Data().apply {
                this.channelRights = channelRights ?: emptyList()
                this.deviceChannelRights = deviceChannelRights ?: emptyList()
                this.recordings = recordings ?: RecordingList()
            }
    }

    abstract fun createOthersLikedRow(title: TrnKey, assetType: AssetType, id: String, onRowInitialized: (CmsRowRibbon) -> Unit): RibbonRequest
    abstract fun createSimilarRow(title: TrnKey, assetType: AssetType, id: String, onRowInitialized: (CmsRowRibbon) -> Unit): RibbonRequest


    /**
     * Requests page 0 with the row's adult filter, focus and extra data. A null or empty item list
     * leaves the row uninitialized and skips the callback, so an empty recommendation never
     * reaches the caller. A failure is only logged, and it also skips the callback.
     */
    protected fun setInitialDataRequestParameters(request: RibbonRequest, row: CmsRowRibbon, onRowInitialized: (CmsRowRibbon) -> Unit) {
        request.apply {
            page(0)
                .adult(adult(row))
                .focus(row.focus)
                .extraData(extraData(row))
                .responseListener { ribbonData ->
                    ribbonData?.items?.takeIf { it.isNotEmpty() }?.let {
                        row.initialData = ribbonData
                        onRowInitialized(row)
                    }
                }
                .failureListener(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        Log.e(TAG, "Error retrieving ribbon initial data with ${this@apply.logInfo} $error")
                    }
                })
        }
    }

    /**
     * The result order is fixed, with others-liked before similar. Any row that got no items is
     * left out, so two, one or zero rows come back.
     */
    suspend fun getRelatedRows(assetId: String, assetType: AssetType): List<CmsRowRibbon> =
        suspendCoroutine { continuation ->

            var othersLikedRow: CmsRowRibbon? = null
            var similarRow: CmsRowRibbon? = null

            val bundledRequestExecutor = BundledRequestExecutor()

            val othersLikedRequest = createOthersLikedRow(TrnKey.DETAIL_RECOMMENDED_OTHERS_WATCHED, assetType, assetId, onRowInitialized = { othersLikedRow = it })
            val similarRequest = createSimilarRow(TrnKey.DETAIL_RECOMMENDED_MORE_LIKE_THIS, assetType, assetId, onRowInitialized = { similarRow = it })

            bundledRequestExecutor.apply {
                add(othersLikedRequest)
                add(similarRequest)
                set {
                    continuation.resume(listOfNotNull(othersLikedRow, similarRow))
                }
            }
            bundledRequestExecutor.execute()
        }

    private fun adult(row: CmsRow): Adult {
        return AdultManager.getAdult(row.pageProperties)
    }

    private fun extraData(row: CmsRowRibbon): RibbonExtraDataType {
        // Asks for MINI extra data unless the row properties hide the mini detail; otherwise it
        // asks for NONE.
        return if (!row.properties.shouldHideMiniDetail()) RibbonExtraDataType.MINI else RibbonExtraDataType.NONE
    }
}
