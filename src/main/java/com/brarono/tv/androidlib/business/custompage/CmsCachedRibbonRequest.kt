/*
 * Serves a ribbon of favorite channels from data the app already holds, instead of calling the
 * network. The URL's authority must be "favorite" and its first two path segments must be
 * "CHANNEL" and then "logo" or "toggle". Any other shape reports an empty ErrorResponse. Favorites
 * are fetched and kept to channels only, then reordered to follow the adult-filtered channel list.
 * Each one becomes a landscape RibbonAsset, and all of them are delivered in one RibbonData with
 * no next page.
 */
package com.brarono.tv.androidlib.business.custompage

import android.net.Uri
import be.brarono.models.Adult
import be.brarono.models.AssetType
import be.brarono.models.FavoriteElement
import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.page.ActionMethod

class CmsCachedRibbonRequest(
    val url: String,
    val adult: Adult
) : BusinessRequest<RibbonData>() {

    override fun get() {
        // If parsing yields null, the method returns without calling either listener.
        val ribbonUri = Uri.parse(url) ?: return

        if (ribbonUri.authority != FAVORITE_AUTHORITY ||
            ribbonUri.pathSegments.size < 2
        ) {
            invalidRequest()
            return
        }

        val (type, value) = ribbonUri.pathSegments.take(2)

        if (type != CHANNEL_TYPE) {
            invalidRequest()
            return
        }

        if (value == CHANNEL_LOGO) {
            getChannelLogoFavorites(false)
        } else if (value == CHANNEL_TOGGLE) {
            getChannelLogoFavorites(true)
        } else {
            invalidRequest()
        }
    }

    //region Favorites

    private fun getChannelFavoritesSorted(
        completion: (List<FavoriteElement>) -> Unit
    ) {
        // Retrieve the favorite channels, ordered as the channel list
        FavoriteManager.retrieveAndGetFavorites({ favorites ->
            val filtered = favorites?.filter { it.assetType == AssetType.CHANNEL } ?: emptyList()

            // Filter channels based on their adult awareness
            val config = TVChannelManager.ChannelFilterConfiguration(adult != Adult.FALSE, adult)
            // The adult filter is turned on unless adult is FALSE. Mapping over the channel list
            // keeps its order, and favorites with no matching channel are dropped. A null channel
            // list gives an empty result.
            TVChannelManager.retrieveAndGetChannels(config, { channels ->
                completion(channels?.mapNotNull { channel ->
                    filtered.firstOrNull { it.assetId == channel.id }
                } ?: emptyList())

            }, mErrorListener)
        }, mErrorListener)
    }

    /**
     * When rateToggle is true, the cards are CHANNEL_TOGGLE cards with the FAVORITE action.
     * Otherwise they are CHANNEL_LOGO cards with JUMP_TO_LIST.
     */
    private fun getChannelLogoFavorites(rateToggle: Boolean) {
        getChannelFavoritesSorted { channels ->
            val cardStyle = RibbonCardStyle.LANDSCAPE
            val items = channels.map { it.assetId }
                .mapNotNull { convert(it, rateToggle, cardStyle) }
            val data = RibbonData().apply {
                ribbonCardStyle = cardStyle
                nextPageAvailable = false
                this.items = items
            }
            // If no success listener is set, the built data is dropped.
            mListener?.onSuccess(data)
        }
    }

    //endregion

    //region Conversion

    private fun convert(
        channelId: String,
        rateToggle: Boolean,
        cardStyle: RibbonCardStyle
    ): RibbonAsset? {
        val channel = TVChannelManager.getCurrentChannel(channelId) ?: return null
        val cardType = if (rateToggle) RibbonAsset.CardType.CHANNEL_TOGGLE
        else RibbonAsset.CardType.CHANNEL_LOGO
        val actionMethod = if (rateToggle) ActionMethod.FAVORITE else ActionMethod.JUMP_TO_LIST

        val detail = RibbonDetail(AssetType.CHANNEL, channelId).apply {
            title = channel.name
            adult = channel.adult
            // The logo is chosen in this order: poster first, then default, then square.
            image = channel.posterLogo ?: channel.defaultLogo ?: channel.squareLogo
        }

        return RibbonAsset(
            detail,
            actionMethod,
            cardStyle,
            cardType
        )
    }

    //endregion

    private fun invalidRequest() {
        mErrorListener.onError(ErrorResponse())
    }

    companion object {
        private const val CACHE_PROTOCOL = "nebula-cache://"
        private const val FAVORITE_AUTHORITY = "favorite"

        private const val CHANNEL_TYPE = "CHANNEL"
        private const val CHANNEL_LOGO = "logo"
        private const val CHANNEL_TOGGLE = "toggle"

        /**
         * Only the scheme prefix is checked here. get() itself validates only the authority and
         * the path.
         */
        fun isCacheURL(url: String) = url.startsWith(CACHE_PROTOCOL)

    }
}
