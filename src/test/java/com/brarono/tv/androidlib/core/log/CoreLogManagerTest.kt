/*
 * Checks LogManager's analytics batching. Events are stored only when the override analytics
 * elements list their category and subcategory. Once the stored count reaches the
 * analyticsPostBatchSize setting, a send job is queued at once. setUp gives the library a context,
 * starts WorkManager and empties the event store. It also clears queuedLogWorkRequest, sets the
 * batch size to 3 and allows only TRACK/PAGE_VIEW for an hour. Storing is asynchronous, so
 * storedEvents polls for the count.
 */
package com.brarono.tv.androidlib.core.log

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import be.brarono.models.NameValuePair
import com.brarono.tv.androidlib.DataTestBackend
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent
import java.time.ZonedDateTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreLogManagerTest {

    /**
     * TRACK with PAGE_VIEW is the only pair the override elements allow.
     */
    private fun pageView() = LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW).pageUrl("home")

    /**
     * Polls every 20 ms until at least count events are stored and returns the size, failing after
     * 20 s. A size above count shows up in the callers' assertEquals.
     */
    private fun storedEvents(count: Int) = runBlocking {
        withTimeout(20_000) {
            while (LogManager.currentEvents().size < count) delay(20)
            LogManager.currentEvents().size
        }
    }

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        DataTestBackend.useContext(context)
        // WorkManager.initialize throws when WorkManager is already initialized, which runCatching
        // absorbs.
        runCatching { WorkManager.initialize(context, Configuration.Builder().build()) } // once per JVM
        runBlocking { LogManager.currentEvents().forEach { LogManager.deleteEvent(it) } }
        // The field is shared by all tests; null means no send has been queued yet.
        LogManager.queuedLogWorkRequest = null
        GlobalSettingsManager.set(listOf(NameValuePair("analyticsPostBatchSize", "3")))
        LogManager.setOverrideAnalyticsElements(
            listOf(AnalyticsElement().apply { category = "TRACK"; subcategories = listOf("PAGE_VIEW") }),
            ZonedDateTime.now().plusHours(1)
        )
    }

    @After
    fun forgetSettings() {
        LogManager.resetOverrideAnalyticsElements()
        GlobalSettingsManager.set(null)
        runBlocking { LogManager.currentEvents().forEach { LogManager.deleteEvent(it) } }
    }

    /** Events the analytics settings ask for are stored; a full batch is sent at once, not after the flush period. */
    @Test
    fun fullBatchIsSentAtOnce() {
        repeat(2) { LogManager.addEvent(pageView()) }
        assertEquals(2, storedEvents(2))
        // Two events are below the batch size of 3, so nothing is queued yet.
        assertNull(LogManager.queuedLogWorkRequest)

        LogManager.addEvent(pageView())
        storedEvents(3)
        LogManager.addEvent(pageView()) // sees a full batch even if its own event is still being stored
        assertEquals(4, storedEvents(4))
        // The job is queued asynchronously after the batch fills, so the test waits for it rather
        // than checking at once.
        runBlocking { withTimeout(20_000) { while (LogManager.queuedLogWorkRequest == null) delay(20) } }
        assertNotNull(LogManager.queuedLogWorkRequest)
    }

    /** Once the settings are known, an event of a category they do not list is dropped. */
    @Test
    fun eventOutsideTheSettingsIsDropped() {
        // LOG with LOG_LOGGING_ERROR is not in the override list, so this event is dropped.
        LogManager.addEvent(LogEvent().type(CategoryType.LOG).subType(CategorySubType.LOG_LOGGING_ERROR))
        LogManager.addEvent(pageView())

        assertEquals(1, storedEvents(1))
        // Leaves time for a late store of the dropped event to show up before the count is checked
        // again.
        runBlocking { delay(300) }
        assertEquals(1, runBlocking { LogManager.currentEvents().size })
    }
}
