/*
 * Identifies a settings category; SettingsCategory maps each one to its texts.
 */
package com.brarono.andrometv.view.model.settings

enum class SettingsCategoryType {
    NPVR,
    REMINDER,
    STB,
    BUILD_INFO,
    AUTOPLAY
}
