/*
 * Renders SettingsScreen with three categories: recordings, holding a list, a switch and an
 * invisible text; an empty reminders category; and a build-info category. The tests check what is
 * listed and what the two callbacks receive. The first callback records dialog requests and the
 * second records setting changes, each paired with the category type the setting came from.
 */
package com.brarono.andrometv.compose.android.screens.settings

import android.app.Application
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarono.andrometv.compose.android.showInTheme
import com.brarono.andrometv.view.model.settings.Setting
import com.brarono.andrometv.view.model.settings.Setting.ListSetting.Companion.ListSettingOption
import com.brarono.andrometv.view.model.settings.SettingsCategory
import com.brarono.andrometv.view.model.settings.SettingsCategoryType
import com.brarono.andrometv.view.model.settings.titleTranslation
import kotlinx.collections.immutable.persistentListOf
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The tall 800 by 1600 dp screen gives the three categories room to be laid out together.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class, qualifiers = "w800dp-h1600dp")
class SettingsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val deleteProtected = Setting.BooleanSetting("Delete protected", "recording_delete_protection", value = false)
    private val episodes = Setting.ListSetting(
        "Episodes", "recording_episodes", "one",
        persistentListOf(ListSettingOption("one", "This episode"), ListSettingOption("all", "All episodes")),
    )
    /**
     * The third setting is marked invisible, so the first test expects its title to be absent.
     */
    private val npvr = SettingsCategory(
        SettingsCategoryType.NPVR,
        persistentListOf(
            episodes,
            deleteProtected,
            Setting.TextSetting("Hidden", value = "x", invisible = true),
        ),
    )
    private val buildInfo = SettingsCategory(
        SettingsCategoryType.BUILD_INFO,
        persistentListOf(Setting.TextSetting("Version name", value = "2.4.0")),
    )
    /**
     * An empty category, whose title the first test expects to be left out.
     */
    private val reminders = SettingsCategory.empty(SettingsCategoryType.REMINDER)

    private val dialogs = mutableListOf<Pair<Setting.DialogSetting, SettingsCategoryType>>()
    private val changes = mutableListOf<Pair<Setting, SettingsCategoryType>>()

    private fun show() = showInTheme {
        SettingsScreen(
            persistentListOf(npvr, reminders, buildInfo),
            { setting, type -> dialogs += setting to type },
            { setting, type -> changes += setting to type },
        )
    }

    @Test
    fun listsTheVisibleSettingsOfTheNonEmptyCategories() {
        show()
        rule.onNodeWithText(npvr.titleTranslation).assertExists()
        rule.onNodeWithText("Episodes").assertExists()
        rule.onNodeWithText("This episode").assertExists()
        rule.onNodeWithText("Delete protected").assertExists()
        rule.onNodeWithText("Version name").assertExists()
        rule.onNodeWithText("2.4.0").assertExists()
        rule.onNodeWithText("Hidden").assertDoesNotExist()
        rule.onNodeWithText(reminders.titleTranslation).assertDoesNotExist()
    }

    @Test
    fun togglingASwitchReportsTheFlippedSettingWithItsCategory() {
        show()
        // onNode needs a single match to click, so this also requires the delete-protection switch
        // to be the only toggleable node on screen.
        rule.onNode(isToggleable()).performClick()
        rule.waitForIdle()
        // The callback gets a copy with value flipped to true, not the original false setting. The
        // two are compared by equality.
        assertEquals(listOf(deleteProtected.copy(value = true) to SettingsCategoryType.NPVR), changes)
    }

    @Test
    fun clickingAListSettingOpensItsDialog() {
        show()
        // Tapping the list setting's title must pass that same setting and its category to the
        // dialog callback.
        rule.onNodeWithText("Episodes").performClick()
        rule.waitForIdle()
        assertEquals(listOf<Pair<Setting.DialogSetting, SettingsCategoryType>>(episodes to SettingsCategoryType.NPVR), dialogs)
    }
}
