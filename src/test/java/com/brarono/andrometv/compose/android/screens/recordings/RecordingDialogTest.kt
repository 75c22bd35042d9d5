/*
 * Renders RecordingDialog with a list setting and a switch, then checks the visible options and
 * buttons. Every callback logs into events in call order. Tapping the list's current option and
 * then Cancel must log the list setting itself, followed by "cancel".
 */
package com.brarono.andrometv.compose.android.screens.recordings

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarono.andrometv.compose.android.showInTheme
import com.brarono.andrometv.view.model.settings.Setting
import com.brarono.andrometv.view.model.settings.Setting.ListSetting.Companion.ListSettingOption
import kotlinx.collections.immutable.persistentListOf
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class RecordingDialogTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * A list setting whose current value is season, so the option text it shows is This season.
     */
    private val type = Setting.ListSetting(
        "Record", "recording_episodes", "season",
        persistentListOf(ListSettingOption("episode", "This episode"), ListSettingOption("season", "This season")),
    )
    /**
     * Holds callback arguments and marker strings in one list, so a single assertion checks the
     * order across different callbacks.
     */
    private val events = mutableListOf<Any>()

    private fun show() = showInTheme {
        RecordingDialog(
            settings = persistentListOf(type, Setting.BooleanSetting("Delete protected", "recording_delete_protection", true)),
            confirmButtonText = "Record",
            cancelButtonText = "Cancel",
            showSettingsDialog = { events += it },
            onSettingChanged = { events += it },
            onConfirm = { events += "confirm" },
            onCancel = { events += "cancel" },
        )
    }

    @Test
    fun offersItsOptionsAndButtons() {
        show()
        rule.onNodeWithText("This season").assertExists()
        rule.onNodeWithText("Delete protected").assertExists()
        rule.onNodeWithText("Cancel").assertExists()
        rule.onNodeWithText("This season").performClick()
        rule.onNodeWithText("Cancel").performClick()
        rule.waitForIdle()
        // The exact list shows that the tap logged the setting once and that confirm was never
        // called.
        assertEquals(listOf<Any>(type, "cancel"), events)
    }
}
