/*
 * Suspend block that saves a given recording type like the other device-setting blocks:
 * UserPreferences.recordingEpisode first, then the repository under recording_episodes for
 * deviceId.
 */
package com.brarono.andrometv.view.model.settings

import com.brarono.tv.androidlib.core.settings.UserPreferences
import kotlinx.coroutines.CoroutineScope

internal class SettingsScreenViewModelStoreRecordingTypeClosure(
    private val recordingType: String,
    private val viewModel: SettingsScreenViewModel,
    private val deviceId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        UserPreferences.recordingEpisode = recordingType
        // Runs after the local write, so a failure here leaves the two out of sync.
        viewModel.settingsRepository.setDeviceSetting(
            deviceId,
            "recording_episodes",
            recordingType
        )
    }
}
