/*
 * Checks that Retrofit can build every API interface the app declares, using the app's Moshi
 * converter. A bad annotation, path or unconvertible parameter or return type then fails this test
 * instead of failing at the first real call.
 */
package be.brarono.infrastructure

import be.brarono.apis.AaApi
import be.brarono.apis.ApiApi
import be.brarono.apis.CmsApi
import be.brarono.apis.EpgApi
import be.brarono.apis.HistoryApi
import be.brarono.apis.OAuthApi
import be.brarono.apis.PricingApi
import be.brarono.apis.RecommendationsApi
import be.brarono.apis.RecordingApi
import be.brarono.apis.SearchApi
import be.brarono.apis.ShopApi
import be.brarono.apis.StreamingApi
import be.brarono.apis.VodApi
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class ApiInterfacesTest {

    /** Retrofit accepts every method of every API interface (paths, parameter types, converters). */
    @Test
    fun everyApiMethodIsAValidRetrofitCall() {
        // validateEagerly makes create() parse every method of an interface at once, so an invalid
        // method throws here. The base URL is never contacted because no call is executed.
        val retrofit = Retrofit.Builder()
            .baseUrl("http://backend.test/")
            .addConverterFactory(MoshiConverterFactory.create(MoshiProvider.provide()))
            .validateEagerly(true)
            .build()
        // Creating each interface is the whole check: any exception thrown by create() fails the
        // test.
        listOf(
            AaApi::class.java, ApiApi::class.java, CmsApi::class.java, EpgApi::class.java, HistoryApi::class.java,
            OAuthApi::class.java, PricingApi::class.java, RecommendationsApi::class.java, RecordingApi::class.java,
            SearchApi::class.java, ShopApi::class.java, StreamingApi::class.java, VodApi::class.java
        ).forEach { retrofit.create(it) }
    }
}
