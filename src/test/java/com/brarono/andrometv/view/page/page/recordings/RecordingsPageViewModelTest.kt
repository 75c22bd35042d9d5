/*
 * Runs RecordingsPageViewModel against the local test BackendServer for a signed-in user. Before
 * each test, app state is reset, the server started, the user signed in and the app launched;
 * startup loads then settle and two subscriptions are made on device npvr-1, one for a series and
 * one for a single program. Expected results come from the planned recordings read back from
 * RecordingRepository, not from fixed ids. After each test the server is stopped, recording caches
 * cleared and the session left.
 */
package com.brarono.andrometv.view.page.page.recordings

import backend.AppStart
import backend.BackendServer
import brarono.be.nebula.jobs.leaveNoSession
import brarono.be.nebula.jobs.signIn
import be.brarono.models.Recording
import be.brarono.models.RecordingOptions
import be.brarono.models.SubscriptionType
import com.brarono.tv.androidlib.business.recordings.RecordingManager
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingsFolder
import com.brarono.tv.androidlib.data.recording.isPlanned
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.recording.RecordingRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The recordings page of a signed-in user: planned recordings of a series fold into one folder card, the soonest
 * recording first; the folder of the series lists them by season.
 */
@RunWith(RobolectricTestRunner::class)
class RecordingsPageViewModelTest {

    /**
     * A new server per test: started in start and stopped in stop.
     */
    private lateinit var server: BackendServer

    @Before
    fun start() {
        AppStart.reset() // what earlier tests left
        server = AppStart.backend()
        signIn(server)
        AppStart.launch()
        AppStart.settle(2_000) // the loads the start began complete before the recordings change
        runBlocking {
            val recordings = RecordingRepository.getInstance()
            // The series subscription; a later assertion requires it to yield more than one
            // planned recording.
            recordings.createSubscription("npvr-1", SubscriptionType.SERIES, "series-harbour", "ch-1", RecordingOptions(), "Harbour Lights", "series")
            // A program subscription, which gives a recording outside any series and so its own
            // card.
            recordings.createSubscription("npvr-1", SubscriptionType.PROGRAM, "prog-film", "ch-1", RecordingOptions(), "Night Train", "program")
        }
    }

    /** The recordings still planned (read once the page is loaded, so that none starts in between). */
    private fun planned(): List<Recording> = runBlocking {
        (RecordingRepository.getInstance().getRecordingsForDevice("npvr-1") as Response.Success).data.recordings.map { it.recording }
    }.filter { it.isPlanned() }

    @After
    fun stop() {
        server.stop()
        // Cached recordings would otherwise reach the next test, which runs on a fresh backend.
        RecordingManager.clearCacheAll()
        leaveNoSession()
    }

    private fun gridsOf(viewModel: RecordingsPageViewModel): List<CmsRowGrid> {
        // A no-op observer keeps rows active, so its value is produced and updated.
        viewModel.rows.observeForever { }
        // Waits up to 15 seconds until at least one row is published.
        AppStart.settle(15_000) { !viewModel.rows.value.isNullOrEmpty() }
        return viewModel.rows.value.orEmpty().filterIsInstance<CmsRowGrid>()
    }

    @Test
    fun plannedRecordingsOfASeriesAreFoldedAndTheSoonestComesFirst() {
        // Without a folder the planned page has exactly one grid.
        val items = gridsOf(RecordingsPageViewModel(PageType.RECORDINGS_PLANNED_PAGE, null, null)).single().initialData!!.items

        val planned = planned()
        val harbour = planned.filter { it.series == "series-harbour" }
        // Needs at least two planned recordings of the series, or there would be nothing to fold;
        // the message lists them all.
        assertTrue(planned.toString(), harbour.size > 1)
        // one card per series (or per recording outside a series), ordered by planned start
        val expected = planned.sortedBy { it.plannedStart }.distinctBy { it.series ?: it.identifier }.map { it.identifier }
        assertEquals(expected, items.map { it.asset.id })
        val folder = items.single { it.asset.seriesId == "series-harbour" }
        // The folder card counts every planned recording of the series, not only the one it shows.
        assertEquals(harbour.size, folder.asset.recordingGroupCount)
        assertEquals(ActionMethod.JUMP_TO_RECORDINGS_FOLDER, folder.method)
        // Every other card opens the detail page and stands for one recording.
        assertTrue(items.filter { it !== folder }.all { it.method == ActionMethod.DETAIL && it.asset.recordingGroupCount == 1 })
    }

    @Test
    fun theFolderOfASeriesListsItsRecordingsBySeason() {
        // The folder names the series, channel, device and title whose recordings are to be
        // listed.
        val folder = RecordingsFolder("series-harbour", "ch-1", "npvr-1", "Harbour Lights")
        val grids = gridsOf(RecordingsPageViewModel(PageType.RECORDINGS_PLANNED_PAGE, folder, null))

        // All recordings of this series fall in one season, so there is exactly one grid.
        val season = grids.single()
        val expected = planned().filter { it.series == "series-harbour" }.sortedBy { it.plannedStart }.map { it.identifier }
        // Inside the folder every planned recording of the series is listed, in start order, each
        // opening its detail page.
        assertEquals(expected, season.initialData!!.items.map { it.asset.id })
        assertTrue(season.initialData!!.items.all { it.method == ActionMethod.DETAIL })
    }
}
