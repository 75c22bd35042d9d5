/*
 * Names the four stream types. fromStreamType matches StreamType by its string value and gives
 * null when nothing matches, and toString returns that value.
 */
package com.brarono.tv.androidlib.core.rights

import be.brarono.models.StreamType

enum class WatchType(val value: String) {

    LINEAR("LINEAR"),
    REPLAY("REPLAY"),
    DVBC("DVBC"),
    NPVR("NPVR");

    companion object {
        fun fromStreamType(streamType: StreamType): WatchType? {
            return WatchType.entries.firstOrNull { it.value == streamType.value }
        }
    }

    override fun toString(): String {
        return value
    }

}
