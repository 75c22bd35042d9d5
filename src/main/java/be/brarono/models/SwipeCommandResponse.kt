/*
 * Command result holding a required status and an optional errorCode that may be absent or null.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SwipeCommandResponse(
        @Json(name = "status") val status: CommandStatus,
        @Json(name = "errorCode") val errorCode: String?
): Serializable {
    companion object
}
