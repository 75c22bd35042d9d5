/*
 * Hosts a recordings page fragment for the page type and folder passed in the launching Intent,
 * and offers a menu action that removes everything in that folder. createIntent stores both values
 * as extras, and onCreate reads them back into pageType and folder, which later drive the
 * fragment, the menu, the dialog text and the delete request. The delete menu item opens a
 * confirmation dialog through dialogHost. On confirm, a lifecycleScope coroutine either removes
 * the series subscription on the planned page or deletes the folder's recordings on any other
 * page, then finishes the activity on the main thread.
 */
package brarono.be.nebula.ui.recordings

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import brarono.be.nebula.R
import brarono.be.nebula.databinding.ActivityMystuffBinding
import brarono.be.nebula.ui.BraronoTvFilterActivity
import brarono.be.nebula.ui.dialog.DialogHost
import brarono.be.nebula.ui.dialog.DialogHostHolder
import be.brarono.models.SubscriptionType
import com.brarono.andrometv.view.page.page.recordings.RecordingsPageFragment
import com.brarono.tv.androidlib.core.log.modules.LogRecording
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingsFolder
import com.brarono.tv.androidlib.repository.recording.RecordingRepository
import com.brarono.tv.util.assertNotNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Activity for showing recordings or subscription overview (series folder)
 * Uses RecordingsPageFragment
 */

class RecordingsActivity : BraronoTvFilterActivity(), DialogHostHolder {

    /**
     * Created lazily on first use, which is setContentView in onCreate; dialogHost shares this
     * binding, so dialogs draw into this layout's compose view.
     */
    private val binding by lazy { ActivityMystuffBinding.inflate(layoutInflater) }
    override val dialogHost: DialogHost by lazy { DialogHost(binding.dialogComposeView) }
    /**
     * Both stay null until onCreate reads the extras, and stay null if an extra is missing or has
     * the wrong type.
     */
    private var pageType: PageType? = null
    private var folder: RecordingsFolder? = null
    private val recordingRepository = RecordingRepository.getInstance()

    companion object {

        /**
         * Creates an Intent for the recordings activity with the given page type and folder.
         */
        fun createIntent(
            context: Context,
            pageType: PageType?,
            folder: RecordingsFolder?
        ): Intent {
            val intent = Intent(context, RecordingsActivity::class.java)
            // These keys must match the ones read back with getSerializableExtra in onCreate.
            intent.putExtra("pageType", pageType)
            intent.putExtra("folder", folder)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Pairs with the slide-out set in onPause.
        overridePendingTransition(R.anim.slidein, R.anim.none)
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // get page type and folder from intent
        pageType = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            // The typed overload is used only above API 33; API 33 and below take the cast path,
            // where a mismatched type gives null instead of throwing.
            intent.getSerializableExtra("pageType", PageType::class.java)
        } else {
            intent.getSerializableExtra("pageType") as? PageType
        }
        folder =
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("folder", RecordingsFolder::class.java)
            } else {
                intent.getSerializableExtra("folder") as? RecordingsFolder
            }

        val actionBar = supportActionBar
        actionBar?.setBackgroundDrawable(
            ColorDrawable(
                resources.getColor(
                    R.color.black
                )
            )
        )
        // Show the Up button in the action bar. Needed to see and use back button
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // The title is null when no folder was passed.
        actionBar?.title = folder?.title
        // On recreation the fragment manager restores the existing fragment, so adding again would
        // stack a duplicate.
        if (savedInstanceState == null) loadFragment()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The search page gets no menu, so "delete all" is never offered there.
        if (pageType !== PageType.SEARCH_PAGE) {
            menuInflater.inflate(R.menu.menu_recording, menu)
        }
        // Returning true shows the menu, even when nothing was inflated.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // handle item selection
        return when (item.itemId) {
            R.id.delete_all_recordings -> {
                this.showDeleteAllRecordingsDialog()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun loadFragment() {
        val newFragment: Fragment = RecordingsPageFragment.newInstance(
            pageType,
            folder
        )

        // Add and commit the fragment transaction
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.fadein,
            R.anim.fadeout
        )

        // Tagged "fragment" in the layout's fragment_container; the fade animations set above
        // apply to this add.
        transaction.add(R.id.fragment_container, newFragment, "fragment")
        transaction.commit()
    }

    override fun onPause() {
        super.onPause()
        // Slide-out exit animation; it runs on every pause, not only when finishing.
        overridePendingTransition(R.anim.none, R.anim.slideout)
    }

    private fun showDeleteAllRecordingsDialog() {
        this.dialogHost.showAlertDialog(
            message = if (pageType === PageType.RECORDINGS_PLANNED_PAGE) {
                Translation.recordingsCancelAllConfirm
            } else {
                Translation.recordingsDeleteAllConfirm
            },
            onConfirm = {
                if (pageType === PageType.RECORDINGS_PLANNED_PAGE) {
                    this.launchDeleteAllSubscriptionsRequest()
                } else {
                    this.launchDeleteAllRecordingsRequest()
                }
            },
            cancelButtonText = Translation.popupBtnCancel
        )
    }

    private fun launchDeleteAllSubscriptionsRequest() = lifecycleScope.launch {
        // Each null guard ends the coroutine with no request sent, and the activity stays open.
        val folder = assertNotNull(this@RecordingsActivity.folder) ?: return@launch
        val deviceId = assertNotNull(folder.device) ?: return@launch

        val channel = assertNotNull(folder.channel) ?: return@launch
        val series = assertNotNull(folder.series) ?: return@launch

        // The result is not inspected, so the activity closes whether the call succeeds or not.
        this@RecordingsActivity.recordingRepository.deleteSubscription(
            deviceId = deviceId,
            subscriptionType = SubscriptionType.SERIES,
            assetId = series,
            channelId = channel,
            logTitle = folder.title.orEmpty(),
        )

        // finish is switched onto the main thread once the repository call returns.
        withContext(Dispatchers.Main) {
            this@RecordingsActivity.finish()
        }
    }

    private fun launchDeleteAllRecordingsRequest() = lifecycleScope.launch {
        val folder = assertNotNull(this@RecordingsActivity.folder) ?: return@launch
        val deviceId = assertNotNull(folder.device) ?: return@launch

        // Recordings are selected by the folder's series and channel; with no channel, the channel
        // list is empty. The two empty lists fill the other selection arguments.
        val serieses = listOf(folder.series)
        val channels = listOfNotNull(folder.channel)

        val response = this@RecordingsActivity.recordingRepository.deleteRecordings(
            deviceId,
            emptyList(),
            emptyList(),
            serieses,
            channels,
        )

        // Logged every time, and the error field carries the response's error if there is one.
        LogRecording.deleteAllRecordings(
            series = folder.series,
            name = folder.title,
            channelId = folder.channel,
            device = folder.device,
            error = response.getErrorOrNull(),
        )

        // Closes the screen after logging, regardless of the response.
        withContext(Dispatchers.Main) {
            this@RecordingsActivity.finish()
        }
    }
}
