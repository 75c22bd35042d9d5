/*
 * Request body carrying a list of stream options; when the key is absent from JSON, the list
 * defaults to empty.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class UpdateStreamOptionBody(
        @field:Json(name = "options") val options: List<StreamOption> = emptyList()
): Serializable {
    companion object;
}
