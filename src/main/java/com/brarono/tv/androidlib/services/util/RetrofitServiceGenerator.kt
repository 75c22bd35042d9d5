/*
 * Builds one Retrofit instance over an OkHttp client with a disk cache in the app cache directory,
 * starting from the saved base URL or the network manager's initial one. changeApiBaseUrl swaps
 * that URL at runtime by cancelling work, clearing the cache, rebuilding the clients and resetting
 * ServiceSupplier. createService hands out Retrofit proxies from the current instance, while
 * createServiceFactory builds a ServiceFactory that shares the same base URL and cache but adds
 * auth, user-agent and optional client-credential interceptors.
 */
package com.brarono.tv.androidlib.services.util

import be.brarono.infrastructure.MoshiProvider
import be.brarono.infrastructure.ServiceFactory
import be.brarono.infrastructure.interceptor.AuthClientInterceptor
import be.brarono.infrastructure.interceptor.AuthInterceptor
import be.brarono.infrastructure.provider.AuthClientProvider
import be.brarono.infrastructure.provider.AuthTokenProvider
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkUtil
import com.brarono.tv.androidlib.core.settings.UrlPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.CacheSizeCalculator
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitServiceGenerator {

    /**
     * Always stored with a trailing slash through adjustUrlIfNeeded, because Retrofit rejects a
     * base URL whose path lacks one.
     */
    var apiBaseUrl: String
    private val cache: Cache
    private val logging: HttpLoggingInterceptor
    /**
     * Shared by every createBuilder call, so interceptors added or removed here carry into each
     * client built afterwards.
     */
    private val httpClient: OkHttpClient.Builder
    private var builder: Retrofit.Builder
    private var builderWithoutLogging: Retrofit.Builder
    private var retrofit: Retrofit

    init {
        // A saved preference wins over the initial URL.
        apiBaseUrl = UrlPreferences.baseUrl ?: NetworkManager.initialUrl.toString()
        apiBaseUrl = adjustUrlIfNeeded(apiBaseUrl)
        // The application context must be set before this object is first touched, or the !!
        // throws during initialisation.
        val cacheDir = ApplicationContextProvider.context!!.cacheDir
        val cacheSize = getCacheSize()
        cache = Cache(cacheDir, cacheSize)

        logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)

        val httpClientBuilder = OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
        // As a network interceptor, the user agent is applied only to calls that reach the
        // network, not to responses served from the cache.
        httpClient = httpClientBuilder.addNetworkInterceptor(UserAgent.Interceptor(UserAgent.Builder().build()))

        builder = createBuilderWithDebugLogging()
        builderWithoutLogging = createBuilder(false)

        // createService uses this instance, so it must be rebuilt whenever the base URL changes.
        retrofit = builder.build()
    }

    private fun getCacheSize(): Long {
        val cacheSizeCalculator = CacheSizeCalculator()
        val cacheDirectory = ApplicationContextProvider.context!!.cacheDir
        return cacheSizeCalculator.getDiskCacheSize(cacheDirectory)
    }

    private fun createBuilder(enableLogging: Boolean): Retrofit.Builder {
        val builder = Retrofit.Builder()
                .addConverterFactory(MoshiConverterFactory.create(MoshiProvider.provide()))
        // The shared client builder keeps the logging interceptor only while logging is requested
        if (enableLogging && !httpClient.interceptors().contains(logging)) {
            httpClient.addInterceptor(logging)
        } else if (!enableLogging && httpClient.interceptors().contains(logging)) {
            httpClient.interceptors().remove(logging)
        }
        // Each call builds a fresh OkHttpClient from the shared builder's current state.
        builder.client(httpClient.build())
        return builder.baseUrl(apiBaseUrl)
    }

    private fun createBuilderWithDebugLogging(): Retrofit.Builder {
        return createBuilder(false)
    }

    fun changeApiBaseUrl(baseUrl: String?) {
        var url = baseUrl
        // A null URL changes nothing.
        url ?: return

        url = adjustUrlIfNeeded(url)
        // Comparison happens after normalising, so "x" and "x/" count as the same URL and trigger
        // no rebuild.
        if (url == apiBaseUrl) {
            return
        }

        apiBaseUrl = url
        // Outstanding requests are cancelled before the cache is emptied and the clients are
        // rebuilt for the new URL.
        NetworkManager.cancelAll()

        clearCache()

        builder = createBuilderWithDebugLogging()
        builderWithoutLogging = createBuilder(false)
        retrofit = builder.build()

        // Runs last, once retrofit already points at the new base URL.
        ServiceSupplier.reset()
    }

    fun clearCache() {
        // flush writes out pending entries, then evictAll deletes every stored response.
        cache.flush()
        cache.evictAll()
    }

    /**
     * Proxies stay bound to the retrofit instance they came from, so services created before a
     * base URL change keep using the old one.
     */
    fun <S> createService(serviceClass: Class<S>): S {
        return retrofit.create(serviceClass)
    }

    fun createServiceFactory(withLogging: Boolean): ServiceFactory {
        // The token is fetched through the provider instead of being captured here; interceptor
        // order is auth, user agent, then client credentials when configured.
        val currentInterceptors = arrayListOf(
                AuthInterceptor(object : AuthTokenProvider {
                    override fun provide() = NetworkUtil.getAuthorization()
                }),
                UserAgent.Interceptor(UserAgent.Builder().build())
        )
        addAuthClientInterceptor(currentInterceptors)
        addLoggingInterceptor(currentInterceptors, withLogging)

        // The base URL string is taken as it is now, so later changes do not reach a factory that
        // already exists.
        val config = ServiceFactory.Config(apiBaseUrl, cache, currentInterceptors)
        return ServiceFactory(config)
    }

    private fun addAuthClientInterceptor(interceptors: ArrayList<Interceptor>) {
        // Without OAuth info, no client-credential interceptor is added.
        val oAuthInfo = EnvironmentConfig.oAuthInfo ?: return

        interceptors.add(AuthClientInterceptor(
                object : AuthClientProvider {
                    // Reads from the oAuthInfo captured above, not from EnvironmentConfig on each
                    // access.
                    override val clientId: String
                        get() = oAuthInfo.clientId

                    override val clientSecret: String
                        get() = oAuthInfo.clientSecret
                }
        ))
    }

    // No logging interceptor is added to service factories
    private fun addLoggingInterceptor(interceptors: MutableList<Interceptor>, enableLogging: Boolean) {
    }

    /**
     * For example, "abc" becomes "abc/", while "abc/" is returned unchanged.
     */
    private fun adjustUrlIfNeeded(url: String): String {
            return if (url.endsWith('/')) url else "$url/"
    }
}
