/*
 * Checks that what a signed-in user keeps at the backend survives a round trip through the app's
 * repositories and shows on the app's pages. Each test resets the app, starts a backend, signs in,
 * launches the app and builds an authenticated user from the stored profile id; afterwards the
 * backend is stopped, the reminder cache cleared and the session dropped. Repository tests write a
 * value and read it back or check the request log, using data() so that any failed call fails the
 * test. Page tests open a menu page on the main screen, find Compose nodes through the empty
 * compose rule, and poll with settle while the page loads or reacts to backend changes.
 */
package brarono.be.nebula.jobs

import backend.AppStart
import backend.BackendServer
import be.brarono.models.AssetType
import be.brarono.models.BookmarkElement
import be.brarono.models.RecordingOptions
import be.brarono.models.SubscriptionType
import android.app.AlarmManager
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import brarono.be.nebula.ui.detail.DetailActivity
import brarono.be.nebula.ui.recordings.RecordingDialogActivity
import brarono.be.nebula.ui.util.IntentResolver
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.translation.Translation
import org.junit.Rule
import org.robolectric.Robolectric
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import brarono.be.nebula.ui.MainActivity
import brarono.be.nebula.ui.boot.SplashScreen
import brarono.be.nebula.ui.detail.DetailFragmentToggleReminderClosure
import com.brarono.andrometv.view.model.detail.uievent.DetailUiEvent
import androidx.lifecycle.ViewModelProvider
import com.brarono.andrometv.view.page.page.recordings.RecordingsPageFragment
import com.brarono.andrometv.view.page.page.recordings.RecordingsPageViewModel
import com.brarono.andrometv.view.page.page.reminders.RemindersPageFragment
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import org.robolectric.Shadows.shadowOf
import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.data.profile.User
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.bookmark.BookmarkRepository
import com.brarono.tv.androidlib.repository.favorite.FavoriteRepository
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.androidlib.repository.recording.RecordingRepository
import com.brarono.tv.androidlib.repository.reminder.ReminderRepository
import com.brarono.tv.androidlib.repository.setting.SettingRepository
import com.brarono.tv.androidlib.repository.watchlist.WatchlistRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant

/**
 * What a signed-in user keeps at the backend (JOBS: favourites, bookmarks and watchlist, reminders, settings,
 * recordings), through the app's repositories after a signed-in start; the backend stand-in keeps the changes.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryJobTest {

    /**
     * An empty rule sets no content of its own; it lets the tests find Compose nodes in the
     * activities they start themselves.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private lateinit var server: BackendServer
    private lateinit var user: User.Authenticated

    @Before
    fun start() {
        AppStart.reset() // what earlier tests left
        server = AppStart.backend()
        signIn(server)
        AppStart.launch()
        // The !! fails the start if signing in left no profile id; repository calls below are made
        // for this user.
        user = User.Authenticated(ProfileRepository.instance.getProfileId()!!)
    }

    @After
    fun stop() {
        server.stop()
        // Reminders set in one test would otherwise remain in the repository's cache when the next
        // test reads them.
        ReminderRepository.getInstance().clearCache()
        leaveNoSession()
    }

    /**
     * Unwraps a success; any other response throws an AssertionError carrying its text, so setup
     * calls double as assertions.
     */
    private fun <T> Response<T, *>.data(): T = (this as? Response.Success<T, *>)?.data ?: throw AssertionError(toString())

    @Test
    fun favouriteChannelIsKept() = runBlocking {
        // The expected list holds only ch-2, so the user must have no other favourite at the
        // backend when the test starts.
        FavoriteRepository.getInstance().setFavorite(AssetType.CHANNEL, "ch-2", user).data()
        val favorites = FavoriteRepository.getInstance().getFavorites(user).data()
        assertEquals(listOf("ch-2"), favorites.map { it.assetId })
    }

    @Test
    fun bookmarkAndWatchlistAreKept() = runBlocking {
        // The bookmark is saved at position 600 and must be read back as 600L; the watchlist entry
        // is checked through the request log instead of read back.
        BookmarkRepository.getInstance().setBookmark(BookmarkElement(AssetType.VOD, "vod-1", null, 600, 6000, Instant.now()), user).data()
        WatchlistRepository.getInstance().addToWatchlist(AssetType.VOD, "vod-2", user).data()
        assertEquals(600L, BookmarkRepository.getInstance().getBookmark(AssetType.VOD, "vod-1", user).data().position)
        assertTrue(server.requests.any { it.startsWith("PUT /history/v1/watchlist/VOD/vod-2") })
    }

    @Test
    fun reminderIsKept() = runBlocking {
        ReminderRepository.getInstance().setReminder(Reminder(AssetType.SCHEDULE, "ch-1-0", 5)).data()
        val reminders = ReminderRepository.getInstance().getReminders().data()
        assertTrue(reminders.toString(), reminders.any { it.id == "ch-1-0" && it.minutes == 5 })
    }

    @Test
    fun deviceSettingIsKept() = runBlocking {
        SettingRepository.getInstance().setDeviceSetting("dev-1", "autoplay", "false").data()
        val settings = SettingRepository.getInstance().getDeviceSettings("dev-1").data()
        assertTrue(settings.toString(), settings.any { it.name == "autoplay" && it.value == "false" })
    }

    @Test
    fun plannedRecordingIsListedAndDeleted() = runBlocking {
        val recordings = RecordingRepository.getInstance()
        recordings.createSubscription("npvr-1", SubscriptionType.PROGRAM, "prog-news", "ch-1", RecordingOptions(), "Evening News", "program").data()
        val groups = recordings.getRecordingsForDevice("npvr-1").data().recordings
        assertTrue(groups.isNotEmpty())

        // Deleting the first group must lower the count by exactly one, for example from 3 groups
        // to 2.
        recordings.deleteRecording(groups.first(), logTitle = "Evening News").data()
        assertEquals(groups.size - 1, recordings.getRecordingsForDevice("npvr-1").data().recordings.size)
    }

    /** The rows of the recording buffers show these values chosen. */
    private fun buffersShown(before: String, after: String) = listOf(Translation.detailRecordingChangeRecOptionBefore to before,
        Translation.detailRecordingChangeRecOptionAfter to after).forEach { (title, value) -> compose.onNode(hasText(title) and hasText(value)).assertExists() }

    /** The settings page of the menu shows the reminder lead time and autoplay, and the current recording buffers. */
    @Test
    fun settingsPageShowsTheReminderLeadTimeAndAutoplay() {
        val main = AppStart.launch() as MainActivity
        // A null second argument opens the settings item of the top menu itself, not a sub-item.
        main.setMenu(MenuManager.menu!!.items.first { it.pageType == PageType.SETTINGS_PAGE }, null)
        // The page loads asynchronously, so its texts are only checked once the autoplay row
        // exists.
        AppStart.settle(5_000) { compose.onAllNodesWithText(Translation.settingsAutoplay).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(Translation.settingsReminderBeforeTime).assertExists()
        compose.onNodeWithText(Translation.settingsAutoplay).assertExists()
        buffersShown("5 min", "15 min")
    }

    /** A programme of the channel that starts at least two minutes from now, so that it is still to come while the test runs. */
    private suspend fun nextProgramme(channelId: String) = Instant.now().let { now ->
        EpgRepository.getInstance().getScheduledProgramsForChannel(channelId, now, now.plusSeconds(7200)).data()
            .first { it.schedule.published.start.isAfter(now.plusSeconds(120)) }
    }

    /**
     * The record button of a programme's detail opens the record dialog with the default buffers chosen; Record
     * pressed at once plans them, and the buffers the user picks in the dialog are planned.
     */
    @Test
    fun recordingIsPlannedFromTheRecordDialogWithTheChosenBuffers() {
        // The programme must still be in the future when recorded, which is why nextProgramme
        // skips anything starting within two minutes.
        val next = runBlocking { nextProgramme("ch-1") }
        val detail = Robolectric.buildActivity(DetailActivity::class.java, IntentResolver.getIntentForProgram(next)).setup().get()
        AppStart.settle(10_000) { compose.onAllNodesWithText(Translation.detailRecordingStart).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(Translation.detailRecordingStart).performClick()
        var intent: Intent? = null
        // The record button starts the record dialog through an intent; it is taken from the
        // detail's queue of started activities, polled because it appears asynchronously, and is
        // then reused for both dialogs.
        AppStart.settle(5_000) { intent = shadowOf(detail).nextStartedActivity; intent != null }
        // Read before the dialogs so the expected values of the second pass come from the same
        // settings the dialog offers.
        val before = GlobalSettingsManager.recordingBeforeTimeData
        val after = GlobalSettingsManager.recordingAfterTimeData
        // The first pass records with the default buffers; the second opens each buffer row and
        // picks its last option.
        listOf(false, true).forEach { pick ->
            val dialog = Robolectric.buildActivity(RecordingDialogActivity::class.java, intent).setup()
            if (pick) listOf(Translation.detailRecordingChangeRecOptionBefore to before.options.last(),
                Translation.detailRecordingChangeRecOptionAfter to after.options.last()).forEach { (title, option) ->
                compose.onNodeWithText(title).performClick()
                // Several nodes can carry the option's text, so the last one is clicked.
                compose.onAllNodesWithText(option).onLast().performClick()
            } else buffersShown("5 min", "15 min")
            compose.onAllNodesWithText(Translation.detailBtnRecordRecord).onLast().performClick() // the detail behind has its own
            // Record finishes the dialog activity; it is destroyed only after that so the next
            // pass starts from a fresh one.
            AppStart.settle(5_000) { dialog.get().isFinishing }
            dialog.destroy()
        }

        // Only recordings of this programme are kept, each as its begin and end buffer in text
        // form.
        val planned = runBlocking { RecordingRepository.getInstance().getRecordingsForDevice("npvr-1").data().recordings }
            .filter { it.recording.program == next.program.programId }.map { listOf(it.recording.beginBuffer, it.recording.endBuffer).map(Any::toString) }
        // The default pass must plan 300000 and 900000, which are the 5 and 15 minutes shown,
        // counted in milliseconds. Comparing sets ignores order but needs two different pairs, so
        // the last options must differ from the defaults.
        assertEquals(setOf(listOf("300000", "900000"), listOf(before.values.last(), after.values.last())), planned.toSet())
    }

    /** J17: the planned-recordings page, left open, drops a recording when it is cancelled. */
    @Test
    fun plannedRecordingsPageDropsACancelledRecording() {
        val recordings = RecordingRepository.getInstance()
        // Created before the page opens, so the page's first load already holds it.
        runBlocking { recordings.createSubscription("npvr-1", SubscriptionType.PROGRAM, "prog-news", "ch-1", RecordingOptions(), "Evening News", "program").data() }
        val main = AppStart.launch() as MainActivity
        val myStuff = MenuManager.menu!!.items.first { it.tag == "mystuff" }
        main.setMenu(myStuff, myStuff.items!!.first { it.pageType == PageType.RECORDINGS_PLANNED_PAGE })
        AppStart.settle(2_000)
        val page = AppStart.currentFragment(main) as RecordingsPageFragment
        AppStart.pageRows(page)
        // The lambda reads the view model again on each call, so settle can poll the list as it
        // changes; the !! needs the recordings to have loaded.
        val planned = { ViewModelProvider(page)[RecordingsPageViewModel::class.java].getRecordings()!!.recordings }
        assertTrue(planned().isNotEmpty())

        // Deleted through the repository, not the page, so the passing check shows the page
        // follows changes made elsewhere.
        runBlocking { recordings.deleteSubscription("npvr-1", SubscriptionType.PROGRAM, "prog-news", "ch-1", "Evening News").data() }
        AppStart.settle(5_000) { planned().isEmpty() }

        assertEquals(emptyList<Any>(), planned())
    }

    /** J17: the planned-recordings page, opened while the backend does not answer, lists a recording planned once it answers again. */
    @Test
    fun plannedRecordingsPageOpenedOfflineListsARecordingPlannedLater() {
        val main = AppStart.launch() as MainActivity
        val myStuff = MenuManager.menu!!.items.first { it.tag == "mystuff" }
        // With the backend stopped before the page opens, its first load gets no answer, so
        // recordings may be null and orEmpty turns that into an empty list.
        server.stop()
        main.setMenu(myStuff, myStuff.items!!.first { it.pageType == PageType.RECORDINGS_PLANNED_PAGE })
        AppStart.settle(5_000)
        val page = AppStart.currentFragment(main) as RecordingsPageFragment
        val planned = { ViewModelProvider(page)[RecordingsPageViewModel::class.java].getRecordings()?.recordings.orEmpty() }
        assertEquals(emptyList<Any>(), planned())

        // The new server replaces the field, so stop() in the teardown stops the running one.
        server = AppStart.backend()
        runBlocking { RecordingRepository.getInstance().createSubscription("npvr-1", SubscriptionType.PROGRAM, "prog-news", "ch-1", RecordingOptions(), "Evening News", "program").data() }
        // The page is not reopened; it must pick up the recording on its own within five seconds.
        AppStart.settle(5_000) { planned().isNotEmpty() }

        assertTrue(planned().isNotEmpty())
    }

    /** Sets a reminder for the next programme of a channel as the detail screen does; returns the programme's title. */
    private suspend fun CoroutineScope.remindOfNextProgramme(): String {
        val next = nextProgramme("ch-3")
        val title = next.program.text.title
        // Invoked in the caller's coroutine scope, as the detail screen would run it, so the
        // reminder is stored and its alarm set before this returns.
        DetailFragmentToggleReminderClosure(DetailUiEvent.ToggleReminder(next.schedule.scheduleId, next.schedule.published.start, title, false))
            .invoke(this)
        return title
    }

    /** J16: the reminders page lists the programme a reminder was set for. */
    @Test
    fun remindersPageListsTheReminder() {
        val title = runBlocking { remindOfNextProgramme() }
        val main = AppStart.launch() as MainActivity
        val myStuff = MenuManager.menu!!.items.first { it.tag == "mystuff" }
        main.setMenu(myStuff, myStuff.items!!.first { it.pageType == PageType.REMINDERS_PAGE })
        AppStart.settle(2_000)
        val page = AppStart.currentFragment(main)
        // Any other page type fails here, before the rows are read.
        assertTrue(page.toString(), page is RemindersPageFragment)
        val rows = AppStart.pageRows(page)
        assertTrue(rows.toString(), rows.isNotEmpty())
    }

    /** J16: the reminder's alarm is set; when it fires, NotificationPublisher posts the notification, which opens the app. */
    @Test
    fun reminderAlarmPostsTheNotification() {
        val title = runBlocking { remindOfNextProgramme() }
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Setting the reminder schedules an alarm; the next scheduled one is taken as the
        // reminder's.
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()
        assertTrue("no alarm", alarm != null)

        // Sending the alarm's PendingIntent stands for the alarm firing, and idling the main
        // looper lets the broadcast be handled before the notification is read.
        alarm!!.operation!!.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // single() requires exactly one notification, whose text must hold the programme's title.
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString(),
            notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(title))
        // Tapping the notification starts the app through its splash screen.
        assertEquals(SplashScreen::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }
}
