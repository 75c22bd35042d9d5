/*
 * Maps a list of CMS rows onto RecyclerView positions, expanding each grid row into several
 * positions that each show one slice of that grid's items. CmsPageIndexMapper turns a position
 * into a section, its row index and an index inside the section, and gridContainers holds a view
 * model and CmsRibbonAdapter per grid row, keyed by that row index. Each call to updateRows saves
 * holder state, swaps the rows and rebuilds every grid container along with its observers. Holder
 * state is kept per row id across recycling and row replacement, bookmark changes travel as bind
 * payloads, and favorites and window focus are forwarded to the grid adapters.
 */
package com.brarono.andrometv.view.page.pageAdapter

import android.os.Build
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import be.brarono.models.BookmarkElement
import be.brarono.models.FavoriteElement
import be.brarono.models.FocusType

import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterViewModel
import com.brarono.andrometv.view.common.util.WindowFocusNotifiable
import com.brarono.andrometv.view.page.grid.CmsGridViewModel
import com.brarono.andrometv.view.page.holder.ActionRowViewHolder
import com.brarono.andrometv.view.page.holder.CmsPageGridRowViewHolder
import com.brarono.andrometv.view.page.holder.CmsPageRowBannerViewHolder
import com.brarono.andrometv.view.page.holder.CmsPageRowFilterViewHolder
import com.brarono.andrometv.view.page.holder.CmsPageRowRibbonViewHolder
import com.brarono.andrometv.view.page.holder.CmsPageRowViewHolder
import com.brarono.andrometv.view.page.holder.FreeSpaceRowViewHolder
import com.brarono.andrometv.view.page.page.banner.CmsBannerCarouselStateStore
import com.brarono.andrometv.view.page.page.banner.CmsBannerCarouselView
import com.brarono.andrometv.view.page.rowAdapters.CmsRibbonAdapter
import com.brarono.andrometv.view.page.rows.CmsFilterRowView
import com.brarono.andrometv.view.page.rows.FreeSpaceRowView
import com.brarono.andrometv.view.page.rows.action.ActionRowView
import com.brarono.andrometv.view.page.rows.grid.CmsGridRowView
import com.brarono.andrometv.view.page.rows.grid.CmsGridRowViewTypeEncoder
import com.brarono.andrometv.view.page.rows.ribbon.CmsRibbonView
import com.brarono.andrometv.view.page.rows.ribbon.TabRibbonView
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.history.HistoryListener
import com.brarono.tv.androidlib.data.page.PageType

import java.lang.ref.WeakReference

open class CmsPageAdapter(
    private val filterViewModel: FilterViewModel,
    private var favorites: List<FavoriteElement>?,
    private val pageType: PageType
) : RecyclerView.Adapter<CmsPageRowViewHolder>(), HistoryListener, WindowFocusNotifiable {
    /**
     * Index in this list is the section index used as the key for gridContainers and for the
     * mapper's per-row updates.
     */
    protected var rows = listOf<CmsRow>()
    /**
     * Only read when a ribbon holder is created, so set(pageFocus) affects holders created
     * afterwards.
     */
    private var pageFocus = FocusType.ANY

    protected var pageData = CustomPage.Data()

    /**
     * Source of truth for getItemCount and for translating a position into section, sectionIndex
     * and internalIndex.
     */
    internal val indexMapper = CmsPageIndexMapper()
    private val gridContainers = mutableMapOf<Int, CmsPageGridContainer>()
    /**
     * One lambda per registered observer; they are run and cleared before grid containers are
     * rebuilt, so replaced adapters and view models stop calling back into this adapter.
     */
    private val gridObserverCleanups = mutableListOf<() -> Unit>()
    /**
     * Packs a ribbon item view type and a column count into one view type, so grid rows with
     * different item types or widths get separate holders.
     */
    private val gridRowViewTypeEncoder = CmsGridRowViewTypeEncoder()

    /**
     * Stores the map, then recomputes the column count of every grid row in the mapper; styles
     * missing from the map count as one column.
     */
    var numColumnsForCardStyle: Map<RibbonCardStyle, Int> = emptyMap()
        set(value) {
            field = value
            for ((index, row) in rows.withIndex()) {
                if (row.type == CmsRowType.GRID) {
                    indexMapper.updateNumColumns(index, numColumnsForCardStyle(row.style))
                }
            }
        }

    /**
     * Shared by every banner holder this adapter creates.
     */
    private val bannerCarouselStateStore = CmsBannerCarouselStateStore()

    /**
     * Ribbon and tab ribbon holders share viewPool; grid rows share gridViewPool.
     */
    private var viewPool = RecyclerView.RecycledViewPool()
    private var gridViewPool = RecyclerView.RecycledViewPool()

    /**
     * Holders currently bound, by row id, held weakly so this map does not keep recycled or
     * discarded holders alive.
     */
    private val viewHolderReferences = mutableMapOf<String, ViewHolderReference>()
    /**
     * Last saved state per row id; entries outlive recycling and row replacement and are restored
     * on the next bind of that id.
     */
    private val states = mutableMapOf<String, Parcelable?>()

    // Facilitates partial updates of a generic list of items
    open fun submitRows(rows: List<CmsRow>) {
        // Item counts are taken before and after the swap. Example: 5 positions before and 7 after
        // gives changed 0..4 and inserted 5..6.
        val oldCount = indexMapper.mappedItemCount
        updateRows(rows)
        val newCount = indexMapper.mappedItemCount
        notifyPartialUpdate(oldCount, newCount)
    }

    // Same but for grids used for filtering.
    fun updateRowsForFilter(rows: List<CmsRow>) {
        val oldCount = indexMapper.mappedItemCount
        updateRows(rows)
        val newCount = indexMapper.mappedItemCount
        // Positions below this index get no notification, so leading banner and filter holders are
        // not rebound while filtering.
        val filterGridStartIndex = findFilterGridStartIndex(rows)
        notifyPartialUpdate(oldCount, newCount, filterGridStartIndex)
    }

    // We only expect the filter stuff at the top of the lists
    private fun findFilterGridStartIndex(rows: List<CmsRow>) =
            rows.withIndex().takeWhile { it.value.type in listOf(CmsRowType.BANNER, CmsRowType.FILTER) }
                    .maxByOrNull { it.index }?.index?.plus(1) ?: 0

    /**
     * Positions shared by old and new counts are marked changed from startIndex on, and the
     * surplus is inserted or removed at the end. Example: old 10, new 6, start 2 gives changed
     * 2..5 and removed 6..9.
     */
    private fun notifyPartialUpdate(oldCount: Int, newCount: Int, startIndex: Int = 0) {
        when (val diff = newCount - oldCount) {
            0 -> notifyChange(startIndex, newCount)
            else -> {
                if (diff > 0) {
                    notifyChange(startIndex, oldCount)
                    notifyItemRangeInserted(oldCount, diff)
                } else {
                    notifyChange(startIndex, newCount)
                    notifyItemRangeRemoved(newCount, -diff)
                }
            }
        }
    }

    /**
     * Does nothing when the range is empty, including when startIndex is at or past the shared
     * count.
     */
    private fun notifyChange(from: Int, until: Int) {
        if (until > from) notifyItemRangeChanged(from, until - from)
    }

    protected fun updateRows(rows: List<CmsRow>) {
        // Must run before the swap, while bound holders still show the old rows, so their state is
        // stored under their row ids.
        onSaveInstanceState()

        this.rows = rows
        indexMapper.setRows(rows)

        initGridContainers(rows)
    }

    /**
     * Falls back to one column for any style not in the map.
     */
    internal fun numColumnsForCardStyle(cardStyle: RibbonCardStyle): Int {
        return numColumnsForCardStyle[cardStyle] ?: 1
    }

    private fun registerGridAdapterDataObserver(adapter: CmsRibbonAdapter, rowIndex: Int) {
        // Keeps the grid section's item count in the mapper in step with the ribbon adapter and
        // turns row count changes into page position notifications; only insertions and removals
        // are observed.
        val observer = object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateItemRange()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateItemRange()

            private fun updateItemRange() {
                // A row index with no section in the mapper is ignored.
                val section = indexMapper.getSection(rowIndex) ?: return
                val oldNumRows = section.numRows
                indexMapper.updateItemCount(rowIndex, adapter.itemCount)
                val newNumRows = section.numRows

                val rowCountDiff = newNumRows - oldNumRows

                // Example: startIndex 10 growing from 3 to 5 rows inserts 13..14 and rebinds 12,
                // whose item slice may have grown; with an unchanged row count only the last row
                // is rebound.
                when {
                    rowCountDiff > 0 -> {
                        notifyItemRangeInserted(section.startIndex + oldNumRows, rowCountDiff)
                        if (oldNumRows > 0) {
                            notifyItemChanged(section.startIndex + oldNumRows - 1)
                        }
                    }
                    rowCountDiff < 0 -> {
                        notifyItemRangeRemoved(section.startIndex + newNumRows, -rowCountDiff)
                        if (newNumRows > 0) {
                            notifyItemChanged(section.startIndex + newNumRows - 1)
                        }
                    }
                    newNumRows > 0 -> {
                        notifyItemChanged(section.startIndex + newNumRows - 1)
                    }
                }
            }
        }
        adapter.registerAdapterDataObserver(observer)
        gridObserverCleanups.add { adapter.unregisterAdapterDataObserver(observer) }
    }

    private fun initGridContainers(rows: List<CmsRow>) {
        // Cleanups must run before the lists are cleared, or the old observers could not be
        // unregistered.
        gridObserverCleanups.forEach { it() }
        gridObserverCleanups.clear()
        gridContainers.clear()
        for ((rowIndex, anyRow) in rows.withIndex()) {
            if (anyRow.type == CmsRowType.GRID) {
                // A GRID row that is not a CmsRowGrid is skipped and gets no container.
                val row = anyRow as? CmsRowGrid ?: continue
                val viewModel = CmsGridViewModel(row)
                // The adapter receives the pageData and favorites held at this moment;
                // set(pageData) later does not reach adapters already built.
                val adapter = CmsRibbonAdapter(
                        row.properties, row.focus, pageData, row.pageProperties,
                        pageType, favorites, row.style, row.cardSize
                )
                registerGridAdapterDataObserver(adapter, rowIndex)
                val gridItemsObserver = CmsPageAdapterInitGridContainersObserverClosure1x1(anyRow, adapter, this, rowIndex, viewModel)
                // observeForever has no lifecycle owner, so the removal is queued with the other
                // cleanups for the next rebuild.
                viewModel.items.observeForever(gridItemsObserver)
                gridObserverCleanups.add { viewModel.items.removeObserver(gridItemsObserver) }
                gridContainers[rowIndex] = CmsPageGridContainer(viewModel, adapter)
            }
        }
    }

    /**
     * Returns null for positions the mapper cannot resolve.
     */
    fun getItem(position: Int) = indexMapper.getMappedIndex(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CmsPageRowViewHolder {
        // Copies the parent's layout params so each created view gets its own instance, which each
        // branch then adjusts.
        val lp = ViewGroup.LayoutParams(parent.layoutParams).apply {
            width = WRAP_CONTENT
            height = WRAP_CONTENT
        }

        return when (viewType) {
            CmsRowType.RIBBON.ordinal -> {
                val ribbon = CmsRibbonView(parent.context).apply {
                    this.viewPool = this@CmsPageAdapter.viewPool
                    lp.width = MATCH_PARENT
                    lp.height = WRAP_CONTENT
                    layoutParams = lp
                }
                // Page type, data and focus are captured at creation, not at bind.
                CmsPageRowRibbonViewHolder(ribbon, pageType, pageData, pageFocus)
            }
            CmsRowType.TAB_RIBBON.ordinal -> {
                val ribbon = TabRibbonView(parent.context).apply {
                    this.viewPool = this@CmsPageAdapter.viewPool
                    lp.width = MATCH_PARENT
                    lp.height = WRAP_CONTENT
                    layoutParams = lp
                }
                CmsPageRowRibbonViewHolder(ribbon as CmsRibbonView, pageType, pageData, pageFocus)
            }
            CmsRowType.BANNER.ordinal -> {
                val view = CmsBannerCarouselView(parent.context).apply {
                    lp.width = MATCH_PARENT
                    layoutParams = lp
                }
                CmsPageRowBannerViewHolder(view, bannerCarouselStateStore)
            }
            CmsRowType.FILTER.ordinal -> {
                val view = CmsFilterRowView(parent.context).apply {
                    lp.width = MATCH_PARENT
                    layoutParams = lp
                }
                CmsPageRowFilterViewHolder(view, filterViewModel)
            }
            CmsRowType.FREE_SPACE.ordinal -> {
                val view = FreeSpaceRowView(parent.context).apply {
                    lp.width = MATCH_PARENT
                    layoutParams = lp
                }
                FreeSpaceRowViewHolder(view)
            }
            CmsRowType.ACTION.ordinal -> {
                val view = ActionRowView(parent.context).apply {
                    lp.width = MATCH_PARENT
                    layoutParams = lp
                }
                ActionRowViewHolder(view)
            }
            else -> {
                // View types the encoder can decode are grid rows; the column count travels inside
                // the view type.
                if (gridRowViewTypeEncoder.canDecodeType(viewType)) {
                    val gridViewType = gridRowViewTypeEncoder.decodeViewType(viewType)
                    val gridRowType = gridViewType.viewType
                    val numColumns = gridViewType.numColumns

                    val gridRowView = CmsGridRowView(parent.context).apply {
                        viewPool = gridViewPool
                        lp.width = MATCH_PARENT
                        lp.height = WRAP_CONTENT
                        layoutParams = lp
                        // Item holders are built from the first grid container's adapter,
                        // whichever grid row this is; first() requires at least one grid container
                        // to exist.
                        createViewHolders(gridContainers.values.first().adapter, gridRowType, numColumns)
                    }

                    CmsPageGridRowViewHolder(gridRowView)
                } else {
                    // Fallback holder for any unrecognised view type; it is made focusable only on
                    // API 26 and later, where this overload exists.
                    val textView = TextView(parent.context).apply {
                        layoutParams = lp

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            setFocusable(View.FOCUSABLE)
                        }
                    }

                    CmsPageRowViewHolder(textView)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: CmsPageRowViewHolder, position: Int) {
        // Unmapped positions leave the holder unbound and its state untouched.
        val indexedValue = getItem(position) ?: return

        when (indexedValue.section.row.type) {
            CmsRowType.BANNER -> {
                // Holder type checks stop a row from being bound to a holder of another kind.
                if (holder is CmsPageRowBannerViewHolder)
                    holder.bindTo(indexedValue.section.row, position)
            }
            CmsRowType.FILTER -> {
                if (holder is CmsPageRowFilterViewHolder)
                    holder.bindTo(indexedValue.section.row)
            }
            CmsRowType.GRID -> {
                val row = indexedValue.section.row as? CmsRowGrid
                if (row != null && holder is CmsPageGridRowViewHolder) {
                    val adapter = gridContainers[indexedValue.sectionIndex]?.adapter
                    if (adapter != null) {
                        val numColumns = indexedValue.section.numColumns
                        // Binds a slice of at most numColumns items. Example: 10 items, 4 columns,
                        // internalIndex 8 binds items 8 until 10.
                        holder.bindTo(row, adapter, indexedValue.internalIndex,
                                (indexedValue.internalIndex + numColumns).coerceAtMost(indexedValue.section.itemCount))
                    }
                }
            }
            else -> holder.bindTo(indexedValue.section.row)
        }

        // Holders without a row id get no state restore and are not tracked for saving.
        holder.rowId?.let { itemId ->
            holder.restoreInstanceState(states[itemId])
            viewHolderReferences[itemId] = ViewHolderReference(itemId, WeakReference(holder))
        }
    }

    override fun onBindViewHolder(holder: CmsPageRowViewHolder, position: Int, payloads: List<Any>) {
        // Only the first bookmark payload is applied; without one, super performs a full bind
        // through the two-argument overload.
        val changes = payloads.filterIsInstance<ChangeType.BookmarkUpdate>()

        if (changes.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            changes.first().let {
                holder.updateBookmarks(it.bookmarks)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Unresolvable positions report the UNKNOWN type.
        val indexedValue = getItem(position) ?: return CmsRowType.UNKNOWN.ordinal
        if (indexedValue.section.row.type == CmsRowType.GRID) {
            gridContainers[indexedValue.sectionIndex]?.let { container ->
                val adapter = container.adapter
                val itemsInAdapter = adapter.itemCount
                // An internal index outside the grid adapter's items yields the plain GRID_ROW
                // type; otherwise the type of the row's first item is encoded with the section's
                // column count.
                return if (indexedValue.internalIndex < 0 || indexedValue.internalIndex >= itemsInAdapter) {
                    CmsRowType.GRID_ROW.ordinal
                } else {
                    val type = adapter.getItemViewType(indexedValue.internalIndex)
                    val gridViewType = CmsGridRowViewTypeEncoder.GridRowViewType(type, indexedValue.section.numColumns)
                    gridRowViewTypeEncoder.encodeViewType(gridViewType)
                }
            }
        }
        // A grid row without a container also falls through to its row type ordinal.
        return indexedValue.section.row.type.ordinal
    }

    override fun onViewRecycled(holder: CmsPageRowViewHolder) {
        // State is taken from the holder before its focus listener is cleared, then stored by row
        // id while the weak reference is dropped.
        val state = holder.recycle()
        holder.view.onFocusChangeListener = null

        holder.rowId?.let { itemId ->
            states[itemId] = state
            viewHolderReferences.remove(itemId)
        }

        super.onViewRecycled(holder)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Every grid adapter is cleared when the adapter leaves its RecyclerView.
        gridContainers.forEach { it.value.adapter.clearAll() }
    }

    override fun getItemCount() = indexMapper.mappedItemCount

    override fun updateBookmarks(bookmarks: List<BookmarkElement>) {
        // Rebinds all positions with a payload, so onBindViewHolder only updates bookmarks instead
        // of doing a full bind.
        notifyItemRangeChanged(0, itemCount, ChangeType.BookmarkUpdate(bookmarks))
    }

    override fun updateFavorites(favorites: List<FavoriteElement>) {
        // Stored for grid adapters built in later rebuilds and pushed into the current ones.
        this.favorites = favorites
        gridContainers.forEach { it.value.adapter.updateFavorites(favorites) }
    }

    override fun receivedWindowFocus() {
        // The interface's default handling runs first, then each grid adapter is told.
        super<WindowFocusNotifiable>.receivedWindowFocus()
        gridContainers.forEach { it.value.adapter.receivedWindowFocus() }
    }

    override fun lostWindowFocus() {
        super<WindowFocusNotifiable>.lostWindowFocus()
        gridContainers.forEach { it.value.adapter.lostWindowFocus() }
    }

    private fun onSaveInstanceState() {
        // Holders that have already been garbage collected are skipped, leaving their last saved
        // state in place.
        viewHolderReferences.forEach { (_, viewHolderRef) ->
            viewHolderRef.reference.get()?.let {
                states[viewHolderRef.rowId] = it.saveInstanceState()
            }
        }
    }

    fun set(pageFocus: FocusType) {
        this.pageFocus = pageFocus
    }

    fun set(pageData: CustomPage.Data) {
        this.pageData = pageData
    }

    data class CmsPageGridContainer(
            var viewModel: CmsGridViewModel,
            var adapter: CmsRibbonAdapter
    )

    /**
     * Keeps the row id next to the weak holder so state can be saved under it without asking the
     * holder.
     */
    private data class ViewHolderReference(
            val rowId: String,
            val reference: WeakReference<CmsPageRowViewHolder>
    )

    /**
     * Payload marking a bookmark-only change for the three-argument onBindViewHolder.
     */
    private sealed class ChangeType {
        class BookmarkUpdate(val bookmarks: List<BookmarkElement>) : ChangeType()
    }
}
