/*
 * Passed as showSettingsDialog by SettingsList3Lambda; one shared instance serves every
 * composition.
 */
package com.brarono.andrometv.compose.android.components.settings

import com.brarono.andrometv.view.model.settings.Setting

// No-op handler.
internal object SettingsList3DialogSettingCallback: (Setting.DialogSetting) -> Unit {
    override fun invoke(it: Setting.DialogSetting) {}
}
