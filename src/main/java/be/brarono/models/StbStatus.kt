/*
 * Holds two optional sizes read from JSON, a Long maximumSize and a Double usedSize, and is
 * Java-serializable.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class StbStatus(

    @Json(name = "maximumSize")
    val maximumSize: Long?,

    @Json(name = "usedSize")
    val usedSize: Double?

) : Serializable {

    companion object

}
