package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * State information from a Error Response
 */

@JsonClass(generateAdapter = true)
data class ApiError(

    @Json(name = "errorId")
    val errorId: kotlin.String,

    @Json(name = "server")
    val server: kotlin.String,

    @Json(name = "system")
    val system: kotlin.String,

    @Json(name = "code")
    val code: kotlin.String,

    @Json(name = "message")
    val message: kotlin.String

) : Serializable {
}
