package brarono.be.nebula.jobs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.Display
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.Lifecycle
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.brarono.tv.androidlib.core.util.translation.Translation
import org.junit.Rule
import backend.AppStart
import backend.BackendServer
import be.brarono.models.AssetType
import be.brarono.models.RecordingOptions
import be.brarono.models.SubscriptionType
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.repository.recording.RecordingRepository
import kotlinx.coroutines.runBlocking
import java.time.Instant
import brarono.be.nebula.R
import brarono.be.nebula.ui.MainActivity
import brarono.be.nebula.ui.player.PlayerActivity
import brarono.be.nebula.ui.player.ZapBarAdapter
import brarono.be.nebula.ui.util.ActionMethodClickHandler
import com.branovex.android.PlayerSDK
import com.branovex.android.player.exceptions.BranovexPlayerException
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.core.settings.SharedPreferencesProvider
import com.brarono.tv.androidlib.data.log.PlayStopReason
import com.brarono.tv.androidlib.util.rating.InAppRating
import java.time.Duration
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.page.ActionMethod
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDisplay

/**
 * Play (JOBS §11) from a channel's play action on the main screen, signed in: the stream is started at the backend,
 * the player SDK's licence check (in force) refuses, and no player surface plays. Ads (§12): a free film's stream
 * asset carries no ad, so the flow goes on to the film's own manifest.
 */
@RunWith(RobolectricTestRunner::class)
class PlayJobTest {

    @get:Rule val compose = createEmptyComposeRule()

    private lateinit var server: BackendServer
    private var player: ActivityController<PlayerActivity>? = null

    @Before
    fun start() {
        server = AppStart.backend()
        signIn(server)
    }

    @After
    fun stop() {
        PlaybackHelper.stopPlayback()
        PlaybackHelper.activity(null)
        player?.apply { if (get().lifecycle.currentState == Lifecycle.State.RESUMED) pause().stop() }?.destroy()
        System.clearProperty(ACTIVITY_CONTEXTS)
        leaveNoSession()
        server.stop()
    }

    /** Plays [type] [id] as its play (or trailer) button does and opens the player screen the app starts. */
    private fun play(type: AssetType, id: String, method: ActionMethod = ActionMethod.PLAY): PlayerActivity {
        val main = AppStart.launch()
        ActionMethodClickHandler.performAction(main, AssetAction(type, id, method, null), null)
        var intent: Intent? = null
        AppStart.settle(10_000) { intent = shadowOf(main as Activity).nextStartedActivity; intent != null }
        assertEquals(server.requests.toString(), PlayerActivity::class.java.name, intent?.component?.className)
        // the player logs its window's display and its HDR types, as a device reports them (here: none)
        System.setProperty(ACTIVITY_CONTEXTS, "true")
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayHdrCapabilities(Display.DEFAULT_DISPLAY, 0f, 0f, 0f)
        player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        AppStart.settle(10_000) { server.requests.any { it.startsWith("GET /stream/v3/stream/") } }
        return player!!.get()
    }

    @Test
    fun channelStreamStartsButTheUnlicensedPlayerDoesNotPlay() {
        val player = play(AssetType.CHANNEL, "ch-1")
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("POST /stream/v2/stream") })
        val refused = runCatching { PlayerSDK.waitForInitialization() }.exceptionOrNull() as BranovexPlayerException
        assertEquals(8, refused.type)
        assertNull(player.supportFragmentManager.findFragmentById(R.id.player_surface_container))
        assertFalse(player.isPlaying)
        // the stream's lifetime leaves time before the "still watching" prompt
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        compose.onAllNodesWithText(Translation.popupStillWatchingBody).assertCountEquals(0)
    }

    /** A channel tapped in the player's zap bar shows as chosen at once, while its stream is still asked for. */
    @Test
    fun channelTappedInTheZapBarShowsAsChosen() {
        val screen = play(AssetType.CHANNEL, "ch-1")
        val zapBar = screen.findViewById<RecyclerView>(R.id.zapbar)
        AppStart.settle(10_000) { (zapBar.adapter?.itemCount ?: 0) > 1 && zapBar.childCount > 1 }
        val target = if ((zapBar.adapter as ZapBarAdapter).selection == 0) 1 else 0

        zapBar.findViewHolderForAdapterPosition(target)!!.itemView.findViewById<View>(R.id.item_channel).performClick()
        // the bar's next layout pass, before the answer for the channel's stream comes back
        zapBar.measure(View.MeasureSpec.makeMeasureSpec(zapBar.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(zapBar.height, View.MeasureSpec.EXACTLY))
        zapBar.layout(zapBar.left, zapBar.top, zapBar.right, zapBar.bottom)

        val chosen = zapBar.findViewHolderForAdapterPosition(target)!!.itemView.findViewById<View>(R.id.item_selection)
        assertEquals(View.VISIBLE, chosen.visibility)
    }

    /** The app goes to the background (its last screen stops) while the player shows: the player screen closes. */
    @Test
    fun playerClosesWhenTheAppGoesToTheBackground() {
        val screen = play(AssetType.CHANNEL, "ch-1")
        // the user leaves the app: its screens stop, the player last (Robolectric leaves the screens under the top one started)
        ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).sortedBy { it === screen }.forEach {
            (ShadowActivity::class.java.getDeclaredField("controller").apply { isAccessible = true }.get(shadowOf(it)) as ActivityController<*>).pause().stop()
        }
        AppStart.settle(2_000) { screen.isFinishing }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun filmWithoutAdsGoesOnToItsOwnManifest() {
        play(AssetType.VOD, "vod-3")
        val manifests = server.requests.filter { it.startsWith("GET /stream/v3/stream/") && "/manifest" in it }
        assertEquals(manifests.toString(), 1, manifests.size)
        assertTrue(PlaybackHelper.getPreRollTotalCount() == 0)
    }

    /** The trailer of a film for rent is free: it plays up to the licence check, from its own stream's manifest. */
    @Test
    fun filmTrailerGoesOnToTheTrailerManifest() {
        play(AssetType.VOD, "vod-1", ActionMethod.PLAY_TRAILER)
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("GET /stream/v3/stream/") && "/mid-vod-1-trailer~" in it && it.endsWith("/manifest") })
    }

    /**
     * A channel with two hours of replay and a day of recordings: a programme recorded two and a half hours ago is
     * past its replay, so its play action plays the recording.
     */
    @Test
    fun recordedProgrammeOlderThanTheReplayHoursPlaysItsRecording() {
        server = serveOnItsPort(server, BackendServer.defaultDataFile().readText().replace(
            "{ \"type\": \"REPLAY\", \"pastHours\": 24 }, { \"type\": \"NPVR\", \"pastHours\": null }",
            "{ \"type\": \"REPLAY\", \"pastHours\": 2 }, { \"type\": \"NPVR\", \"pastHours\": 24 }"))
        signIn(server)
        val main = AppStart.launch()
        // the second drama on Nebula One started two and a half hours before the hour the backend started, and was recorded
        val scheduleId = runBlocking {
            val now = Instant.now()
            EpgRepository.getInstance().getScheduledProgramsForChannel("ch-1", now.minus(Duration.ofHours(4)), now).getOrNull()!!
                .single { it.program.programId == "prog-drama-2" }.schedule.scheduleId
        }
        runBlocking { RecordingRepository.getInstance().createSubscription("npvr-1", SubscriptionType.PROGRAM, scheduleId, "ch-1", RecordingOptions(), "Drama", "program") }

        ActionMethodClickHandler.performAction(main, AssetAction(AssetType.SCHEDULE, scheduleId, ActionMethod.PLAY, null), null)
        var intent: Intent? = null
        AppStart.settle(10_000) { intent = shadowOf(main as Activity).nextStartedActivity; intent != null }

        assertEquals(server.requests.toString(), PlayerActivity::class.java.name, intent?.component?.className)
    }

    /** J24: a film watched long enough leaves a rating request, which the main screen makes when it shows again. */
    @Test
    fun mainScreenAsksForARatingAfterALongPlayback() {
        AppStart.launch()
        InAppRating.handleStop(PlayStopReason.FINISHED, "vod-3", Duration.ofHours(2)) // as the player's stop counts it
        val pending = { SharedPreferencesProvider.getPreferences().getBoolean("IN_APP_RATING_PENDING", false) }
        assertTrue(pending())
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertFalse(pending())
    }

    private companion object {
        const val ACTIVITY_CONTEXTS = "robolectric.createActivityContexts"
    }
}
