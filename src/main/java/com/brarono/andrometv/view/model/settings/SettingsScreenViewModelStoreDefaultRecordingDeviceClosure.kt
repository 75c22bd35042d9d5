/*
 * Suspend block that takes the recording device id from a Setting, stores it as
 * UserPreferences.selectedStb, then saves it to the repository as the customer's default recording
 * device.
 */
package com.brarono.andrometv.view.model.settings

import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.util.assertNotNull
import kotlinx.coroutines.CoroutineScope

internal class SettingsScreenViewModelStoreDefaultRecordingDeviceClosure(
    private val setting: Setting,
    private val viewModel: SettingsScreenViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null id ends the block with nothing written.
        val recDeviceId = assertNotNull(with(SettingsScreenViewModel) { setting.getRecordingDeviceId() }) ?: return
        UserPreferences.selectedStb = recDeviceId
        viewModel.settingsRepository.setCustomerSetting(
            "default_recording_device",
            recDeviceId
        )
    }
}
