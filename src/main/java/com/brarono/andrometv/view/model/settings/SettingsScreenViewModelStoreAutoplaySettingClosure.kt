/*
 * Suspend block that reads the autoplay flag from a Setting, caches it in UserPreferences, then
 * sends it to the repository as a customer setting.
 */
package com.brarono.andrometv.view.model.settings

import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.util.assertNotNull
import kotlinx.coroutines.CoroutineScope

internal class SettingsScreenViewModelStoreAutoplaySettingClosure(
    private val setting: Setting,
    private val viewModel: SettingsScreenViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null result from assertNotNull ends the block before either store is touched.
        val asBoolean = assertNotNull(with(SettingsScreenViewModel) { setting.getAutoplayEnabled() }) ?: return
        UserPreferences.autoplayEnabled = asBoolean
        viewModel.settingsRepository.setCustomerSetting(
            "autoplay_enabled",
            asBoolean.toString()
        )
    }
}
