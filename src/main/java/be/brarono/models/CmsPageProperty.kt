/*
 * Lists page flags whose JSON names match their constants, and offers loose string conversion:
 * encode turns an enum into its text, decode matches any value's text case-insensitively.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class CmsPageProperty(val value: String) {
    @Json(name = "VOD_FILTER_CATEGORY") VOD_FILTER_CATEGORY("VOD_FILTER_CATEGORY"),
    @Json(name = "VOD_FILTER_PRODUCTIONYEAR") VOD_FILTER_PRODUCTIONYEAR("VOD_FILTER_PRODUCTIONYEAR"),
    @Json(name = "VOD_FILTER_RATING") VOD_FILTER_RATING("VOD_FILTER_RATING"),
    @Json(name = "ALLOW_ADULT") ALLOW_ADULT("ALLOW_ADULT"),
    @Json(name = "AUTH_REQUIRED") AUTH_REQUIRED("AUTH_REQUIRED"),
    @Json(name = "NPVR_REQUIRED") NPVR_REQUIRED("NPVR_REQUIRED"),
    @Json(name = "LOCAL_RECORDER_REQUIRED") LOCAL_RECORDER_REQUIRED("LOCAL_RECORDER_REQUIRED"),
    @Json(name = "ADULT_REQUIRED") ADULT_REQUIRED("ADULT_REQUIRED"),
    @Json(name = "FOCUS_PAST") FOCUS_PAST("FOCUS_PAST"),
    @Json(name = "FOCUS_FUTURE") FOCUS_FUTURE("FOCUS_FUTURE");

    override fun toString(): String { return value.toString()}
    companion object{
        /**
         * Returns null for anything that is not a CmsPageProperty, including strings that already
         * hold a valid name.
         */
        fun encode(data : Any?):String?{
            if(data is CmsPageProperty)
            {
                return data.toString()
            }
            return null
        }
        /**
         * For example, "focus_past" and "FOCUS_PAST" both lower-case to "focus_past" and return
         * FOCUS_PAST. Null input, or text that matches no constant, returns null. The identity
         * check short-circuits when an enum itself is passed.
         */
        fun decode(data : Any?): CmsPageProperty?{
            if(data != null){
                val dataStr = data.toString().lowercase()
                for(enum in values()){
                    if (data === enum) return enum
                    val enumStr = enum.toString().lowercase()
                    if(dataStr == enumStr) return enum
                }
            }

            return null
        }
    }
}
