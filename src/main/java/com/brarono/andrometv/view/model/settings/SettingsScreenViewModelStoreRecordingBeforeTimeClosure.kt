/*
 * Suspend block that saves a given before-time string unchanged, first to UserPreferences and then
 * to the repository as a device setting for deviceId.
 */
package com.brarono.andrometv.view.model.settings

import com.brarono.tv.androidlib.core.settings.UserPreferences
import kotlinx.coroutines.CoroutineScope

internal class SettingsScreenViewModelStoreRecordingBeforeTimeClosure(
    private val beforeTime: String,
    private val viewModel: SettingsScreenViewModel,
    private val deviceId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // No null check here, because the caller passes the string directly.
        UserPreferences.recordingBeforeTime = beforeTime
        viewModel.settingsRepository.setDeviceSetting(
            deviceId,
            "recording_before_time",
            beforeTime
        )
    }
}
