/*
 * Describes trailer playback for a VOD item, built from two mutable fields, vod and trailer, which
 * must both be set before checkRights can succeed. Stream ids and the stream type come from the
 * trailer, while asset ids, artwork and episode metadata come from the vod, and there are no event
 * times. checkRights runs synchronously. It rejects missing data first, then adult content outside
 * adult mode, then trailers whose stream appears in none of the vod's prices. Otherwise it passes
 * a new instance to the listener.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import be.brarono.models.AssetType
import be.brarono.models.StreamType

import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.business.vod.VodTrailer
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.util.AdultManager

import java.time.Instant

/**
 * [PlaybackInfo] implementation that contains information for trailer playback.
 *
 * @property [vod] [VodDetail] of the vod program to which the [trailer] belongs.
 * @property [trailer] [VodTrailer] being played.
 */
class TrailerPlaybackInfo : PlaybackInfo() {

    /**
     * While null, every vod-derived property returns null, or false for isAdult.
     */
    var vod: VodDetail? = null

    var trailer: VodTrailer? = null

    override val getBreakvertisementId: String?
        get() = trailer?.stream?.streamId

    override val streamResourceId: String?
        get() = trailer?.stream?.streamId

    /**
     * Taken from the trailer's price content type, so it is null when the trailer or its price is
     * missing.
     */
    override val streamType: StreamType?
        get() = trailer?.price?.contentType

    override val assetId: String?
        get() = vod?.id

    override val assetDetailId: String?
        get() = vod?.id

    override val assetDetailType: AssetType
        get() = AssetType.VOD

    override val chromecastImage: String?
        get() = vod?.posterImage ?: vod?.detailImage

    override val episodeNumber: Int?
        get() = vod?.episode

    override val seasonNumber: Int?
        get() = vod?.season

    override val seriesId: String?
        get() = vod?.seriesId

    override val displayName: String?
        get() = vod?.title ?: null

    /**
     * A trailer has no broadcast window, so both times are always null.
     */
    override val eventEndTime: Instant?
        get() = null

    override val eventStartTime: Instant?
        get() = null

    override val isAdult: Boolean get() = vod?.adult ?: false

    override val isTrailer: Boolean
        get() = true

    override fun checkRights(
        requestLatestBookmark: Boolean,
        responseListener: ResponseListener<PlaybackInfo>?,
        errorListener: ErrorListener
    ) {
        if (trailer == null || vod == null) {
            errorListener.onError(
                ErrorResponse(
                    TrnKey.ERROR_STREAMING
                )
            )

            return
        }

        // The adult check comes before the rights check. On Android TV OTT or STB devices the
        // error key is "error_adult_mode_required", and elsewhere it is DETAIL_ADULT_WARNING.
        if (vod?.adult == true && !AdultManager.inAdultMode) {
            if (EnvironmentConfig.isAndroidTvOttOrStb) {
                errorListener.onError(ErrorResponse("error_adult_mode_required"))
                return
            }
            errorListener.onError(ErrorResponse(TrnKey.DETAIL_ADULT_WARNING))
            return
        }

        // Rights hold when any price lists a stream whose id equals the trailer's stream id. For
        // example, prices with streams A and B and a trailer stream B give true. A null prices
        // list gives false.
        val hasRights = vod?.prices?.any { vodPrice ->
            vodPrice.vodPrice.streams.any { it.streamId == trailer?.stream?.streamId }
        } ?: false

        if (!hasRights) {
            errorListener.onError(noRightsVodErrorResponse)
        } else {
            // Success passes a fresh TrailerPlaybackInfo holding the same vod and trailer
            // references, not this instance.
            val playbackInfo = TrailerPlaybackInfo()
            playbackInfo.vod = vod
            playbackInfo.trailer = trailer
            responseListener?.onSuccess(playbackInfo)
        }
    }
}
