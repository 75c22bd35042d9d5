/*
 * Enum of autoplay outcome values; each value repeats its constant's name.
 */
package com.brarono.tv.androidlib.data.log

enum class AutoPlayAction(val value: String) {
    NO_INTERACTION("NO_INTERACTION"),
    CLOSE("CLOSE"),
    MANUAL("MANUAL");
}
