/*
 * Plain JUnit tests of small data-layer helpers, with no Robolectric runner. They cover how
 * ApiRemoteDataSource.adjustDiscoverUrl builds the discover URL, how awaitSuccess combines two
 * deferred responses, how mapNullToError handles missing data, and how TranslationRepository fills
 * placeholders and falls back.
 */
package com.brarono.tv.androidlib

import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.data.util.awaitSuccess
import com.brarono.tv.androidlib.data.util.mapNullToError
import com.brarono.tv.androidlib.datasource.api.ApiRemoteDataSource
import com.brarono.tv.androidlib.repository.translation.TranslationRepository
import be.brarono.models.NameValuePair
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DataLayerRulesTest {

    @Test
    fun discoverUrlIsAdjusted() {
        val suffix = "v1/bootstrap/discover"
        // The query string is dropped and the suffix kept once, and a trailing slash makes no
        // difference: all three inputs give the same URL.
        assertEquals("https://b.example/api/$suffix", ApiRemoteDataSource.adjustDiscoverUrl("https://b.example/api/$suffix?platform=x"))
        assertEquals("https://b.example/api/$suffix", ApiRemoteDataSource.adjustDiscoverUrl("https://b.example/api/"))
        assertEquals("https://b.example/api/$suffix", ApiRemoteDataSource.adjustDiscoverUrl("https://b.example/api"))
    }

    @Test
    fun awaitSuccessPairsBothResultsOrReportsBoth() = runBlocking {
        val ok = CompletableDeferred<Response<Int, String>>(Response.Success(1))
        val other = CompletableDeferred<Response<String, String>>(Response.Success("a"))
        val failed = CompletableDeferred<Response<String, String>>(Response.Error("down"))

        // Both deferreds are already completed, so each pair resolves at once.
        val both = (ok to other).awaitSuccess()
        val oneFailed = (ok to failed).awaitSuccess()

        // When both succeed, the data is the pair of both values.
        assertEquals(1 to "a", (both as Response.Success).data)
        // On failure the error is the pair of both responses; the second is the failed one and
        // carries its own error.
        assertEquals("down", ((oneFailed as Response.Error).error.second as Response.Error).error)
    }

    @Test
    fun missingResourceDataBecomesTheGivenError() {
        // A success whose data is null becomes an error carrying the given value.
        val result = Resource.Success<String?, String>(null).mapNullToError("missing")
        assertEquals("missing", (result as Resource.Error).error)
    }

    @Test
    fun translationsFillPlaceholdersAndFallBack() {
        val repository = TranslationRepository.getInstance()
        repository.setTranslations(
            listOf(NameValuePair("detail_price", "{0} EUR"), NameValuePair(TrnKey.ERROR_GENERAL.value, "Something went wrong"))
        )

        // The placeholder {0} is replaced by the first argument.
        assertEquals("4,99 EUR", repository.get("detail_price", listOf("4,99")))
        // A key with no translation comes back unchanged.
        assertEquals("no_such_text", repository.get("no_such_text"))
        // An unknown error code falls back to the translation of the given default key.
        assertEquals("Something went wrong", repository.getError("UNKNOWN_CODE", TrnKey.ERROR_GENERAL.value))
        assertTrue(repository.hasTranslation("detail_price"))
    }
}
