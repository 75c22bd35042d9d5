/*
 * Carries what a play swipe action needs: a required asset type and id plus an optional bookmark,
 * catalog id and profile id, readable by Moshi and Java-serializable.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SwipeActionPlay(
    @field:Json(name = "type") val type: AssetType,
    @field:Json(name = "id") val id: String,
    @field:Json(name = "bookmark") val bookmark: Long?,
    @field:Json(name = "catalogId") val catalogId: String?,
    @field:Json(name = "profileId") val profileId: String?
    ): Serializable {
    companion object {

    }
}
