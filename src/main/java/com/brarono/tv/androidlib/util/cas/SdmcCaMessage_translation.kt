/*
 * Turns an SdmcCaMessage into a translation key and then into display text through Translation.
 * UNKNOWN and DECODE_SUCCESS have no key, so they never yield text. ERROR_WITH_CODE tries a key
 * specific to its error code first.
 */
package com.brarono.tv.androidlib.util.cas

import com.brarono.tv.androidlib.core.util.translation.Translation

fun SdmcCaMessage.getTranslationKey(): String? {
    // The when covers every Type, so a new enum constant will not compile until it is given a key
    // or null here.
    return when (this.type) {
        SdmcCaMessage.Type.UNKNOWN,
        SdmcCaMessage.Type.DECODE_SUCCESS -> null

        SdmcCaMessage.Type.ERROR_NETWORK_TIMEOUT -> "androidtv_ca_error_network_timeout"
        SdmcCaMessage.Type.ERROR_SERVICE_CLASS -> "androidtv_ca_error_service_class"
        SdmcCaMessage.Type.ERROR_TRUSTZONE_APPLET -> "androidtv_ca_error_trustzone_applet"
        SdmcCaMessage.Type.ERROR_CONTENT_NOT_AVAILABLE -> "androidtv_ca_error_content_not_available"
        SdmcCaMessage.Type.ERROR_VCAS_SERVER_CONNECTION -> "androidtv_ca_error_vcas_server_connection"
        SdmcCaMessage.Type.ERROR_WITH_CODE -> "androidtv_ca_error_with_code"

    }
}

@JvmOverloads
fun SdmcCaMessage.getTranslation(allowFallbackToTranslationKey: Boolean = true): String? {
    val translationKey = getTranslationKey()
    if (translationKey != null) {
        val arguments = when (this.type) {
            // Only ERROR_WITH_CODE gets arguments: the code as text (a null code becomes "null")
            // and the message or an empty string.
            SdmcCaMessage.Type.ERROR_WITH_CODE -> listOf( "${this.errorCode}" ,  this.errorMessage ?: "" )
            else -> emptyList()
        }
        return if (this.type == SdmcCaMessage.Type.ERROR_WITH_CODE) {
            // With error code 42, androidtv_ca_error_with_code_42 is tried first; without it, the
            // generic key is used only when fallback is allowed.
            val translationKeyErrorCode = "${translationKey}_${this.errorCode}"

            if (Translation.hasTranslation(translationKeyErrorCode)) {
                Translation.getTranslation(translationKeyErrorCode, arguments)
            } else if (allowFallbackToTranslationKey) {
                Translation.getTranslation(translationKey, arguments)
            } else null
        } else {
            // With fallback on, the key is fetched without checking that it exists; with fallback
            // off, null is returned unless a translation exists.
            if (allowFallbackToTranslationKey || Translation.hasTranslation(translationKey)) {
                Translation.getTranslation(translationKey, arguments)
            } else null
        }
    }
    return null
}
