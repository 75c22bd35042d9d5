/*
 * Checks the remote data layer against a local HTTP backend that answers by request path. It
 * covers three cases: a discover call whose returned locations get stored, an HTTP error body that
 * becomes an ErrorResponse, and device settings that are fetched once and then served from the
 * repository cache. Each test starts its server through backend(), which also points the services
 * at it. Suspend calls run through call(), which blocks for at most 20 seconds. stop() closes the
 * server and clears the settings cache after every test.
 */
package com.brarono.tv.androidlib

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.brarono.tv.androidlib.core.settings.UrlPreferences
import com.brarono.tv.androidlib.core.util.DeviceProperties
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.api.ApiRemoteDataSource
import com.brarono.tv.androidlib.repository.api.ApiRepository
import com.brarono.tv.androidlib.repository.setting.SettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// the data layer needs no app start: a plain Application stands in for the manifest's
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataRemoteSourceTest {

    /**
     * Kept so stop() can close the server a test started; it stays null in a test that started
     * none.
     */
    private var backend: DataTestBackend? = null

    private fun backend(answer: (String) -> Pair<Int, String>) =
        DataTestBackend(answer).start(ApplicationProvider.getApplicationContext()).also { backend = it }

    /**
     * runBlocking with withTimeout turns a hung request into a TimeoutCancellationException after
     * 20 000 ms instead of a stuck test.
     */
    private fun <T> call(block: suspend () -> T): T = runBlocking { withTimeout(20_000) { block() } }

    @After
    fun stop() {
        backend?.close()
        // SettingRepository is one shared instance, so without this the settings cached by one
        // test would answer the next test's request with no network call.
        call { SettingRepository.getInstance().clearCache() }
    }

    /** Boot job: the discover call goes to the backend-switched URL and stores the locations it returns. */
    @Test
    fun discoverStoresTheBackendLocations() {
        val server = backend { path ->
            if (path == "/api/v1/bootstrap/discover") {
                200 to """{"location":"http://127.0.0.1:1/api/","enviroment":"DEV","imageLocation":"http://img/","thumbnailLocation":"http://thumb/"}"""
            } else 404 to ""
        }
        // Discover goes to this switched URL; server.url ends in "/", so the request path becomes
        // "/api/v1/bootstrap/discover".
        DeviceProperties.backendSwitchedURL = server.url + "api"

        val response = call { ApiRepository.getInstance().getDiscover(false) }

        assertTrue(response is Response.Success)
        assertEquals("http://127.0.0.1:1/api/", UrlPreferences.baseUrl)
        assertEquals("http://img/", UrlPreferences.imageUrl)
        // single() also proves discover made exactly one request, and the "?" shows it carried
        // query parameters.
        assertTrue(server.requests.single().startsWith("/api/v1/bootstrap/discover?"))
    }

    @Test
    fun httpErrorBecomesTheErrorResponse() {
        backend { 404 to """{"errorId":"E42","code":"not-found","message":"no time"}""" }

        val response = call { ApiRemoteDataSource(Dispatchers.IO).getTime() }

        val error = (response as Response.Error<*, ErrorResponse>).error
        // The status comes from the HTTP reply, while errorId and errorCode come from the body's
        // "errorId" and "code" fields.
        assertEquals(404, error.httpStatusCode)
        assertEquals("E42", error.errorId)
        assertEquals("not-found", error.errorCode)
    }

    @Test
    fun deviceSettingsAreServedFromTheCacheOnceLoaded() {
        val server = backend { """[{"name":"alias","value":"Living room","lastUpdate":"2026-01-01T00:00:00Z"}]""".let { 200 to it } }
        val repository = SettingRepository.getInstance()
        call { repository.clearCache() } // an app start in an earlier test may have cached this box's settings

        val first = call { repository.getDeviceSettings("stb-1") }
        val second = call { repository.getDeviceSettings("stb-1") }

        assertEquals("Living room", (first as Response.Success).data.single().value)
        assertEquals("Living room", (second as Response.Success).data.single().value)
        // One request for two calls shows the second answer came from the cache.
        assertEquals(1, server.requests.size)
    }
}
