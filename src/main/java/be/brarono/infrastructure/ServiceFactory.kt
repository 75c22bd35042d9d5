/*
 * Creates Retrofit service implementations against a base URL that can change at runtime. create
 * uses a Retrofit instance built on first use from the shared Moshi, an OkHttp client and
 * config.apiBaseUrl. set stores a new URL and resets the manager, so the next create builds a
 * fresh Retrofit that uses it.
 */
package be.brarono.infrastructure

import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

private const val httpTimeoutInSeconds = 30L

class ServiceFactory(private val config: Config) {
    private val resettableManager = createResettableManager()

    /**
     * This builder is not reset: each Retrofit rebuild calls build() on the same builder, so the
     * cache, timeouts and interceptors stay fixed.
     */
    private val httpClientBuilder by lazy { createHttpClientBuilder() }

    private val retrofit by resettableLazy(resettableManager) { createBuilder().build() }

    fun set(baseUrl: String) {
        config.apiBaseUrl = baseUrl
        resettableManager.reset()
    }
    fun <S> create(serviceClass: Class<S>): S = retrofit.create(serviceClass)

    private fun createBuilder(): Retrofit.Builder = Retrofit.Builder()
        .addConverterFactory(MoshiConverterFactory.create(MoshiProvider.provide()))
        .client(httpClientBuilder.build())
        .baseUrl(config.apiBaseUrl)

    private fun createHttpClientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()
        .cache(config.cache)
        .connectTimeout(httpTimeoutInSeconds, TimeUnit.SECONDS)
        .writeTimeout(httpTimeoutInSeconds, TimeUnit.SECONDS)
        .readTimeout(httpTimeoutInSeconds, TimeUnit.SECONDS)
        .apply { config.interceptors.forEach(this::addInterceptor) }

    data class Config(var apiBaseUrl: String, val cache: Cache?, val interceptors: List<Interceptor> = emptyList())
}
