/*
 * Checks ScheduleRequest in two ways. Its from/until window is the local calendar day that holds
 * the given instant. A refused lineup call for that window yields NoResult. Both tests change the
 * JVM default time zone, and restoreZone puts back the one captured when the test instance was
 * made.
 */
package com.brarono.tv.androidlib.business.epg

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.brarono.tv.androidlib.DataTestBackend
import com.brarono.tv.androidlib.data.util.Response
import java.time.Instant
import java.util.TimeZone
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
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
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
class CoreScheduleRequestTest {

    /**
     * Captured at construction, before any test changes the default.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /** The EPG of a day runs from local midnight to local midnight, 23 hours on the spring DST day. */
    @Test
    fun requestCoversTheLocalDayOfTheDate() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Brussels"))

        // 20:30 UTC is 22:30 local after the spring switch to UTC+2. So the day starts at midnight
        // UTC+1, which is 23:00 UTC the evening before, and ends at midnight UTC+2, which is 22:00
        // UTC: 23 hours.
        val request = ScheduleRequest("ch1", Instant.parse("2026-03-29T20:30:00Z"))

        assertEquals(Instant.parse("2026-03-28T23:00:00Z"), request.from)
        assertEquals(Instant.parse("2026-03-29T22:00:00Z"), request.until)
    }

    /** The lineup is asked for that window; a refused lineup is "no result" when no cache may be used. */
    @Test
    fun refusedLineupGivesNoResult() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val backend = DataTestBackend { 404 to "" }.start(ApplicationProvider.getApplicationContext())
        try {
            // Runs off the main thread so the loop below can pump the main looper while get()
            // waits.
            val call = GlobalScope.async(Dispatchers.IO) { ScheduleRequest("ch1", Instant.parse("2026-05-10T12:00:00Z")).get() }
            val deadline = System.currentTimeMillis() + 20_000
            while (!call.isCompleted && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle() // network answers arrive on the main thread
                Thread.sleep(10)
            }
            // If the loop ran out, await throws within one second instead of hanging.
            val response = runBlocking { withTimeout(1_000) { call.await() } }

            assertEquals(ScheduleTimeRequest.ScheduleTimeRequestError.NoResult, (response as Response.Error<*, *>).error)
            val query = backend.requests.single()
            assertTrue(query, query.startsWith("/epg/v5/lineup?") || query.contains("/epg/v5/lineup?"))
            // The two bounds are 86 400 seconds apart, one whole UTC day in epoch seconds.
            assertTrue(query, query.contains("from=1778371200") && query.contains("until=1778457600"))
        } finally {
            backend.close()
        }
    }
}
