/*
 * Pairs a channel id with its scheduled programs; size counts those programs.
 */
package com.brarono.tv.androidlib.data.epg

data class TVSchedule(
    val channelId: String,
    val scheduledPrograms: List<ProgramInfoWithSchedule>
) {
    val size: Int
        get() = scheduledPrograms.size
}
