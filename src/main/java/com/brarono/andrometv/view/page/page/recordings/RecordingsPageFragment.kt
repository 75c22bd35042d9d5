/*
 * Shows a recordings page whose page type and optional folder come from the fragment arguments. At
 * creation it picks a recording STB, seeds the adult and STB filters, and builds a view model
 * scoped to this fragment. Between onStart and onDestroyView it listens on EventBus. Delete-all
 * events send a series delete through RecordingRepository and then refresh the page, while change
 * events just refresh. Focus survives reloads: onPause saves the focused row, and each refresh,
 * row update or restart installs a global layout listener that restores the selection. The
 * shouldRefresh flag set when the view is destroyed makes the next onStart reload the data.
 */
package com.brarono.andrometv.view.page.page.recordings

import android.os.Bundle
import android.view.View
import androidx.core.view.children
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import be.brarono.models.SubscriptionType
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.AdultFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.StbFilter
import com.brarono.andrometv.view.common.menu.MenuViewCallback
import com.brarono.andrometv.view.page.page.PageFragment
import com.brarono.andrometv.view.page.rows.grid.CmsGridRowView
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.log.modules.LogRecording
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingsFolder
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.event.recordings.DeleteAllRecordings
import com.brarono.tv.androidlib.event.recordings.RecordingsChanged
import com.brarono.tv.androidlib.repository.recording.RecordingRepository
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.assertNotNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecordingsPageFragment : PageFragment() {

    companion object {
        const val ARG_PAGE_TYPE = "pageType"
        const val ARG_FOLDER = "folder"

        @JvmStatic
        fun newInstance(pageType: PageType?, folder: RecordingsFolder? = null) = RecordingsPageFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_PAGE_TYPE, pageType)
                putSerializable(ARG_FOLDER, folder)
            }
        }
    }

    private val repository = RecordingRepository.instance

    private var pageType: PageType? = null
    private var folder: RecordingsFolder? = null
    private var lastFocusedRowIndex: Int? = null
    private var shouldRefresh = false

    private val recordingsPageViewModel get() = viewModel as? RecordingsPageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pageType = arguments?.run {
            // The typed getSerializable overload is used only above TIRAMISU. Otherwise the
            // untyped call with a safe cast yields null when the stored value is missing or is not
            // a PageType.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.TIRAMISU)
                getSerializable(ARG_PAGE_TYPE, PageType::class.java)
            else
                getSerializable(ARG_PAGE_TYPE) as? PageType
        }

        folder = arguments?.run {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.TIRAMISU)
                getSerializable(ARG_FOLDER, RecordingsFolder::class.java)
            else
                getSerializable(ARG_FOLDER) as? RecordingsFolder
        }

        // Init filters
        val stb = STBManager.getSTB(folder?.device)
            ?: STBManager.allRecordingSTBs.minByOrNull { !it.isNpvr }
        // The STB is the folder's device when STBManager resolves it. Otherwise minByOrNull on
        // !isNpvr ranks false before true, so an nPVR STB among allRecordingSTBs wins, and an
        // empty list gives null. The adult filter is always present.
        initialFilterValues = (
            mutableListOf<Pair<CmsFilterType, Filter>>(
                CmsFilterType.ADULT to AdultFilter(AdultManager.inAdultMode)
            ).apply {
                // Only add the STB filter when a recording STB was found
                if (stb != null) add(CmsFilterType.STB to StbFilter(stb))
            }
        )

        val viewModelFactory = RecordingsPageViewModelFactory()
            .pageType(pageType)
            .folder(folder)
            .stb(stb)
        // The view model is only reached later through the safe cast in recordingsPageViewModel,
        // so a mismatched type turns refreshes into no-ops.
        viewModel = ViewModelProvider(this, viewModelFactory)[RecordingsPageViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The activity is notified only if it implements MenuViewCallback.
        ThreadHelper.postOnMainThread { (activity as? MenuViewCallback)?.recordingsFragmentOpened() }
    }

    override fun onStart() {
        super.onStart()

        // onStart can run again while the view still exists, so registration is checked to avoid
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Restore focused item in rows
        if (shouldRefresh) {
            // A reload follows a destroyed view and clears the flag, so later starts only restore
            // focus. Without a reload, the saved row is reused, else the first CmsGridRowView
            // child. indexOfFirst gives -1 when there is none, which the listener setup ignores,
            // and 0 is used only when rowsView is null.
            refreshPage()
            shouldRefresh = false
        } else
            setRefreshGlobalLayoutListener(lastFocusedRowIndex
                ?: rowsView?.children?.indexOfFirst { it is CmsGridRowView }
                ?: 0)
    }

    override fun onPause() {
        super.onPause()
        // getChildLayoutPosition returns -1 for an unknown position, and takeIf turns that into
        // null so onStart falls back to the first grid row. With no focused child, the previous
        // value is kept.
        rowsView?.focusedChild?.let { focusedChild ->
            lastFocusedRowIndex = rowsView?.getChildLayoutPosition(focusedChild)?.takeIf { it >= 0 }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        // Reload the page when it is shown again
        shouldRefresh = true
    }

    /**
     * Only the adult and STB filter types are supported on this page, and every other type maps to
     * null.
     */
    override fun convertFilterType(type: CmsFilterType): Filter.Type? = when (type) {
        CmsFilterType.ADULT -> Filter.Type.ADULT
        CmsFilterType.STB -> Filter.Type.STB
        else -> null
    }

    // Delete all events in rows
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteAllRecordings) {
        // The event is ignored outside a folder that has a series id. Planned pages delete the
        // series subscription, recorded pages delete the recordings, and any other page only
        // refreshes.
        val series = folder?.series ?: return
        when (pageType) {
            PageType.RECORDINGS_PLANNED_PAGE -> launchDeleteSubscriptionsRequest(series)
            PageType.RECORDINGS_RECORDED_PAGE -> launchDeleteRecordingsRequest(series)
            else -> refreshPage()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RecordingsChanged) {
        refreshPage()

        // No need to reload the page at a later time because we'll reload it here
        shouldRefresh = false
    }

    /**
     * The request runs in lifecycleScope, so it is cancelled with the fragment. It returns early
     * when assertNotNull yields null for the folder, the nPVR STB id or the channel. The nPVR STB
     * is used as the device, not the folder's device.
     */
    private fun launchDeleteSubscriptionsRequest(seriesId: String) = lifecycleScope.launch {
        val folder = assertNotNull(this@RecordingsPageFragment.folder) ?: return@launch
        val stbId = assertNotNull(STBManager.npvrstb?.id) ?: return@launch
        val channelId = assertNotNull(folder.channel) ?: return@launch

        repository.deleteSubscription(
            deviceId = stbId,
            subscriptionType = SubscriptionType.SERIES,
            assetId = seriesId,
            channelId = channelId,
            logTitle = folder.title.orEmpty()
        )

        // The closure object is run as the block on the main dispatcher and receives this
        // fragment.
        withContext(Dispatchers.Main, RecordingsPageFragmentLaunchDeleteSubscriptionsRequestClosure1x1(this@RecordingsPageFragment))
    }

    private fun launchDeleteRecordingsRequest(seriesId: String) = lifecycleScope.launch {
        val folder = assertNotNull(this@RecordingsPageFragment.folder) ?: return@launch
        val deviceId = assertNotNull(STBManager.npvrstb?.id) ?: return@launch
        val channelId = assertNotNull(folder.channel) ?: return@launch
        // Program and season lists are empty, so the request names the whole series on the
        // folder's channel.
        val response = repository.deleteRecordings(
            deviceId = deviceId,
            programIds = emptyList(),
            seasonIds = emptyList(),
            seriesIds = listOf(seriesId),
            channelIds = listOf(channelId)
        )

        // The outcome is logged with the response error, or null on success.
        LogRecording.deleteAllRecordings(
            series = seriesId,
            name = folder.title,
            channelId = channelId,
            device = deviceId,
            error = response.getErrorOrNull()
        )

        // refreshPage touches views, so it is called on the main dispatcher.
        withContext(Dispatchers.Main) {
            refreshPage()
        }
    }

    private fun setRefreshGlobalLayoutListener(positionBeforeRefresh: Int) {
        // Focus restoring is skipped entirely when EnvironmentConfig.isAndroid. A negative
        // position, such as -1 for no selection, is ignored.
        if (EnvironmentConfig.isAndroid) return
        if (positionBeforeRefresh < 0) return

        setGlobalLayoutListener(RecordingsPageFragmentSetRefreshGlobalLayoutListenerClosure(positionBeforeRefresh, this))
    }

    private fun setGlobalLayoutListener(initialGlobalLayoutListener: () -> Boolean) {
        // The callback is wrapped in a listener object that also holds this fragment. Nothing is
        // attached when rowsView is null.
        val globalLayoutListener = RecordingsPageFragmentSetGlobalLayoutListenerGlobalLayoutListenerClosure(initialGlobalLayoutListener, this)
        rowsView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }

    fun refreshPage() {
        // for tv implementation we have to restore the focused row
        (rowsView as? VerticalGridView)?.let { setRefreshGlobalLayoutListener(it.selectedPosition) }
        recordingsPageViewModel?.refreshPage()
    }

    override fun updateRows(newRows: List<CmsRow>) {
        (rowsView as? VerticalGridView)?.run {
            // The listener is registered before super replaces the rows, so the position recorded
            // is the one from before the update.
            setRefreshGlobalLayoutListener(selectedPosition)
        }

        super.updateRows(newRows)
    }

}
