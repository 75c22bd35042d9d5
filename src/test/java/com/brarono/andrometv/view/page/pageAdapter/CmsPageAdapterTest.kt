/*
 * Checks how CmsPageAdapter turns CMS rows into adapter items. Banners and ribbons take one item
 * each, and each item's view type is the ordinal of its CmsRowType. A grid splits into grid rows,
 * whose number follows numColumnsForCardStyle and the count of loaded assets. The second test
 * waits with AppStart.settle for the grid's list to load, then sees the item count grow and later
 * rows move down.
 */
package com.brarono.andrometv.view.page.pageAdapter

import backend.AppStart
import be.brarono.models.AssetType
import be.brarono.models.CmsBannerAspectRatio
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterViewModel
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.custompage.cms.CmsBanner
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowBanner
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.page.PageType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CmsPageAdapterTest {

    /**
     * A single-banner row shared by both tests.
     */
    private val banner = CmsRowBanner(
        listOf(
            CmsBanner(
                image = "https://images.invalid/b.jpg",
                time = 5000,
                action = AssetAction(AssetType.VOD, "vod-1", ActionMethod.DETAIL),
                size = CmsBannerAspectRatio.ASPECT_RATIO_7_2
            )
        )
    )

    @Test
    fun turnsTheRowsOfACustomPageIntoBannerRibbonAndGridItems() {
        val adapter = CmsPageAdapter(FilterViewModel(), null, PageType.CMS_PAGE)
        // Columns are given per card style and set before any rows are submitted.
        adapter.numColumnsForCardStyle = mapOf(RibbonCardStyle.PORTRAIT to 4, RibbonCardStyle.LANDSCAPE to 3)

        // Four rows: a banner, a titled ribbon, a grid without data and an untitled ribbon.
        adapter.submitRows(listOf(banner, CmsRowRibbon().apply { title = "Movies" }, CmsRowGrid(), CmsRowRibbon()))

        assertEquals(4, adapter.itemCount)
        assertEquals(CmsRowType.BANNER.ordinal, adapter.getItemViewType(0))
        assertEquals(CmsRowType.RIBBON.ordinal, adapter.getItemViewType(1))
        // the grid has no loaded assets yet: it shows one (empty) grid row
        assertEquals(CmsRowType.GRID_ROW.ordinal, adapter.getItemViewType(2))
        assertEquals(CmsRowType.RIBBON.ordinal, adapter.getItemViewType(3))
    }

    @Test
    fun gridRowsFollowTheNumberOfColumnsAndLoadedAssets() {
        val assets = RibbonData().apply { items = (1..10).map { RibbonAsset(AssetType.VOD, "vod-$it", RibbonCardStyle.LANDSCAPE) } }
        val adapter = CmsPageAdapter(FilterViewModel(), null, PageType.CMS_PAGE)
        // Four columns for the landscape style that all ten assets use.
        adapter.numColumnsForCardStyle = mapOf(RibbonCardStyle.LANDSCAPE to 4)
        adapter.submitRows(listOf(banner, CmsRowGrid().apply { initialData = assets }, CmsRowRibbon()))
        // Right after submitting, the grid is still a single item.
        assertEquals(3, adapter.itemCount)

        // once the grid's list is loaded, ten assets in four columns take three grid rows; the ribbon after the grid moves down
        AppStart.settle(5_000) { adapter.itemCount != 3 }

        // Banner plus ten assets in rows of four, which need three grid rows, plus the ribbon
        // gives 1 + 3 + 1 = 5.
        assertEquals(5, adapter.itemCount)
        // Grid rows start at assets 0, 4 and 8, so the third grid row, at item 3, has internal
        // index 8.
        assertEquals(8, adapter.getItem(3)?.internalIndex)
        // The ribbon moved from position 2 to position 4.
        assertEquals(CmsRowType.RIBBON.ordinal, adapter.getItemViewType(4))
    }
}
