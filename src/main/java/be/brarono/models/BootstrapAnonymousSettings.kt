/*
 * Holds anonymous bootstrap settings: a catalog list that defaults to empty, an optional default
 * catalog id, and required default profile and entitlement ids, each mapped by Moshi to the JSON
 * key of the same name.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BootstrapAnonymousSettings(@Json(name = "catalogs") val catalogs: List<BootstrapCatalog> = listOf(),
                                      @Json(name = "defaultCatalogId") val defaultCatalogId: String?,
                                      @Json(name = "defaultProfileId") val defaultProfileId: String,
                                      @Json(name = "defaultEntitlementId") val defaultEntitlementId: String) : Serializable {
    companion object
}
