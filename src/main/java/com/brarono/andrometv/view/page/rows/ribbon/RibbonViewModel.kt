/*
 * Holds the state shared by every ribbon row: the ribbon, its page type and page data, plus
 * display flags, channel rights and favorite status derived from them. The init block binds
 * dataSourceFactory to the ribbon before any subclass initializer runs, and subclasses then build
 * their paged items from it. A schedule ribbon with a channel drives the favorite state, while a
 * week-view schedule ribbon hides the icons and reports no favorite.
 */
package com.brarono.andrometv.view.page.rows.ribbon

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList

import be.brarono.models.AssetType
import be.brarono.models.FavoriteElement

import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonDataSourceFactory
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.core.util.ChannelRights
import com.brarono.tv.androidlib.core.util.RightsManager
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowScheduleRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.page.PageType

abstract class RibbonViewModel(
    val ribbon: CmsRowRibbon,
    val pageType: PageType,
    val pageData: CustomPage.Data
) {

    protected val dataSourceFactory = RibbonDataSourceFactory()

    abstract val items: LiveData<PagedList<RibbonAsset>>

    val favorites: LiveData<List<FavoriteElement>> = FavoriteManager.getAllFavorites()

    val title: String?
        get() = ribbon.title

    val emptyMessage: String
        get() = ribbon.message

    val showFavoriteIcon: Boolean = shouldShowRibbonIcons()

    val showRecordingIcon: Boolean = shouldShowRibbonIcons()

    val channelRights: ChannelRights = getChannelRights(ribbon)

    val isFavorite: LiveData<Boolean>

    init {
        dataSourceFactory.useRibbon(ribbon)

        val channel = (ribbon as? CmsRowScheduleRibbon)?.channel
        val isWeekView =
            (ribbon as? CmsRowScheduleRibbon)?.weekView

        // Only a channel schedule outside week view tracks the real favorite state, and a null
        // weekView counts as not week view; every other ribbon gets a fixed false.
        isFavorite = if (channel != null && isWeekView != true) {
            FavoriteManager.isFavorite(AssetType.CHANNEL, channel.id, channel.adult)
        } else {
            MutableLiveData(false)
        }
    }

    /**
     * Does nothing unless the ribbon is a schedule ribbon with a channel.
     */
    fun toggleFavorite() {
        val channel = (ribbon as? CmsRowScheduleRibbon)?.channel
        channel?.let {
            FavoriteManager.toggleFavorite(AssetType.CHANNEL, it.id)
        }
    }

    /**
     * Other ribbons get default rights, and a schedule ribbon without a channel still passes a
     * null id.
     */
    private fun getChannelRights(ribbon: CmsRowRibbon): ChannelRights {
        return if (ribbon is CmsRowScheduleRibbon) {
            RightsManager.getRightsForChannel((ribbon).channel?.id, pageData.channelRights)
        } else {
            ChannelRights()
        }
    }

    /**
     * For example, a week-view ribbon on a list page gives false, and any ribbon on another page
     * type also gives false.
     */
    private fun shouldShowRibbonIcons(): Boolean {
        val isWeekView = (ribbon as? CmsRowScheduleRibbon)?.weekView
        return pageType == PageType.LIST_PAGE && isWeekView != true
    }
}
