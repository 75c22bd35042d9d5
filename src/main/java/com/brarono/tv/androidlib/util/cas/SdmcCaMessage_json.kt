/*
 * Parses a JSON string into an SdmcCaMessage by building a Moshi instance with
 * SdmcCaMessageJsonAdapter on every call, and returns null when parsing throws.
 */
package com.brarono.tv.androidlib.util.cas

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

fun SdmcCaMessage.Companion.fromJson(json: String): SdmcCaMessage? {
    val moshi = Moshi.Builder()
        .add(SdmcCaMessageJsonAdapter())
        .build()

    val jsonAdapter: JsonAdapter<SdmcCaMessage> = moshi.adapter(SdmcCaMessage::class.java)
    return try {
        jsonAdapter.fromJson(json)
    } catch (e: Exception) {
        null
    }
}
