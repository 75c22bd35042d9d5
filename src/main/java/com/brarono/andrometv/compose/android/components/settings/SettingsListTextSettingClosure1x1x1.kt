/*
 * Acts as a no-argument click callback that passes its held TextSetting to showSettingDialog,
 * which accepts it as a Setting.DialogSetting.
 */
package com.brarono.andrometv.compose.android.components.settings

import com.brarono.andrometv.view.model.settings.Setting

internal class SettingsListTextSettingClosure1x1x1(
    private val showSettingDialog: (Setting.DialogSetting) -> Unit,
    private val setting: Setting.TextSetting
) : () -> Unit {
    override fun invoke() {
        showSettingDialog(setting)
    }
}
