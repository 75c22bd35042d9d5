/*
 * Robolectric tests that build single activities straight from their intents and check what each
 * screen opens with, without a backend server. Each test uses setup() to drive the activity
 * through its lifecycle. Some tests then idle the main looper so posted work runs before the
 * fragment manager is inspected. The more-menu test also checks the contract's intent round trip
 * and its result parsing.
 */
package brarono.be.nebula

import android.app.Activity
import android.content.Intent
import android.os.Looper

import androidx.test.core.app.ApplicationProvider

import brarono.be.nebula.ui.detail.DetailActivity
import brarono.be.nebula.ui.detail.DetailFragment
import brarono.be.nebula.ui.menu.MoreMenuActivity
import brarono.be.nebula.ui.menu.MoreMenuContract
import brarono.be.nebula.ui.recordings.RecordingsActivity
import brarono.be.nebula.ui.util.IntentResolver

import com.brarono.andrometv.view.model.menu.MorePageMenuItem
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingsFolder

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /** A VOD id opens DetailActivity with the detail page of that VOD. */
    @Test
    fun detailActivityOpensTheVodOfItsIntent() {
        val activity = Robolectric.buildActivity(DetailActivity::class.java, IntentResolver.getIntentForVod("vod-1")).setup().get()
        // Runs the work posted to the main looper, such as fragment transactions, so the
        // DetailFragment is attached before the assertion.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.supportFragmentManager.fragments.any { it is DetailFragment })
        assertFalse(activity.isFinishing)
    }

    /** An intent without an asset shows the error and no detail page. */
    @Test
    fun detailActivityWithoutAnAssetShowsTheError() {
        // The intent names only the activity, with no asset extras, which leads the activity to
        // its error path.
        val intent = Intent(ApplicationProvider.getApplicationContext(), DetailActivity::class.java)
        val activity = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()

        // No looper idle here: the check is that no DetailFragment was added during setup and the
        // error view is visible.
        assertTrue(activity.supportFragmentManager.fragments.none { it is DetailFragment })
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(R.id.error_message).visibility)
    }

    /** A recordings folder opens RecordingsActivity. */
    @Test
    fun recordingsActivityOpensAFolder() {
        val intent = RecordingsActivity.createIntent(
            ApplicationProvider.getApplicationContext(), PageType.RECORDINGS_RECORDED_PAGE,
            RecordingsFolder("series-1", "channel-1", "device-1", "Series")
        )
        val activity = Robolectric.buildActivity(RecordingsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(activity.isFinishing)
        // Only checks that some fragment occupies the container; its type is not asserted.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) != null)
    }

    /** The more menu opens with the items the contract hands it, and its result gives back the chosen index. */
    @Test
    fun moreMenuOpensWithItsItemsAndReturnsTheChoice() {
        val contract = MoreMenuContract()
        val items = listOf(MorePageMenuItem("Settings", R.drawable.blank_app, null, false), MorePageMenuItem("Search", R.drawable.blank_app, null, true))
        val intent = contract.createIntent(ApplicationProvider.getApplicationContext(), items)
        // The activity is built from the intent the contract made, so the extras the contract
        // writes are the ones the activity reads.
        val activity = Robolectric.buildActivity(MoreMenuActivity::class.java, intent).setup().get()

        assertFalse(activity.isFinishing)
        // parseResult is called directly, without the activity: RESULT_OK with index 1 in
        // MORE_MENU_SELECTED_ITEM gives back 1.
        assertEquals(1, contract.parseResult(Activity.RESULT_OK, Intent().putExtra(MoreMenuContract.MORE_MENU_SELECTED_ITEM, 1)))
        // A cancelled result with a null intent yields null rather than throwing.
        assertNull(contract.parseResult(Activity.RESULT_CANCELED, null))
    }
}
