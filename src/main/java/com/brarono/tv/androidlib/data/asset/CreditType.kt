/*
 * Credit roles whose value strings equal the constant names. toString returns that value, so
 * printing a role yields text such as VOICE_OVER_ARTIST.
 */
package com.brarono.tv.androidlib.data.asset

enum class CreditType(val value: String) {
    ACTOR("ACTOR"),
    DIRECTOR("DIRECTOR"),
    ANCHOR("ANCHOR"),
    ART_DIRECTOR("ART_DIRECTOR"),
    PERFORMER("PERFORMER"),
    REPORTER("REPORTER"),
    PRODUCER("PRODUCER"),
    SCENARIST("SCENARIST"),
    VOICE_OVER_ARTIST("VOICE_OVER_ARTIST"),
    COMMENTATOR("COMMENTATOR"),
    CO_COMMENTATOR("CO_COMMENTATOR"),
    LINE_REPORTERS("LINE_REPORTERS"),
    WRITER("WRITER"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String {
        return value
    }
}
