/*
 * Serves a tabbed ribbon and rebuilds its paged list whenever the active tab is set. The active
 * index lives on the ribbon object itself. Each rebuild draws a data source from the shared
 * factory and posts the new list through itemsField.
 */
package com.brarono.andrometv.view.page.rows.ribbon

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList

import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.tabdata.TabRowRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import java.util.concurrent.Executor

class TabRibbonViewModel(
    ribbon: TabRowRibbon,
    pageType: PageType,
    pageData: CustomPage.Data
) : RibbonViewModel(ribbon, pageType, pageData) {

    private val itemsField = MutableLiveData<PagedList<RibbonAsset>>()

    override val items: LiveData<PagedList<RibbonAsset>>
        get() {
            return itemsField
        }

    var tabTitles: List<String> = ribbon.tabData.map { it.title }

    /**
     * Reads and writes the ribbon's own index and falls back to 0 if the cast fails; every write
     * reloads the items.
     */
    var activeTabIndex: Int
        get() = (ribbon as? TabRowRibbon)?.activeTabIndex ?: 0

        set(value) {
            (ribbon as? TabRowRibbon)?.activeTabIndex = value
            updateItemsField()
        }

    val tabsAreFocusable: Boolean
        get() = tabTitles.size > 1

    /**
     * This must stay below itemsField so the LiveData exists when the first list is posted.
     */
    init {
        updateItemsField()
    }

    private fun updateItemsField() {
        val dataSource = dataSourceFactory.create()

        // Fetch on the calling thread, deliver results on the main thread
        val pagedList = PagedList.Builder(dataSource, 20)
            .setFetchExecutor(Executor { it.run() })
            .setNotifyExecutor(Executor {
                ThreadHelper.postOnMainThread(it)
            })
            .build()

        // postValue delivers the list to observers later on the main thread, so this can be called
        // from any thread.
        itemsField.postValue(pagedList)
    }
}
