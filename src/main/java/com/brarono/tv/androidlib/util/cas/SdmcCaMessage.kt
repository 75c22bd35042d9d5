/*
 * Models a conditional-access status message as a type plus an optional numeric code and text.
 * Type.value and fromValue are inverse for 0 through 6, and any other integer, including -1,
 * decodes to UNKNOWN, so an unexpected value never makes decoding fail.
 */
package com.brarono.tv.androidlib.util.cas

data class SdmcCaMessage(
    var type: Type,
    var errorCode: Int? = null,
    var errorMessage: String? = null
) {
    companion object {
        private const val TAG = "SdmcCaMessage"
    }

    /**
     * Replaces the data-class default so the output shows the type by its enum name.
     */
    override fun toString(): String {
        return "$TAG: ${type.name}, errorCode: $errorCode, errorMessage: $errorMessage"
    }

    enum class Type(val value: Int) {
        UNKNOWN(-1),
        DECODE_SUCCESS(0),
        ERROR_NETWORK_TIMEOUT(1),
        ERROR_SERVICE_CLASS(2),
        ERROR_TRUSTZONE_APPLET(3),
        ERROR_CONTENT_NOT_AVAILABLE(4),
        ERROR_VCAS_SERVER_CONNECTION(5),
        ERROR_WITH_CODE(6);

        companion object{
            fun fromValue(value: Int): Type{
                return when(value){
                    0 -> DECODE_SUCCESS
                    1 -> ERROR_NETWORK_TIMEOUT
                    2 -> ERROR_SERVICE_CLASS
                    3 -> ERROR_TRUSTZONE_APPLET
                    4 -> ERROR_CONTENT_NOT_AVAILABLE
                    5 -> ERROR_VCAS_SERVER_CONNECTION
                    6 -> ERROR_WITH_CODE
                    else -> UNKNOWN
                }
            }
        }
    }
}
