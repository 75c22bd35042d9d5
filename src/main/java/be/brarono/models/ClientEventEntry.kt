/*
 * Holds one client event for JSON and Java serialization. The id, category, timestamp and
 * properties list are required, while loginContext and pageContext may be null.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.time.Instant

@JsonClass(generateAdapter = true)
data class ClientEventEntry(
    @Json(name = "id")
    val id: String,
    @Json(name = "category")
    val category: ClientEventCategory,
    @Json(name = "timestamp")
    val timestamp: Instant,
    @Json(name = "loginContext")
    val loginContext: LoginContext?,
    @Json(name = "pageContext")
    val pageContext: PageContext?,
    @Json(name = "properties")
    val properties: List<NameValuePair>
) : Serializable {
    companion object
}
