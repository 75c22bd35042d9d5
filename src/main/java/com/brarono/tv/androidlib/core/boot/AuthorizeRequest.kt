/*
 * Builds an OAuth authorization URL from the configured base URL and opens it in a Custom Tab,
 * returning the outcome as a Response instead of throwing. Each failure becomes an error enum
 * value that maps to a translation key for display.
 */
package com.brarono.tv.androidlib.core.boot

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.brarono.tv.androidlib.core.settings.UrlPreferences
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.util.Response

object AuthorizeRequest {
    fun launchOauthUrl(
        context: Context,
        clientId: String,
        redirectUri: String,
        state: String,
    ): Response<Unit, AuthorizeRequestError> {
        // Uri.Builder URL-encodes each parameter; response_type=code asks the server to send an
        // authorization code to redirectUri, along with the same state.
        val url = Uri.parse("${UrlPreferences.baseUrl}/oauth/v1/auth/authorize").buildUpon()
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("redirect_uri", redirectUri)
            .appendQueryParameter("state", state)
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("access_type", "offline")
            .build()
            .toString()

        val customTabsIntent = CustomTabsIntent.Builder().build()
        // NO_HISTORY keeps the browser activity off the back stack once the user leaves it.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)

        return try {
            // launchUrl throws ActivityNotFoundException when no installed app can open the URL.
            // It is caught before the general Exception, so it becomes NO_BROWSER.
            customTabsIntent.launchUrl(context, Uri.parse(url))
            Response.Success(Unit)
        } catch (e: ActivityNotFoundException) {
            Response.Error(AuthorizeRequestError.NO_BROWSER)
        } catch (e: Exception) {
            Response.Error(AuthorizeRequestError.BROWSER_EXCEPTION)
        }
    }

    enum class AuthorizeRequestError {
        NO_BROWSER,
        BROWSER_EXCEPTION,
        ;

        /**
         * Because the when is exhaustive, a new error value won't compile until it is given a key.
         */
        val translationKey: TrnKey
            get() =
                when (this) {
                    NO_BROWSER -> TrnKey.ERROR_NO_BROWSER
                    BROWSER_EXCEPTION -> TrnKey.ERROR_BROWSER_EXCEPTION
                }
    }
}
