/*
 * Bridges Moshi between the raw SdmcCaMessageJson object and the SdmcCaMessage model, so JSON is
 * read into the raw object first and then converted.
 */
package com.brarono.tv.androidlib.util.cas

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class SdmcCaMessageJsonAdapter {
    @FromJson
    fun messageFromJson(
        message: SdmcCaMessageJson
    ): SdmcCaMessage {
        // An unlisted type such as 9 becomes UNKNOWN here and is later written back as -1.
        return SdmcCaMessage(
            SdmcCaMessage.Type.fromValue(message.type),
            message.code,
            message.msg
        )
    }

    @ToJson
    fun messageToJson(message: SdmcCaMessage): SdmcCaMessageJson {
        return SdmcCaMessageJson().apply {
            this.type = message.type.value
            this.code = message.errorCode
            this.msg = message.errorMessage
        }
    }
}
