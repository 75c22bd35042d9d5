package com.brarono.andrometv.view.page.pageAdapter

import androidx.lifecycle.Observer
import androidx.paging.InitialPagedList
import androidx.paging.PagedList

import com.brarono.andrometv.view.page.grid.CmsGridViewModel
import com.brarono.andrometv.view.page.rowAdapters.CmsRibbonAdapter
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset

/**
 * Class that holds a reference to an [Observer] that is stored in the [CmsGridViewModel.items] [LiveData].
 * It calls the [submitList] method on the [CmsRibbonAdapter] with the available list to display the loaded items.
 */
class CmsPageAdapterInitGridContainersObserverClosure1x1(
    private val row: CmsRow,
    private val adapter: CmsRibbonAdapter,
    private val pageAdapter: CmsPageAdapter,
    private val rowIndex: Int,
    private val viewModel: CmsGridViewModel
) : Observer<PagedList<RibbonAsset>> {
    override fun onChanged(value: PagedList<RibbonAsset>) {
        // The placeholder list is skipped, so the observer stays registered until a real list
        // arrives.
        if (value is InitialPagedList<*, *>) return // paging 3's empty placeholder comes before the first loaded list
        val style = row.style
        // Set the column count before submitting and notifying, so the mapper's row count and
        // start indices match the grid layout when the row is rebound.
        pageAdapter.indexMapper.updateNumColumns(rowIndex, pageAdapter.numColumnsForCardStyle(style))
        adapter.submitList(value)
        pageAdapter.notifyItemChanged(rowIndex)
        // Stop observing once the first list has been submitted.
        viewModel.items.removeObserver(this)
    }
}
