/*
 * Shows the reminders page. In onCreate it builds a RemindersPageViewModel through its factory. It
 * then subscribes to the default EventBus, so any reminder or recordings change makes the view
 * model reload the page on the main thread.
 */
package com.brarono.andrometv.view.page.page.reminders

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.page.page.PageFragment
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.event.history.ReminderChangedEvent
import com.brarono.tv.androidlib.event.recordings.RecordingsChanged
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RemindersPageFragment : PageFragment() {

    /**
     * Null when viewModel is not a RemindersPageViewModel, and in that case both event handlers do
     * nothing.
     */
    private val remindersPageViewModel
        get() = viewModel as? RemindersPageViewModel

    /**
     * Returns null for every CMS filter type, so no type maps to a dialog filter on this page.
     */
    override fun convertFilterType(type: CmsFilterType): Filter.Type? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = RemindersPageViewModelFactory()
        // The provider is scoped to this fragment, so it returns the existing instance after a
        // configuration change instead of creating a new one.
        viewModel = ViewModelProvider(this, factory).get(RemindersPageViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        // The check stops a second onStart from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering only in onDestroy means events posted while the fragment is stopped still
        // refresh the page.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ReminderChangedEvent) {
        // Reloads the whole page rather than updating only the changed reminder.
        remindersPageViewModel?.refreshPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RecordingsChanged) {
        remindersPageViewModel?.refreshPage()
    }

    companion object {
        @JvmStatic
        fun newInstance(): RemindersPageFragment {
            return RemindersPageFragment()
        }
    }
}
