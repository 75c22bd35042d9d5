/*
 * Raw wire shape of a CA message; a missing type stays 0, which reads as DECODE_SUCCESS.
 */
package com.brarono.tv.androidlib.util.cas

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SdmcCaMessageJson {
    var code: Int? = null
    var msg: String? = null
    var type: Int = 0
}
