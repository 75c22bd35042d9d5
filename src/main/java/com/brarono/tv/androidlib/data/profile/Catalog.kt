/*
 * Profile catalog model that can be serialized to JSON; fromCatalog copies id and name, turns a
 * null age into 0 and always leaves avatar null.
 */
package com.brarono.tv.androidlib.data.profile

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Catalog (
    val id: String,
    val name: String,
    val age: Int,
    val avatar: String?
) {
    companion object {
        fun fromCatalog(catalog: be.brarono.models.Catalog) =
            Catalog(
                catalog.id,
                catalog.name,
                catalog.age ?: 0,
                null
            )
    }
}
