/*
 * Reasons playback stopped; each value string equals the constant's own name.
 */
package com.brarono.tv.androidlib.data.log

enum class PlayStopReason(val value: String) {
    USER_INITIATED("USER_INITIATED"),
    FINISHED("FINISHED"),
    SCHEDULE_END("SCHEDULE_END"),
    RESTART("RESTART"),
    ERROR("ERROR"),
    NO_INTERACTION("NO_INTERACTION")
}
