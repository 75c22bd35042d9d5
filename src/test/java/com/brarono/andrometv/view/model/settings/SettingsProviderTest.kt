/*
 * Checks that SettingsProvider.getNpvrSettings builds the NPVR category from the values stored in
 * UserPreferences. It checks the keys of its four settings in order, the selected episode option
 * with its three choices, and the value of the delete-protection switch.
 */
package com.brarono.andrometv.view.model.settings

import com.brarono.tv.androidlib.core.settings.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsProviderTest {

    @Test
    fun npvrSettingsShowTheStoredRecordingPreferences() {
        // Written before the call, so the built settings must show these stored values.
        UserPreferences.recordingEpisode = "this_season"
        UserPreferences.recordingDeleteProtected = true

        val category = SettingsProvider.getNpvrSettings()
        val settings = category.settings

        assertEquals(SettingsCategoryType.NPVR, category.type)
        assertEquals(
            listOf("recording_episodes", "recording_before_time", "recording_after_time", "recording_delete_protection"),
            settings.map { it.key }
        )
        // The selected list option's key is the stored preference string.
        assertEquals("this_season", settings.getSelectedListOption("recording_episodes")?.key)
        assertEquals(listOf("this_episode", "this_season", "this_series"),
            settings.findSetting<Setting.ListSetting>("recording_episodes")!!.options.map { it.key })
        assertEquals(true, settings.findSetting<Setting.BooleanSetting>("recording_delete_protection")?.value)
    }
}
