/*
 * Describes an advertisement attached to a stream and is Java-serializable. mid, type, campaignId
 * and advertisementId are non-null and must be present in JSON. Both reporting ids, skipTime and
 * action may be absent or null.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class StreamAdvertisement(

    @Json(name = "mid")
    val mid: String,

    @Json(name = "type")
    val type: AdvertisementPlayType,

    @Json(name = "campaignId")
    val campaignId: String,

    @Json(name = "campaignReportingId")
    val campaignReportingId: String?,

    @Json(name = "advertisementId")
    val advertisementId: String,

    @Json(name = "advertisementReportingId")
    val advertisementReportingId: String?,

    @Json(name = "skipTime")
    val skipTime: Int?,

    @Json(name = "action")
    val action: AssetAction?

) : Serializable {

    companion object

}
