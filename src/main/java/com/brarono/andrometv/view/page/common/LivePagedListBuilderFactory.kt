/*
 * Wraps a ribbon asset data source factory in a LiveData that publishes paged lists.
 */
package com.brarono.andrometv.view.page.common

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset

object LivePagedListBuilderFactory {
    fun create(factory: DataSource.Factory<Int, RibbonAsset>): LiveData<PagedList<RibbonAsset>> {
        // Loads pages of 20 items and requests the next page once access comes within 10 items of
        // the loaded end.
        val config = PagedList.Config.Builder()
                .setPageSize(20)
                .setPrefetchDistance(10)
                .build()
        return LivePagedListBuilder(factory, config).build()
    }
}
