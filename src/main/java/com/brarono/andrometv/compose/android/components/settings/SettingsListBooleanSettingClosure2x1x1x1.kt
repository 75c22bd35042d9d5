/*
 * Acts as the toggle callback for one boolean setting. Each call copies the held setting with the
 * new value and passes that copy to onSettingChanged, leaving the original unchanged.
 */
package com.brarono.andrometv.compose.android.components.settings

import com.brarono.andrometv.view.model.settings.Setting

internal class SettingsListBooleanSettingClosure2x1x1x1(
    private val onSettingChanged: (Setting.BooleanSetting) -> Unit,
    private val setting: Setting.BooleanSetting
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        onSettingChanged(setting.copy(value = selected))
    }
}
