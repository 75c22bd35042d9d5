/*
 * Keep-alive body with a required status and a bookmark update that may be null.
 */
package be.brarono.models

import com.squareup.moshi.Json
import java.io.Serializable

data class StreamKeepAliveRequestBody(
    @Json(name = "status")
    val status: StreamStatus,
    @Json(name = "bookmark")
    val bookmark: StreamBookmarkUpdate?
) : Serializable {
    companion object
}
