/*
 * Shows a list page whose view model is built from the fragment's arguments. newInstance packs a
 * page id, a replay flag and an optional channel into a Bundle, and onCreate reads them back,
 * turns a present channel into the initial channel filter, then obtains a ListPageViewModel
 * through a factory. CMS filter types are mapped with the EPG conversion.
 */
package com.brarono.andrometv.view.page.page.list

import android.os.Build
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.ChannelFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.page.page.PageFragment
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.epg.TVChannel
import java.io.Serializable

open class ListPageFragment : PageFragment() {

    companion object {
        const val ARG_REPLAY = "replay"
        private const val ARG_CHANNEL_FILTER = "channelFilter"

        @JvmStatic
        fun newInstance(pageId: String, replay: Boolean, channelFilter: TVChannel? = null) =
            ListPageFragment().apply {
                arguments = Bundle().apply {
                    putString("pageId", pageId)
                    putBoolean(ARG_REPLAY, replay)
                    // A null channel is still written under this key, so onCreate reads it back as
                    // null and sets no initial filter.
                    putSerializable(ARG_CHANNEL_FILTER, channelFilter)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null only when arguments are missing; the factory then falls back to false.
        val replay = arguments?.getBoolean(ARG_REPLAY)

        // The typed getSerializable overload is only used on newer platform versions
        val channel = arguments?.let {
            // SDK_INT above 33 means API 34 and later; older versions cast instead, so a value of
            // another type gives null rather than an exception.
            if (Build.VERSION.SDK_INT > 33)
                it.getSerializable(ARG_CHANNEL_FILTER, TVChannel::class.java)
            else
                it.getSerializable(ARG_CHANNEL_FILTER) as? TVChannel
        }

        channel?.let {
            initialFilterValues = (
                listOf(
                    Pair(CmsFilterType.CHANNEL, ChannelFilter(channel))
                )
            )
        }

        val factory = ListPageViewModelFactory(
            pageId = pageId ?: "",
            replay = replay ?: false
        )
        // Scoped to this fragment, so the provider returns an existing ListPageViewModel after
        // recreation and the factory only runs when none exists yet.
        viewModel = ViewModelProvider(this, factory)[ListPageViewModel::class.java]
    }

    override fun convertFilterType(type: CmsFilterType): Filter.Type? {
        return Filter.Type.fromCmsFilterForEPG(type)
    }
}
