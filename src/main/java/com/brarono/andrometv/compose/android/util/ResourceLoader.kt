/*
 * Renders a Resource according to its state. Loading shows the loading screen, and Error passes
 * the ErrorResponse to the error screen. Success hands the data to the caller's success
 * composable, so that content only ever receives loaded data.
 */
package com.brarono.andrometv.compose.android.util

import androidx.compose.runtime.Composable
import com.brarono.andrometv.compose.android.screens.general.ErrorScreen
import com.brarono.andrometv.compose.android.screens.general.LoadingScreen
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Resource

@Composable
fun <R> ResourceLoader(resource: Resource<R, ErrorResponse>, success: @Composable (R) -> Unit) {
    when (resource) {
        is Resource.Loading -> {
            LoadingScreen()
        }
        is Resource.Error -> {
            ErrorScreen(resource.error)
        }
        is Resource.Success -> {
            success(resource.data)
        }
    }
}
