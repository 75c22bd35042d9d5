package brarono.be.nebula.jobs

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import backend.AppStart
import backend.BackendServer
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.log.LogPageUrl
import com.brarono.tv.androidlib.core.log.LogRequestWorker
import com.brarono.tv.androidlib.core.log.modules.LogTrack
import com.brarono.tv.androidlib.util.JobIdentifier
import com.brarono.tv.androidlib.workers.epg.Prefetcher
import com.google.common.util.concurrent.Futures
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The EPG prefetch worker (JOBS §27) and the analytics upload (§26) after a signed-in start. The workers are run
 * here as WorkManager runs them: under Robolectric, WorkManager itself runs no work (the process is not named).
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobTest {

    private lateinit var server: BackendServer
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        // Clears what earlier tests left before the backend and the session are set up.
        AppStart.reset() // what earlier tests left
        server = AppStart.backend()
        signIn(server)
        AppStart.launch()
    }

    @After
    fun stop() {
        server.stop()
        leaveNoSession()
    }

    /** What WorkManager hands a worker it runs. */
    private fun params() = Executors.newSingleThreadExecutor().let { executor ->
        WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, executor,
            WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> Futures.immediateFuture(null) }, { _, _, _ -> Futures.immediateFuture(null) })
    }

    /** The application enqueues the periodic prefetch; the worker loads the lineups of the channels into the cache. */
    @Test
    fun prefetchWorkerLoadsTheLineups() {
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(JobIdentifier.PREFETCHER.stringRepresentation)
        // Exactly one unique work of this name: the application enqueued it at start.
        assertEquals(1, work.get(10, TimeUnit.SECONDS).size)

        val prefetcher = Prefetcher(app, params())
        // startWork returns a future that completes asynchronously.
        val result = prefetcher.startWork()
        AppStart.settle(20_000) { result.isDone }

        // On failure the message lists the backend requests.
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("GET /epg/v5/lineup") })
        assertEquals(ListenableWorker.Result.success(), result.get(1, TimeUnit.SECONDS))
        // the store saves once the worker is done; each channel's programmes (with their seasons) are kept
        val cached = { runBlocking { prefetcher.persistentStore.getAll() }.orEmpty().filter { it.response.programs.isNotEmpty() }.map { it.channelId }.toSet() }
        // The cache is written after the worker's future is done, so wait for all three channels.
        AppStart.settle(10_000) { cached() == setOf("ch-1", "ch-2", "ch-3") }
        assertEquals(setOf("ch-1", "ch-2", "ch-3"), cached())
    }

    /** An event the session's analytics settings ask for is stored by LogManager, then uploaded by its worker. */
    @Test
    fun analyticsEventIsUploaded() {
        LogTrack.pageView(LogPageUrl.DETAIL_VOD)
        // The event is stored asynchronously. Wait until it is readable.
        AppStart.settle(5_000) { runBlocking { LogManager.currentEvents() }.any { "vod_detail" in it.json } }

        // Uploads the stored events the way the scheduled worker would.
        runBlocking { LogRequestWorker(app, params()).doWork() }
        AppStart.settle(10_000) { server.logUploads.isNotEmpty() }

        // Each upload carries an "events" list. They are merged across uploads.
        val events = server.logUploads.flatMap { it["events"] as List<*> }
        assertTrue(events.toString(), events.any { "PAGE_VIEW" in it.toString() && "vod_detail" in it.toString() })
    }
}
