/*
 * Holds one purchase as a Moshi JSON object whose keys match the property names: ids, type,
 * status, an optional device id, a validity window of two instants, and its items. Purchase is
 * also Java Serializable.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.time.Instant

@JsonClass(generateAdapter = true)
data class Purchase(
    @Json(name = "purchaseId")
    val purchaseId: String,

    @Json(name = "purchaseType")
    val purchaseType: PurchaseType,

    @Json(name = "purchaseStatus")
    val purchaseStatus: PurchaseStatus,

	@Json(name = "resourceId")
	val resourceId: String,

    @Json(name = "deviceId")
    val deviceId: String?,

    @Json(name = "validFrom")
    val validFrom: Instant,

    @Json(name = "validUntil")
    val validUntil: Instant,

    @Json(name = "items")
    val items: List<PurchaseItem> = listOf()
): Serializable {
	/**
	 * Empty, but it lets extension functions be declared on Purchase.Companion.
	 */
	companion object
}
