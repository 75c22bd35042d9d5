/*
 * Renders DetailInfoSection in the app theme from copies of the VOD and EPG preview data, with
 * selected fields replaced. The tests check the visible texts and that a button click reaches
 * onButtonClicked with the button's type. show fixes the layout to portrait, with no favourite, no
 * reminder and no playback controls, and records each clicked type in clicked.
 */
package com.brarono.andrometv.compose.android.screens.detail

import android.app.Application
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarono.andrometv.compose.android.screens.detail.components.DetailInfoSection
import com.brarono.andrometv.compose.android.showInTheme
import com.brarono.andrometv.view.model.detail.DetailButton
import com.brarono.andrometv.view.model.detail.DetailButtonType
import com.brarono.andrometv.view.model.detail.DetailInfo
import kotlinx.collections.immutable.persistentListOf
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DetailInfoSectionTest {
    /**
     * An empty compose rule owns no activity; showInTheme launches one and sets its content, and
     * the rule then queries that content.
     */
    @get:Rule val rule = createEmptyComposeRule()

    private val clicked = mutableListOf<DetailButtonType>()

    private fun show(detailInfo: DetailInfo) = showInTheme {
        DetailInfoSection(
            detailInfo = detailInfo,
            isLandscape = false,
            isFavorite = false,
            hasReminder = null,
            showPlaybackControls = false,
            playControls = {},
            onButtonClicked = { clicked += it },
            onFavoriteClicked = {},
            onShareClicked = {},
        )
    }

    @Test
    fun vodShowsTitleButtonsAndPrice() {
        // Copying the preview data keeps every field not overridden here, so only the fields set
        // below are under the test's control.
        show(
            detailInfoVodPreviewData.copy(
                title = "Raya",
                buttons = persistentListOf(DetailButton("Rent", DetailButtonType.BUNDLE), DetailButton("Trailer", DetailButtonType.TRAILER)),
                formattedPrices = persistentListOf(AnnotatedString("3,99 €")),
                availableUntilMessage = null,
                subscriptionMessage = "Included in your subscription",
            )
        )
        rule.onNodeWithText("Raya").assertExists()
        rule.onNodeWithText("3,99 €").assertExists()
        rule.onNodeWithText("Included in your subscription").assertExists()
        // Only the trailer button is clicked, so the one-entry expected list also shows that the
        // rent button sent nothing.
        rule.onNodeWithText("Trailer").performClick()
        // waitForIdle lets the click and its callback finish before clicked is read.
        rule.waitForIdle()
        assertEquals(listOf(DetailButtonType.TRAILER), clicked)
    }

    @Test
    fun epgShowsTitleButtonsAndRecordingMessage() {
        show(
            detailInfoEpgPreviewData.copy(
                title = "The News",
                buttons = persistentListOf(DetailButton("Watch", DetailButtonType.WATCH)),
            )
        )
        rule.onNodeWithText("The News").assertExists()
        // The expiration text comes from the preview data itself. The !! calls make the test fail
        // with an exception if that data has no recording message or no expiration.
        rule.onNodeWithText(detailInfoEpgPreviewData.recordingMessage!!.expiration!!).assertExists()
        rule.onNodeWithText("Watch").performClick()
        rule.waitForIdle()
        assertEquals(listOf(DetailButtonType.WATCH), clicked)
    }
}
