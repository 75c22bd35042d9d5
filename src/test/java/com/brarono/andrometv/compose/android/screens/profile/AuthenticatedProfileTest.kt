/*
 * Renders AuthenticatedProfile with three profiles and p1 as the current one. The tests check
 * which names, settings and buttons appear under different switching and limit settings, and that
 * tapping an avatar reports its id. Translations are set before each test and reset after, because
 * TranslationRepository is reached through a shared getInstance and the avatar descriptions are
 * built from it.
 */
package com.brarono.andrometv.compose.android.screens.profile

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import be.brarono.models.NameValuePair
import com.brarono.andrometv.compose.android.showInTheme
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.repository.translation.TranslationRepository
import com.brarono.andrometv.view.model.profile.AvatarModel
import com.brarono.andrometv.view.model.settings.Setting
import kotlinx.collections.immutable.persistentListOf
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AuthenticatedProfileTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val selected = mutableListOf<String>()

    /**
     * Maps the profile-icon description key to a template with {0}. The selection test finds the
     * second avatar by this text with the profile's name in place of {0}.
     */
    @Before
    fun translations() = TranslationRepository.getInstance()
        .setTranslations(listOf(NameValuePair(TrnKey.CD_PROFILE_ICON.value, "Profile {0}")))

    /**
     * Runs after each test, so the template set in translations is replaced with null before the
     * next test.
     */
    @After
    fun clearTranslations() = TranslationRepository.getInstance().setTranslations(null)

    /**
     * maxAllowedProfiles defaults to 5, above the three profiles given, so only the limit test
     * trims the list.
     */
    private fun show(allowProfileSwitching: Boolean, maxAllowedProfiles: Int = 5) = showInTheme {
        AuthenticatedProfile(
            allowProfileSwitching = allowProfileSwitching,
            profiles = persistentListOf(
                AvatarModel("p1", "Anna", "https://img.example/anna.png"),
                AvatarModel("p2", "Bram", "https://img.example/bram.png"),
                AvatarModel("p3", "Chris", "https://img.example/chris.png"),
            ),
            maxAllowedProfiles = maxAllowedProfiles,
            currentProfileId = "p1",
            isInEditMode = false,
            editButtonText = "Manage profiles",
            logoutButtonText = "Log out",
            profileSettings = persistentListOf(Setting.TextSetting("Username", value = "anna@example.org")),
            onProfileSelected = { selected += it },
            onClickEdit = {},
            onClickLogout = {},
            onClickCreateProfile = {},
        )
    }

    @Test
    fun listsTheProfilesAndSelectsOne() {
        show(allowProfileSwitching = true)
        // useUnmergedTree searches nodes before semantics merging, so text inside a merged
        // clickable avatar can still match on its own.
        rule.onNodeWithText("Anna", useUnmergedTree = true).assertExists()
        rule.onNodeWithText("Chris", useUnmergedTree = true).assertExists()
        rule.onNodeWithText("anna@example.org").assertExists()
        // Clicking the second avatar must report only its id, p2.
        rule.onNodeWithContentDescription("Profile Bram").performClick()
        rule.waitForIdle()
        assertEquals(listOf("p2"), selected)
    }

    @Test
    fun showsNoMoreProfilesThanAllowed() {
        show(allowProfileSwitching = true, maxAllowedProfiles = 2)
        // With a limit of 2, the first two profiles show and the third is left out.
        rule.onNodeWithText("Bram", useUnmergedTree = true).assertExists()
        rule.onNodeWithText("Chris", useUnmergedTree = true).assertDoesNotExist()
    }

    @Test
    fun hidesTheProfilesWhenSwitchingIsNotAllowed() {
        show(allowProfileSwitching = false)
        // With switching off, no avatar names appear, while the logout button still does.
        rule.onNodeWithText("Anna", useUnmergedTree = true).assertDoesNotExist()
        rule.onNodeWithText("Log out").assertExists()
    }
}
