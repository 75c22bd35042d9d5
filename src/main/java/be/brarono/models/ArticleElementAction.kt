/*
 * Holds one labelled action of an article element. Moshi reads and writes it through
 * ArticleElementActionJsonAdapter, and Serializable lets instances travel as Java-serialized
 * objects.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ArticleElementAction(
        @Json(name = "label")        val label: String,
        @Json(name = "actionType")   val actionType: AssetType,
        @Json(name = "actionId")     val actionId: String,
        @Json(name = "actionMethod") val actionMethod: ActionMethod,
        @Json(name = "extra")        val extra: ActionExtraPage?
): Serializable {
    companion object
}
