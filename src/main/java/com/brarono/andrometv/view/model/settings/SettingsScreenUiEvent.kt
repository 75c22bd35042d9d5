/*
 * Carries one-off settings-screen events, currently a network error with its response.
 */
package com.brarono.andrometv.view.model.settings

import com.brarono.tv.androidlib.core.util.ErrorResponse

internal sealed interface SettingsScreenUiEvent {
    data class NetworkError(val error: ErrorResponse) : SettingsScreenUiEvent
}
