package brarono.be.nebula.jobs

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.IInterface
import android.media.tv.TvContract
import androidx.test.core.app.ApplicationProvider
import backend.AppStart
import backend.BackendServer
import be.brarono.models.DeviceType
import be.brarono.models.PlatformType
import com.brarono.tv.androidlib.BraronoTV
import com.brarono.tv.androidlib.business.boot.Provision
import com.brarono.tv.androidlib.business.dvbc.DvbcBroadcastScanner
import com.brarono.tv.androidlib.business.dvbc.DvbcScanProgress
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.tif.ChannelDataManager
import com.brarono.tv.androidlib.data.librarysettings.ApplicationType
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.androidlib.data.librarysettings.StoreType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import java.lang.reflect.Proxy

/**
 * The set-top-box-only jobs at their own start classes (JOBS §28-30): the app itself starts as a phone app, so each
 * test first sets the library up as the box's build would (BraronoTV.init with the box's device info). The box's
 * firmware (tuner, TV provider) is not here: the tests stand in for its answers.
 */
@RunWith(RobolectricTestRunner::class)
class SetTopBoxJobTest {

    private lateinit var server: BackendServer
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        server = AppStart.backend()
    }

    @After
    fun stop() {
        server.stop()
        // The library state is static, so each piece is reset for the next test.
        BraronoTV.stopTifManagers()
        Provision.activeProvision.set(null)
        Provision.isProvisioning.set(false)
        // Cleared so the next init registers the scanner's receiver again.
        DvbcBroadcastScanner::class.java.getDeclaredField("isReceiverRegistered").apply { isAccessible = true }
            .let { (it.get(null) as java.util.concurrent.atomic.AtomicBoolean).set(false) }
        DvbcBroadcastScanner._scanStatus.value = DvbcBroadcastScanner.ScanStatus(first = true)
        AppStart.reset()
    }

    private fun initAsBox(type: ApplicationType) = BraronoTV.init(
        BraronoTV.DeviceInfo(DeviceType.ANDROID_TV_STB, PlatformType.ANDROIDTV_STB, "2.4.5.0", type, "SDMC DV8555",
            stbInfo = BraronoTV.StbInfo("SN0001", "chip-1", "unique-1", "00:11:22:33:44:55", "1.0")),
        Environment.NOWO, BraronoTV.OAuthInfo("nebula-android", "nebula-android-secret"), StoreType.GOOGLE)

    /** J28: the scan request goes to the tuner with the environment's scan settings; its progress is followed. */
    @Test
    fun dvbcScanIsRequestedAndItsProgressFollowed() {
        // the box's TV input service, without inputs (Robolectric has none)
        val service = Class.forName("android.media.tv.ITvInputManager")
        // Only list, boolean and int returns get a value (empty, false, 0); every other call gets
        // null.
        val inputs = Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, m, _ ->
            when (m.returnType) { List::class.java -> emptyList<Any>(); Boolean::class.javaPrimitiveType -> false; Int::class.javaPrimitiveType -> 0; else -> null }
        }
        @Suppress("UNCHECKED_CAST")
        ShadowServiceManager.addBinderService(Context.TV_INPUT_SERVICE, service as Class<IInterface>, inputs as IInterface)
        DvbcBroadcastScanner.init(app)
        DvbcBroadcastScanner.scan(app, Environment.MELITA)
        // The last matching broadcast is the one this scan sent.
        val request = shadowOf(app).broadcastIntents.last { it.action == "SDMC.DVB.Broadcast.REQUEST_DVB_START_QUICK_SCAN" }
        assertTrue(request.getStringExtra("EXTRA_QUICK_SCAN_JSON")!!.contains("\"frequency\":554000"))

        // This stands for the tuner's progress answer.
        app.sendBroadcast(Intent("SDMC.DVB.Broadcast.RESPONSE_SCAN_RESULT")
            .putExtra("EXTRA_SCAN_RESULT_JSON", """{"progress":40,"result":{"tvNumber":12,"radioNumber":3}}"""))
        AppStart.settle(2_000) { DvbcBroadcastScanner.scanStatus.value?.progress?.progress == 40 }

        // Progress, TV and radio counts come from progress, tvNumber and radioNumber in the
        // answer.
        assertEquals(DvbcScanProgress(40, 12, 3), DvbcBroadcastScanner.scanStatus.value?.progress)
    }

    /** J29: as the Android TV live app, a change of the TV provider's channels reaches the channel listeners. */
    @Test
    fun liveAppFollowsTheTvProviderChannels() {
        initAsBox(ApplicationType.LIVEAPP)
        var updates = 0
        val listener = object : ChannelDataManager.Listener {
            override fun onChannelListUpdated() { updates++ }
            override fun onChannelBrowsableChanged() {}
            override fun onLoadFinished() {}
        }
        ChannelDataManager.addListener(listener)
        try {
            // This stands for the TV provider changing its channel list.
            app.contentResolver.notifyChange(TvContract.Channels.CONTENT_URI, null)
            AppStart.settle(3_000) { updates > 0 }
            // Exactly one update for one change.
            assertEquals(1, updates)
        } finally {
            (ChannelDataManager::class.java.getDeclaredField("listeners").apply { isAccessible = true }
                .get(null) as MutableList<*>).remove(listener)
        }
    }

    /** J30: a box without a session registers with its identity and signs in with the token it gets. */
    @Test
    fun newBoxRegistersAndGetsASession() {
        initAsBox(ApplicationType.APP)
        var provisioned = false
        Provision.getActiveOrNew().responseListener { provisioned = true }.get()
        AppStart.settle(15_000) { provisioned }

        assertTrue(server.requests.toString(), provisioned)
        // This must match a whole request line, not just a prefix.
        assertTrue(server.requests.toString(), "POST /api/v1/register/stb" in server.requests)
        // A stored session id shows the token was used to sign in.
        assertNotNull(UserPreferences.sessionId)
    }
}
