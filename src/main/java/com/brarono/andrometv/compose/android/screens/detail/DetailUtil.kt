/*
 * Builds the metadata strings for a detail screen in a fixed order: release year, run time in
 * minutes, then all genres joined into one entry, skipping each part that is absent.
 */
package com.brarono.andrometv.compose.android.screens.detail

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalInspectionMode
import com.brarono.tv.androidlib.core.util.translation.Translation
import java.time.Duration
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

object DetailUtil {
    @Composable
    fun formatVodMetaInfo2(
        genres: ImmutableList<String>,
        releaseYear: Int?,
        runTime: Duration?
    ): ImmutableList<String> {
        val list = mutableListOf<String>()
        if (releaseYear != null) {
            list.add(releaseYear.toString())
        }
        // A zero run time counts as absent, so no "0" entry appears.
        if (runTime != null && runTime != Duration.ZERO) {
            val minutesString =
                if (LocalInspectionMode.current) "min."
                else Translation.detailDurationMin
            // toMinutes truncates, so 5,430 seconds gives "90" followed by the label.
            list.add(runTime.toMinutes().toString() + " " + minutesString)
        }
        if (genres.isNotEmpty()) {
            list.add(genres.joinToString(separator = ", "))
        }
        return list.toImmutableList()
    }
}
