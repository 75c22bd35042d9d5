/*
 * Suspend block that stores a given after-time string, as is, in UserPreferences and then as a
 * device setting for deviceId.
 */
package com.brarono.andrometv.view.model.settings

import com.brarono.tv.androidlib.core.settings.UserPreferences
import kotlinx.coroutines.CoroutineScope

internal class SettingsScreenViewModelStoreRecordingAfterTimeClosure(
    private val afterTime: String,
    private val viewModel: SettingsScreenViewModel,
    private val deviceId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Set before the repository call, so it stays changed if that call throws.
        UserPreferences.recordingAfterTime = afterTime
        viewModel.settingsRepository.setDeviceSetting(
            deviceId,
            "recording_after_time",
            afterTime
        )
    }
}
