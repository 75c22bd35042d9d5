/*
 * Lays out one slice of a grid as a single row with a fixed number of cells, whose view holders
 * come from a shared pool or from the adapter. createViewHolders must run first, because
 * setRowData binds only the holders that already exist, showing positions rangeFrom up to
 * rangeUntil and hiding the rest. Cell and poster sizes are computed in onMeasure from the
 * available width divided by the column count, then pushed to the adapter and every holder. The
 * focused column index is tracked, kept in saved instance state and used to bring focus back,
 * while focus and window-focus changes fade the header and cells and reach the adapter.
 */
package com.brarono.andrometv.view.page.rows.grid

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import be.brarono.models.BookmarkElement
import be.brarono.models.FavoriteElement
import com.brarono.andrometv.view.cell.Cell
import com.brarono.andrometv.view.cell.CellFocusListener
import com.brarono.andrometv.view.cell.utils.CellSizeUtil
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.common.CmsFadeAnimator
import com.brarono.andrometv.view.page.common.CmsRowPaddingProvider
import com.brarono.andrometv.view.page.rowAdapters.CmsRibbonAdapter
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsScheduleDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.history.HistoryListener
import java.lang.ref.WeakReference

class CmsGridRowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), CellFocusListener, HistoryListener {
    private val container: ViewGroup
    private val headerView: LinearLayout
    private val titleView: TextView
    private val contentView: View
    private val errorView: TextView
    private val rowView: LinearLayout

    /**
     * Set only at the end of setRowData and reset by clear; while it is null, updateSizes does
     * nothing.
     */
    private var grid: CmsRowGrid? = null
    private var adapter: CmsRibbonAdapter? = null
    /**
     * The last computed sizes are kept so they can be applied again when no width is known.
     */
    private var cellSize: CellSizeUtil.Size? = null
    private var posterSize: CellSizeUtil.Size? = null

    private val viewHolders = mutableListOf<Cell.ViewHolder>()
    /**
     * Index into viewHolders of the last focused column, or -1 if none; it is saved and restored
     * with instance state.
     */
    private var focusIndex: Int = -1

    /**
     * If no pool is set, every holder is created through the adapter.
     */
    var viewPool: RecyclerView.RecycledViewPool? = null

    private var showHeader: Boolean
        get() = headerView.visibility == View.VISIBLE
        set(value) {
            headerView.visibility = if (value) View.VISIBLE else View.GONE
        }

    private var title: String
        get() = titleView.text.toString()
        set(value) = titleView.setTextOrHide(value)

    private var showErrorMessage: Boolean
        get() = errorView.visibility == View.VISIBLE
        set(value) {
            errorView.visibility = if (value) View.VISIBLE else View.GONE
        }

    private var errorMessage: String
        get() = errorView.text.toString()
        set(value) {
            errorView.text = value
        }

    init {
        // The layout file depends on whether the app runs on an Android TV device.
        if (EnvironmentConfig.isAndroidTvOttOrStb) {
            LayoutInflater.from(context).inflate(R.layout.cms_row_grid_androidtv, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.cms_row_grid_android, this, true)
        }
        orientation = VERTICAL

        container = findViewById(R.id.container)
        headerView = findViewById(R.id.title_container)
        // The header starts at the same faded alpha as the cells, and fadeIn raises both together.
        headerView.alpha = CmsFadeAnimator.alpha
        titleView = findViewById(R.id.title)
        contentView = findViewById(R.id.content)
        errorView = findViewById(R.id.error_message)
        rowView = findViewById(R.id.row_view)

        // Lets cells draw outside this view's bounds and padding.
        clipChildren = false
        clipToPadding = false

        setPadding(CmsRowPaddingProvider.getPaddingStart(context), paddingTop, paddingRight, paddingBottom)
    }

    /**
     * Clears the old holders and fills one holder per column, reusing a pooled view of this
     * viewType when it is a Cell.ViewHolder and creating a new one otherwise.
     */
    fun createViewHolders(adapter: CmsRibbonAdapter, viewType: Int, numColumns: Int) {
        viewHolders.clear()
        rowView.removeAllViews()

        for (i in 0 until numColumns) {
            val recycledView = viewPool?.getRecycledView(viewType)
            var viewHolder = recycledView as? Cell.ViewHolder
            if (recycledView != null && viewHolder == null) {
                // Not a cell holder: hand it back to the pool
                viewPool?.putRecycledView(recycledView)
            }
            if (viewHolder == null) {
                viewHolder = adapter.onCreateViewHolder(this, viewType)
            } else {
                // A reused holder is reset through onViewRecycled before it goes into the row.
                adapter.onViewRecycled(viewHolder)
            }
            viewHolders.add(viewHolder)
            // Hidden until setRowData binds a position to it.
            viewHolder.itemView.visibility = View.INVISIBLE
            rowView.addView(viewHolder.itemView)
        }

        // No width is passed, so only sizes that were already computed are applied to the new
        // holders.
        updateSizes()
    }

    private fun clearViewHolders() {
        viewHolders.forEach { it.clear() }
    }

    /**
     * Each column gets an equal share of the width minus its margins on both sides. For example,
     * 1200 px over 4 holders with an 8 px margin gives 300 - 16 = 284.
     */
    private fun calculateCellWidth(viewWidth: Int?): Int {
        return if (viewWidth != null) {
            (viewWidth / viewHolders.size) - (resources.getDimensionPixelSize(R.dimen.cell_margin_horizontal) * 2)
        } else 0
    }

    private fun calculatePosterSize(grid: CmsRowGrid, cellWidth: Int): CellSizeUtil.Size {
        // The focus wrapper padding is taken off both sides of the cell before the poster size is
        // chosen.
        val focusWrapperPadding = resources.getDimensionPixelSize(R.dimen.cell_focus_wrapper_padding) * 2
        return CellSizeUtil.posterSizeForStyle(grid.style, grid.cardSize, cellWidth - focusWrapperPadding)
    }

    private fun updateContentHeight(cellSize: CellSizeUtil.Size) {
        val height = cellSize.height + contentView.paddingTop + contentView.paddingBottom
        // Layout params are changed only when the height differs, which avoids needless layout
        // passes.
        if (height != contentView.height) {
            contentView.updateLayoutParams {
                this.height = height
            }
        }
    }

    private fun updateCellWidthAndPosterSize(posterSize: CellSizeUtil.Size?, cellSize: CellSizeUtil.Size?) {
        // Returns early when nothing has been computed yet.
        if (posterSize == null && cellSize == null) return

        if (posterSize != null) {
            adapter?.setPosterSize(posterSize)
        }

        viewHolders.forEach {
            // Cells that are already measured at the target width are left alone.
            if (cellSize != null && it.itemView.measuredWidth != cellSize.width) {
                it.itemView.updateLayoutParams {
                    width = cellSize.width
                }
            }
            if (posterSize != null) {
                it.resize(posterSize)
            }
        }
    }

    /**
     * When the width is null or gives a cell width of 0 or less, the cached sizes are applied
     * again unchanged.
     */
    private fun updateSizes(viewWidth: Int? = null) {
        val grid = this.grid ?: return

        val cellWidth = calculateCellWidth(viewWidth)

        if (cellWidth > 0) {
            cellSize = CellSizeUtil.cellSizeForStyle(grid.style, grid.cardSize, grid.properties, cellWidth)
            posterSize = calculatePosterSize(grid, cellWidth)
        }

        cellSize?.let {
            updateContentHeight(it)
        }

        updateCellWidthAndPosterSize(posterSize, cellSize)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The usable width is the measured width minus the horizontal padding of this view,
        // container, content and row views.
        val width = View.MeasureSpec.getSize(widthMeasureSpec) - paddingStart - paddingEnd
        updateSizes(width - container.paddingStart - container.paddingEnd - contentView.paddingStart - contentView.paddingEnd - rowView.paddingStart - rowView.paddingEnd)

        // Sizes are updated before super.onMeasure so the children are measured with their new
        // widths.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setRowData(
        grid: CmsRowGrid,
        adapter: CmsRibbonAdapter,
        rangeFrom: Int,
        rangeUntil: Int
    ) {
        // Resets text, grid and holders before rebinding; the sizes, adapter and focus index are
        // kept.
        clear()

        // Only the slice that starts at item 0 shows the header.
        showHeader = rangeFrom == 0

        title = grid.title.orEmpty()
        errorMessage = grid.message
        // The error is shown only for an empty slice with a non-empty message.
        showErrorMessage = rangeUntil == 0 && errorMessage.isNotEmpty()

        // Column index i maps to item rangeFrom + i. With rangeFrom 8, rangeUntil 10 and 4
        // columns, items 8 and 9 are bound and shown, and the holders for 10 and 11 are hidden.
        viewHolders.forEachIndexed { index, it ->
            val position = rangeFrom + index
            if (position in rangeFrom until rangeUntil) {
                adapter.bindViewHolder(it, position)
                it.itemView.visibility = View.VISIBLE
                it.itemView.alpha = CmsFadeAnimator.alpha
            } else {
                it.itemView.visibility = View.INVISIBLE
            }
            // Registered for every column position, including hidden ones; the weak reference
            // keeps the adapter's map from holding this view alive.
            adapter.recyclerviewListeners[position] = WeakReference(this)
        }

        // Stored after binding; measuring and focus handling read these fields.
        this.grid = grid
        this.adapter = adapter
    }

    override fun onFocus(asset: RibbonDetail?, schedule: CmsScheduleDetail?) {
        fadeIn()

        // Gives -1 when no child of the row has focus.
        val newFocusIndex = rowView.children.indexOf(rowView.focusedChild)
        // The index changes only when the focused cell's lifecycle owner is RESUMED, so focus
        // moves at other times keep the stored index.
        if (viewHolders.getOrNull(newFocusIndex)?.itemView?.let { it.findViewTreeLifecycleOwner() }?.lifecycle?.currentState == Lifecycle.State.RESUMED) {
            focusIndex = newFocusIndex
        }
    }

    override fun onFocusLost() {
        fadeOut()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            adapter?.receivedWindowFocus()
            // Fades in only if a descendant holds focus when the window regains focus.
            if (focusedChild != null) {
                fadeIn()
            }
        } else {
            adapter?.lostWindowFocus()
        }
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Tries the saved column first, then the first cell, then the default search. A holder
        // that exists returns its requestFocus result even when that result is false, because only
        // null falls through.
        return viewHolders.getOrNull(focusIndex)?.itemView?.requestFocus()
            ?: viewHolders.firstOrNull()?.itemView?.requestFocus()
            ?: super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    public override fun onRestoreInstanceState(state: Parcelable?) {
        // Only a Bundle, such as the one built by onSaveInstanceState, is unpacked.
        if (state is Bundle) {
            super.onRestoreInstanceState(state.getParcelable(STATE_SUPER_STATE))
            // A missing key reads as 0.
            focusIndex = state.getInt(STATE_FOCUSED_INDEX)
        }
    }

    public override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putInt(STATE_FOCUSED_INDEX, focusIndex)
            putParcelable(STATE_SUPER_STATE, super.onSaveInstanceState())
        }
    }

    override fun updateBookmarks(bookmarks: List<BookmarkElement>) {
        adapter?.updateBookmarks(bookmarks)
    }

    /**
     * Favorites do not affect this row.
     */
    override fun updateFavorites(favorites: List<FavoriteElement>) {
        // Do nothing
    }

    /**
     * Header visibility, cached sizes, adapter and focusIndex are not reset here.
     */
    fun clear() {
        title = ""
        errorMessage = ""
        grid = null
        clearViewHolders()
    }

    /**
     * Header and every cell fade together, whether bound or hidden.
     */
    private fun fadeIn() {
        CmsFadeAnimator.fadeRowIn(headerView)
        viewHolders.forEach {
            CmsFadeAnimator.fadeRowIn(it.itemView)
        }
    }

    private fun fadeOut() {
        CmsFadeAnimator.fadeRowOut(headerView)
        viewHolders.forEach {
            CmsFadeAnimator.fadeRowOut(it.itemView)
        }
    }

    companion object {
        private const val STATE_FOCUSED_INDEX = "focusedIndex"
        private const val STATE_SUPER_STATE = "superState"
    }
}
