/*
 * Runs the whole Bootstrap flow against a local backend. On success the flow must call discover
 * before the platform config, load translations, mark the bootstrap successful and set the clock.
 * When discover fails, the error must be reported and a bootstrap must stay requested for the next
 * start. bootstrap() starts the backend and points the discover URL at it. It then starts
 * Bootstrap with listeners that complete a CompletableFuture, and pumps the main looper until the
 * future completes or 20 seconds pass.
 */
package com.brarono.tv.androidlib.business.boot

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import be.brarono.models.BootstrapConfig
import com.brarono.tv.androidlib.DataTestBackend
import com.brarono.tv.androidlib.core.util.DeviceProperties
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreBootstrapTest {

    private var backend: DataTestBackend? = null
    /**
     * Set before any request is answered, so the discover reply can name this same server as the
     * location for the calls that follow.
     */
    private var base = ""

    @After
    fun stop() {
        backend?.close()
    }

    /** Runs a bootstrap against [answer] and returns the config it reports, or the error. */
    private fun bootstrap(answer: (String) -> Pair<Int, String>): Any {
        val server = DataTestBackend(answer).start(ApplicationProvider.getApplicationContext()).also { backend = it }
        base = server.url
        DeviceProperties.backendSwitchedURL = server.url + "api"
        // Completed with either a config or an ErrorResponse, which is why its type is Any and the
        // tests check it with "is".
        val result = CompletableFuture<Any>()
        Bootstrap()
            .responseListener { result.complete(it) }
            .failureListener { error: ErrorResponse -> result.complete(error) }
            .get()
        val deadline = System.currentTimeMillis() + 20_000
        while (!result.isDone && System.currentTimeMillis() < deadline) {
            // The main looper runs posted work only when idled, so without this loop a listener
            // posted there would never fire.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // If the deadline passed with nothing completed, get throws a TimeoutException after one
        // more second.
        return result.get(1, TimeUnit.SECONDS)
    }

    /** Boot job: discover, then the platform's config (translations, settings), then the clock. */
    @Test
    fun bootstrapTakesDiscoverConfigAndTime() {
        val result = bootstrap { path ->
            when {
                path.endsWith("/bootstrap/discover") ->
                    200 to """{"location":"$base","enviroment":"DEV","imageLocation":"${base}img/","thumbnailLocation":"${base}thumb/"}"""
                path.contains("/bootstrap/config/") -> 200 to """{"locale":"nl_BE",
                    "globalSettings":[{"name":"analyticsPostBatchSize","value":"7"}],
                    "appTranslations":[{"name":"error_general","value":"Er ging iets mis"}],
                    "anonymousConfig":{"catalogs":[],"defaultCatalogId":"cat","defaultProfileId":"anon","defaultEntitlementId":"ent"}}"""
                path.endsWith("/time") -> 200 to """{"time":"2026-05-10T12:00:00Z"}"""
                else -> 404 to ""
            }
        }

        // Passing result.toString() as the message shows the ErrorResponse when the flow failed
        // instead.
        assertTrue(result.toString(), result is BootstrapConfig)
        assertEquals("nl_BE", Translation.getLocale())
        assertEquals("Er ging iets mis", Translation.errorGeneral)
        assertTrue(Bootstrap.bootstrapSuccessful)
        assertTrue(DateUtil.isTimeSet())
        // Query strings are cut off so that only the paths are compared.
        val order = backend!!.requests.map { it.substringBefore('?') }
        assertTrue(order.toString(), order.indexOfFirst { it.endsWith("/discover") } < order.indexOfFirst { "/config/" in it })
    }

    /** A failed discover is reported and makes the next start ask for a bootstrap again. */
    @Test
    fun failedDiscoverIsReportedAndRetriedNextTime() {
        // Every path, discover included, gets 503, so the flow fails on its first call.
        val result = bootstrap { 503 to """{"code":"unavailable"}""" }

        assertTrue(result.toString(), result is ErrorResponse)
        assertTrue(Bootstrap.getShouldRequestBootstrap())
    }
}
