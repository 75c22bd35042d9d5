/*
 * Enum of event category types; each value equals its name and is what toString returns, so string
 * interpolation yields that value.
 */
package com.brarono.tv.androidlib.data.log

/**
 * ClientEventCategory: [type, subType]
 */
enum class CategoryType(val value: String) {
    STARTUP("STARTUP"),
    CLOSE("CLOSE"),
    PLAYER("PLAYER"),
    TRACK("TRACK"),
    AUTHENTICATE("AUTHENTICATE"),
    LOG("LOG"),
    SWIPE("SWIPE"),
    ARTICLE("ARTICLE"),
    RECORDING("RECORDING"),
    ADVERTISEMENT("ADVERTISEMENT"),
    AUTOPLAY("AUTOPLAY");

    override fun toString(): String {
        return value
    }
}
