/*
 * Holds the paged ribbon assets of one CMS grid and its title for display. The data source factory
 * is wired into a live paged list first, and only then told which grid to load.
 */
package com.brarono.andrometv.view.page.grid

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import com.brarono.andrometv.view.page.common.LivePagedListBuilderFactory
import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonDataSourceFactory
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset

class CmsGridViewModel(
    private val grid: CmsRowGrid
) {

    private val dataSourceFactory = RibbonDataSourceFactory()

    val items: LiveData<PagedList<RibbonAsset>>

    val title get() = grid.title

    init {
        this.items = LivePagedListBuilderFactory.create(dataSourceFactory)
        dataSourceFactory.useGrid(grid)
    }
}
