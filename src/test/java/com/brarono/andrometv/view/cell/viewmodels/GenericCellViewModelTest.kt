/*
 * Checks that GenericCellViewModel, given a schedule airing now and no bookmark, shows a progress
 * bar for the share of the schedule already aired.
 */
package com.brarono.andrometv.view.cell.viewmodels

import be.brarono.models.RibbonSchedule
import be.brarono.models.ScheduleTime
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Duration
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class GenericCellViewModelTest {

    @Test
    fun aLiveScheduleShowsHowFarItHasAired() {
        val now = Instant.now()
        // The schedule started 30 minutes ago and ends in 30, so half of its 60 minutes have
        // aired: 30/60 is 50 percent.
        val live = RibbonSchedule("s1", "p1", ScheduleTime(now.minus(Duration.ofMinutes(30)), now.plus(Duration.ofMinutes(30))))
        val viewModel = GenericCellViewModel()

        viewModel.set(live, bookmark = null)

        assertTrue(viewModel.progressVisible)
        // Accepts 49 or 50, which leaves room for rounding and for the moments that pass between
        // building the schedule and calling set.
        assertTrue(viewModel.progress in 49..50)
    }
}
