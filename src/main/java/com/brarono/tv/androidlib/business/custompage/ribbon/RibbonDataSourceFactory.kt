/*
 * Builds the paging data sources for a ribbon or a grid row. useRibbon and useGrid each store
 * their row and clear the other one, so the last call decides which row is used. Each create()
 * call builds a fresh source from that row, choosing the source type by the row's concrete class,
 * and asks for MINI extra data when mini detail is supported.
 */
package com.brarono.tv.androidlib.business.custompage.ribbon

import androidx.paging.DataSource
import be.brarono.models.RibbonExtraDataType
import com.brarono.tv.androidlib.business.epg.ScheduleRibbonDataSource
import com.brarono.tv.androidlib.data.common.supportsMiniDetail
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowScheduleRibbon
import com.brarono.tv.androidlib.data.custompage.cms.tabdata.TabRowRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset

class RibbonDataSourceFactory : DataSource.Factory<Int, RibbonAsset>() {

    private var ribbon: CmsRowRibbon? = null
    private var grid: CmsRowGrid? = null

    /**
     * Paging calls this for each new source, so every invalidation rebuilds a source from the
     * stored row.
     */
    override fun create(): DataSource<Int, RibbonAsset> {
        val dataSource = createDataSource()
        if (RibbonExtraDataType.supportsMiniDetail()) {
            dataSource.extraData(RibbonExtraDataType.MINI)
        }
        return dataSource
    }

    private fun createDataSource(): RibbonDataSource {
        ribbon?.let {
            // Schedule ribbons get their own data source type, and this check runs before the tab
            // check.
            return if (it is CmsRowScheduleRibbon) {
                ScheduleRibbonDataSource(it as CmsRowScheduleRibbon)
            } else if (it is TabRowRibbon) {
                // Pointing the request at the active tab on every create means a source rebuilt
                // after a tab switch loads the newly active tab.
                it.request = it.activeTabRequest
                RibbonDataSource(it as CmsRowRibbon)
            } else {
                RibbonDataSource(it)
            }
        }
        // The grid is used only when no ribbon is stored, because the ribbon is checked first.
        grid?.let { return RibbonDataSource(it) }
        // With neither row set, the source wraps an empty CmsRowRibbon instead of failing.
        return RibbonDataSource(CmsRowRibbon())
    }

    fun useGrid(grid: CmsRowGrid): RibbonDataSourceFactory {
        this.grid = grid
        ribbon = null
        return this
    }

    fun useRibbon(ribbon: CmsRowRibbon): RibbonDataSourceFactory {
        this.ribbon = ribbon
        grid = null
        return this
    }

}
