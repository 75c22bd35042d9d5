/*
 * Serializable recording with group size and titles; fallbackSeasonTitle stays outside equals and
 * copy.
 */
package com.brarono.tv.androidlib.data.recording

import be.brarono.models.Recording
import java.io.Serializable

data class RecordingGroup(
        val recording: Recording,
        val groupSize: Int,
        var title: String?
) : Serializable
{
    var fallbackSeasonTitle: String? = null
}
