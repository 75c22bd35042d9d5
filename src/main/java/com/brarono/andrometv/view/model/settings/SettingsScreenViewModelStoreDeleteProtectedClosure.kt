/*
 * Suspend block that reads the delete-protection value from a Setting, caches it in
 * UserPreferences and saves it for deviceId as a device setting.
 */
package com.brarono.andrometv.view.model.settings

import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.util.assertNotNull
import kotlinx.coroutines.CoroutineScope

internal class SettingsScreenViewModelStoreDeleteProtectedClosure(
    private val setting: Setting,
    private val viewModel: SettingsScreenViewModel,
    private val deviceId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null value ends the block with both stores unchanged.
        val deleteProtected = assertNotNull(with(SettingsScreenViewModel) { setting.getDeleteProtected() }) ?: return
        UserPreferences.recordingDeleteProtected = deleteProtected
        // The repository receives the asBackendString form of the value, not the raw value.
        viewModel.settingsRepository.setDeviceSetting(
            deviceId,
            "recording_delete_protection",
            with(SettingsScreenViewModel) { deleteProtected.asBackendString() }
        )
    }
}
