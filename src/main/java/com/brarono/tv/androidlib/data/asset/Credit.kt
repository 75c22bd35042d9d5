/*
 * A mutable, serializable credit entry whose three fields all start null and are filled by
 * CreditJsonAdapter.
 */
package com.brarono.tv.androidlib.data.asset

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class Credit : Serializable {
    var name: String? = null
    var character: String? = null
    var role: CreditType? = null
}
