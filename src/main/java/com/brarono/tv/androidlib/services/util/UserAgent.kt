/*
 * Builds one User-Agent value and stamps it onto outgoing OkHttp requests. Builder adds a
 * "brarono.tv/<version> " prefix when a version is configured. It then tries, in order, the
 * http.agent system property, the WebView default agent, and a string assembled from Build fields.
 * Interceptor carries the finished value into every request it handles.
 */
package com.brarono.tv.androidlib.services.util

import android.os.Build
import android.webkit.WebSettings

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.util.log.Log

import okhttp3.Response

/**
 * Generates a user agent to identify the app to the server
 *
 */
class UserAgent(
    /**
     * get value
     */
    val value: String)
{
	class Builder
	{
		private val TAG = Builder::class.java.simpleName
		private var appVersion: String? = EnvironmentConfig.applicationVersion

		/**
		 * Builds a user agent of the form
		 * `brarono.tv/<app version> <system, web or device user agent>`
		 *
		 */
		fun build(): UserAgent
		{
			val userAgent = StringBuilder()

			// With a null version no prefix is added, so the value is only the system-provided
			// agent.
			appVersion?.let { version ->
				userAgent.append("brarono.tv/$version ")
			}

			userAgent.append(systemProvidedAgent())

			return UserAgent(userAgent.toString())
		}

		private fun systemProvidedAgent(): String
		{
			try
			{
				val property = System.getProperty("http.agent")

				// A null or empty property counts as missing and falls back to webAgent.
				return if (property.isNullOrEmpty()) webAgent() else property
			}
			catch (e: SecurityException)
			{
				Log.e(TAG, "Failed to get system httpAgent: " + e.message)
				return webAgent()
			}
		}

		private fun webAgent(): String
		{
			// Without an application context the WebView default cannot be read, so Build fields
			// are used.
			val context = ApplicationContextProvider.context ?: return customUserAgent()

			return WebSettings.getDefaultUserAgent(context)
		}

		/** Keeps only tabs and printable ASCII characters, then trims. */
		private fun getValidHeaderFiltered(input: String): String
		{
			// Example: " Pixel é7 " loses the é and the outer spaces, giving "Pixel 7".
			return input.filter { c -> c == '\t' || c in ' '..'~' }.trim()
		}

		private fun customUserAgent(): String
		{
			val buildHardware = getValidHeaderFiltered(Build.HARDWARE)
			val buildRelease = getValidHeaderFiltered(Build.VERSION.RELEASE)
			val buildModel = getValidHeaderFiltered(Build.MODEL)

			return " ($buildHardware; Android $buildRelease; $buildModel)"
		}
	}

	class Interceptor(private val userAgent: UserAgent) : okhttp3.Interceptor
	{
		override fun intercept(chain: okhttp3.Interceptor.Chain): Response
		{
			// header() replaces any User-Agent the request already carries instead of adding a
			// second one.
			return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent.value).build())
		}

	}
}
