/*
 * Checks EPG prefetch. ChannelBlock.create for two channels and 2 days covers today and tomorrow
 * from UTC midnight. ScheduleLoader.load requests the lineup for each channel-day and saves each
 * result in the first store it is given. The loader's callback counts down a latch, while the test
 * pumps the main looper. The test then polls the persistent store, since saving can finish after
 * the callback.
 */
package com.brarono.tv.androidlib.workers.epg

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.brarono.tv.androidlib.DataTestBackend
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.workers.epg.store.memory.SimpleMemoryScheduleStore
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CorePrefetchTest {

    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /** EPG prefetch: a block loads each of its days for each channel and keeps the results in the persistent store. */
    @Test
    fun blockLoadsEveryDayOfEveryChannel() {
        // In UTC, local midnight equals UTC midnight, so block.dates can be compared with today.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // An empty lineup is enough, because only the requests and the saved channel and day keys
        // are checked.
        val backend = DataTestBackend { path ->
            if (path.endsWith("/lineup")) 200 to """{"schedules":[],"programs":[],"seasons":[],"series":[]}""" else 404 to ""
        }.start(ApplicationProvider.getApplicationContext())
        try {
            val persistent = SimpleMemoryScheduleStore()
            val block = ChannelBlock.create(listOf(TVChannel("ch1"), TVChannel("ch2")), 2)
            val today = ZonedDateTime.now(ZoneId.of("UTC")).toLocalDate().atStartOfDay(ZoneId.of("UTC")).toInstant()
            assertEquals(listOf(today, today.plusSeconds(86_400)), block.dates)

            val done = CountDownLatch(1)
            // The second store is a separate memory store that the test does not inspect.
            ScheduleLoader(persistent, SimpleMemoryScheduleStore()).load(block) { done.countDown() }
            val deadline = System.currentTimeMillis() + 20_000
            while (done.count > 0 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                // Waiting on the latch for up to 20 ms also serves as the pause between looper
                // pumps.
                done.await(20, TimeUnit.MILLISECONDS)
            }
            assertEquals(0L, done.count)

            val saved = runBlocking {
                withTimeout(5_000) {
                    // 2 channels × 2 days = 4 saved entries.
                    while (persistent.getAll().size < 4) delay(20)
                    persistent.getAll()
                }
            }
            assertEquals(setOf("ch1", "ch2"), saved.map { it.channelId }.toSet())
            assertEquals(setOf(today, today.plusSeconds(86_400)), saved.map { it.from }.toSet())
            // Four lineup requests, one for each channel and day.
            assertEquals(4, backend.requests.count { "/lineup" in it })
        } finally {
            backend.close()
        }
    }
}
