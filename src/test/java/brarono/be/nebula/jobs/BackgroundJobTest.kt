package brarono.be.nebula.jobs

import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import backend.AppStart
import backend.BackendServer
import com.brarono.tv.androidlib.util.JobIdentifier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/** The EPG prefetch worker (JOBS §27): the app's start schedules it as periodic work. */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = AppStart.backend()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun startSchedulesTheEpgPrefetch() {
        AppStart.launch()
        val work = WorkManager.getInstance(ApplicationProvider.getApplicationContext())
            .getWorkInfosForUniqueWork(JobIdentifier.PREFETCHER.stringRepresentation).get(10, TimeUnit.SECONDS)
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })
    }
}
