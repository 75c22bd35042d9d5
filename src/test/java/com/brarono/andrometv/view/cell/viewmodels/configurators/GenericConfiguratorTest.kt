/*
 * Drives GenericConfigurator with a row that has SHOW_SCHEDULE_INFO over a program asset whose one
 * channel carries a one-hour schedule, then reads the texts and visibility of the configured cell.
 * Before each test the default time zone is forced to UTC and the channel is loaded into
 * TVChannelManager, polling until it appears. After each test the global settings and the original
 * zone are put back. The two tests compare the default layout with the one turned on by the
 * useOldEpgCards setting.
 */
package com.brarono.andrometv.view.cell.viewmodels.configurators

import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import be.brarono.models.AssetType
import be.brarono.models.CmsCardSize
import be.brarono.models.FocusType
import be.brarono.models.NameValuePair
import be.brarono.models.RibbonChannel
import be.brarono.models.RibbonSchedule
import be.brarono.models.RowProperty
import be.brarono.models.ScheduleTime
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel
import com.brarono.tv.androidlib.DataTestBackend
import com.brarono.tv.androidlib.core.util.GlobalSettingsStore
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingList
import java.time.Instant
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A cell of a row with SHOW_SCHEDULE_INFO writes the time of the asset's best schedule on its channel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GenericConfiguratorTest {

    private val zone = TimeZone.getDefault()
    /**
     * 20:00 UTC; with the zone set to UTC, the cell's times come out as 20:00 for the start and
     * 21:00 for the end an hour later.
     */
    private val start = Instant.parse("2024-03-05T20:00:00Z")

    @Before
    fun channelIsKnown() {
        // The expected texts assume UTC; without this line they would shift with the zone of the
        // machine running the test.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        DataTestBackend.useContext(ApplicationProvider.getApplicationContext())
        TVChannelManager.handleAllDataSuccess(listOf(TVChannel("ch1").apply { name = "One" }))
        // The channel is not visible right after handleAllDataSuccess, so the loop polls every 20
        // ms for up to ten seconds.
        val deadline = System.currentTimeMillis() + 10_000
        while (TVChannelManager.getCurrentChannel("ch1") == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // Fails here with a clear cause if the channel never appeared, rather than later in a text
        // assertion.
        assertNotNull(TVChannelManager.getCurrentChannel("ch1"))
    }

    @After
    fun restore() {
        // Clears the settings written by the old-EPG test, so the other test sees the default
        // layout whatever order the tests run in.
        GlobalSettingsStore.set(null)
        TimeZone.setDefault(zone)
    }

    private fun configuredCell(): GenericCellViewModel {
        val schedule = RibbonSchedule("s1", "p1", ScheduleTime(start, start.plusSeconds(3_600)))
        val asset = RibbonAsset(AssetType.PROGRAM, id = "p1", style = RibbonCardStyle.LANDSCAPE,
            resources = emptyList(), channels = listOf(RibbonChannel("ch1", listOf(schedule))))
        // The title is set on the wrapped asset after construction; the default layout shows it in
        // the first row.
        asset.asset.title = "News"
        // SHOW_SCHEDULE_INFO is the only row property; all other lists are empty, and there are no
        // recordings.
        val configurator = GenericConfigurator(listOf(RowProperty.SHOW_SCHEDULE_INFO), emptyList(), PageType.LIST_PAGE,
            FocusType.ANY, CmsCardSize.NORMAL, emptyList(), emptyList(), RecordingList())
        return configurator.configure(GenericCellViewModel(), asset, null) as GenericCellViewModel
    }

    @Test
    fun theTitleIsFollowedByTheStartOfTheSchedule() {
        val cell = configuredCell()

        assertEquals("News", cell.firstRow.text.toString())
        // Only the end of the text is fixed, the start time after a space; the actual text is the
        // failure message.
        assertTrue(cell.secondRow.text.toString(), cell.secondRow.text.toString().endsWith(" 20:00"))
        // In the default layout the separate schedule line stays hidden.
        assertEquals(View.GONE, cell.scheduleLine.visibility)
    }

    @Test
    fun oldEpgCardsShowTheChannelAndAScheduleLineWithDayStartAndEnd() {
        // The setting is passed as the string "true" in a name-value pair, as it would come from
        // the global settings.
        GlobalSettingsStore.set(listOf(NameValuePair("useOldEpgCards", "true")))

        val cell = configuredCell()

        // With old EPG cards on, the title moves from the first row to the second.
        assertEquals("News", cell.secondRow.text.toString())
        // Day/month of 2024-03-05, then the start and end of the one-hour schedule, both in UTC.
        assertEquals("05/03, 20:00 - 21:00", cell.scheduleLine.text.toString())
        assertEquals(View.VISIBLE, cell.scheduleLine.visibility)
    }
}
