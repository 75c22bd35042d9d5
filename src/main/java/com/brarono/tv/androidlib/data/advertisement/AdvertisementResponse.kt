/*
 * Holds one advertisement's identifiers, play type, optional skip time, image and action, and can
 * be serialized. Two companion factories build it from the two stream models. The stream-ad path
 * copies mid and skipTime but sets image to null. The break path copies image but sets mid and
 * skipTime to null. Both map the play type by name and convert any action through
 * AssetAction.fromAssetAction.
 */
package com.brarono.tv.androidlib.data.advertisement

import be.brarono.models.StreamAdvertisement
import be.brarono.models.StreamBreakvertisementResponse
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * The defaults on mid, skipTime and action let JSON omit those keys. Action is the only var, so it
 * can be replaced after construction.
 */
@JsonClass(generateAdapter = true)
data class AdvertisementResponse(
    val mid: String? = null,
    val type: AdvertisementType,
    val campaignId: String,
    val campaignReportingId: String?,
    val advertisementId: String,
    val advertisementReportingId: String?,
    val skipTime: Int? = null,
    val image: String?,
    var action: AssetAction? = null
) : Serializable {

    companion object {
        /**
         * A play type whose string names no AdvertisementType constant makes valueOf throw, so
         * this conversion fails for such input.
         */
        fun fromStreamAdvertisement(streamAd: StreamAdvertisement): AdvertisementResponse = AdvertisementResponse(
            mid = streamAd.mid,
            type = AdvertisementType.fromAdvertisementPlayType(streamAd.type),
            campaignId = streamAd.campaignId,
            campaignReportingId = streamAd.campaignReportingId,
            advertisementId = streamAd.advertisementId,
            advertisementReportingId = streamAd.advertisementReportingId,
            skipTime = streamAd.skipTime,
            image = null,
            action = streamAd.action?.let(AssetAction::fromAssetAction)
        )

        fun fromStreamBreakvertisement(breakvertisement: StreamBreakvertisementResponse): AdvertisementResponse =
            AdvertisementResponse(
                mid = null,
                type = AdvertisementType.fromAdvertisementPlayType(breakvertisement.type),
                campaignId = breakvertisement.campaignId,
                campaignReportingId = breakvertisement.campaignReportingId,
                advertisementId = breakvertisement.advertisementId,
                advertisementReportingId = breakvertisement.advertisementReportingId,
                skipTime = null,
                image = breakvertisement.image,
                action = breakvertisement.action?.let(AssetAction::fromAssetAction)
            )
    }
}
