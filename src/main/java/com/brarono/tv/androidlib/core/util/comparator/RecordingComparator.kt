/*
 * Sorts recording groups by their recording's planned end, latest first, and places groups without
 * a planned end last.
 */
package com.brarono.tv.androidlib.core.util.comparator

import com.brarono.tv.androidlib.data.recording.RecordingGroup

object RecordingComparator {
    /** Orders recordings by planned end, the latest first. */
    class RecordingRecentToPastPlannedEnd : Comparator<RecordingGroup> {
        override fun compare(first: RecordingGroup, second: RecordingGroup): Int =
            DateComparator.compareRecentToPast(first.recording.plannedEnd, second.recording.plannedEnd)
    }
}
