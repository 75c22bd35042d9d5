/*
 * Pages ribbon assets into cells. Each cell's view model is built through a lazily created factory
 * and bound when the conversion calls back. View models are kept per holder in viewModelStorage,
 * so recycling can clear a cell and detaching can end every binding. Favorite and bookmark updates
 * post a full rebind to the main thread. A poster size change sends a payload so that only sizes
 * are refreshed.
 */
package com.brarono.andrometv.view.page.rowAdapters

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import be.brarono.models.BookmarkElement
import be.brarono.models.CmsCardSize
import be.brarono.models.CmsPageProperty
import be.brarono.models.FavoriteElement
import be.brarono.models.FocusType
import be.brarono.models.RowProperty
import com.brarono.andrometv.view.cell.Cell
import com.brarono.andrometv.view.cell.CellFocusListener
import com.brarono.andrometv.view.cell.utils.CellSizeUtil
import com.brarono.andrometv.view.cell.utils.CellViewModelStorage
import com.brarono.andrometv.view.cell.viewmodels.CellViewModelFactory
import com.brarono.andrometv.view.common.util.AdultPinHandler
import com.brarono.andrometv.view.page.CmsAssetActionHandler
import com.brarono.andrometv.view.page.common.DetailFocusListener
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsScheduleDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.shouldHideMiniDetail
import com.brarono.tv.androidlib.data.history.HistoryListener
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import java.lang.ref.WeakReference

class CmsRibbonAdapter(
        private val properties: List<RowProperty>,
        private val focus: FocusType,
        private val pageData: CustomPage.Data,
        private val pageProperties: List<CmsPageProperty>,
        private val pageType: PageType,
        private var favorites: List<FavoriteElement>?,
        style: RibbonCardStyle = RibbonCardStyle.LANDSCAPE,
        private val size: CmsCardSize = CmsCardSize.NORMAL,
        val recyclerviewListener: WeakReference<CellFocusListener>? = null)
    : PagedListAdapter<RibbonAsset, Cell.ViewHolder>(DIFF_CALLBACK),
        HistoryListener, CellViewModelStorage.FocusNotifiable {

    /**
     * Created on the first bind by getFactory and reused afterwards. All its inputs are
     * constructor values that are never reassigned.
     */
    private var factory: CellViewModelFactory? = null

    override val viewModelStorage: CellViewModelStorage = CellViewModelStorage()


    /**
     * Keyed by adapter position. A cell bound at position 3 notifies the listener stored under 3,
     * in addition to recyclerviewListener.
     */
    val recyclerviewListeners = mutableMapOf<Int, WeakReference<CellFocusListener>>()

    /**
     * Derived from the constructor style and size, and replaced only through setPosterSize.
     */
    private var posterSize: CellSizeUtil.Size = CellSizeUtil.posterSizeForStyle(style, size)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Cell.ViewHolder {
        return Cell.createViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        // A null item, such as a paging placeholder, falls back to the default type. Otherwise the
        // card type's value becomes the viewType passed to Cell.createViewHolder.
        val item = getItem(position) ?: return super.getItemViewType(position)
        return item.cardType.value
    }
    override fun onBindViewHolder(holder: Cell.ViewHolder, position: Int) {
        val item = getItem(position) ?: return

        Cell.prepareViewHolder(holder, position, posterSize)

        val factory = getFactory()
        // Local snapshot, so one conversion uses a single favorites list even if updateFavorites
        // replaces the field.
        val favorites = this.favorites

        // When EnvironmentConfig.isAndroid is true, no focus listener is built and the factory
        // receives null.
        val cellFocusListener = if (EnvironmentConfig.isAndroid) {
            null
        } else {
            object : CellFocusListener {
                override fun onFocus(show: RibbonDetail?, schedule: CmsScheduleDetail?) {
                    // The mini detail goes to the hosting context only if the row properties allow
                    // it and the channel is not adult. A null schedule or channel counts as
                    // non-adult.
                    if (!properties.shouldHideMiniDetail() && !(schedule?.channel?.adult ?: false)) {
                        val recording = pageData.recordings.findRecordingForSchedule(schedule?.schedule?.id)
                        (holder.itemView.context as? DetailFocusListener)?.onFocus(show, schedule, pageData.channelRights, recording)

                    }

                    // Both listeners are notified whether or not the detail was forwarded.
                    recyclerviewListener?.get()?.onFocus()
                    recyclerviewListeners[position]?.get()?.onFocus()
                }

                override fun onFocusLost() {
                    (holder.itemView.context as? DetailFocusListener)?.onFocusLost()
                    recyclerviewListener?.get()?.onFocusLost()
                    recyclerviewListeners[position]?.get()?.onFocusLost()
                }
            }

        }

        // The first lambda handles cell actions. The second stores the finished view model before
        // binding, so onViewRecycled and clearAll can find it later.
        factory.convert(item, favorites, { action ->
            val context = holder.itemView.context
            // An adult asset outside adult mode needs an OK PIN result first; any other result
            // drops the action.
            if (item.asset.adult == true && !AdultManager.inAdultMode) {
                AdultPinHandler.requestPin { result ->
                    when (result) {
                        AdultPinHandler.AdultResult.OK -> handleAction(context, action)
                        else -> {
                            //NOP
                        }
                    }
                }
            } else {
                handleAction(context, action)
            }
        }, { viewModel ->
            viewModelStorage.store(viewModel, holder)
            Cell.bindViewHolder(holder, position, viewModel)
        }, cellFocusListener)
    }

    override fun onBindViewHolder(holder: Cell.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the POSTER_SIZE payload from setPosterSize takes the resize path. Any other payload
        // list, including an empty one, gets a full bind through super.
        if (payloads.contains(ChangeType.POSTER_SIZE)) {
            Cell.resizeViewHolder(holder, posterSize)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onViewRecycled(holder: Cell.ViewHolder) {
        // The view model is removed from storage and handed to Cell.clearView, so a recycled
        // holder keeps no entry.
        Cell.clearView(holder, viewModelStorage.deleteViewModel(holder))
        super.onViewRecycled(holder)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        clearAll()
    }

    fun clearAll() {
        // Ends each stored binding but does not empty the storage.
        viewModelStorage.all().forEach { it.endBinding() }
    }

    fun setPosterSize(value: CellSizeUtil.Size) {
        // An equal size does nothing. Otherwise every current item gets the payload; for example,
        // with itemCount 12, positions 0 to 11 are resized.
        if (posterSize != value) {
            posterSize = value
            notifyItemRangeChanged(0, itemCount, ChangeType.POSTER_SIZE)
        }
    }

    /**
     * Actions are dropped when the context is not an Activity.
     */
    private fun handleAction(context: Context, action: AssetAction) {
        (context as? Activity)?.let { activity ->
            CmsAssetActionHandler.handle(action, activity)
        }
    }

    private fun getFactory(): CellViewModelFactory = factory ?: run {
        val factory = CellViewModelFactory(
                properties,
                pageProperties,
                pageType,
                focus,
                size,
                pageData.deviceChannelRights,
                pageData.channelRights,
                pageData.recordings)
        this.factory = factory
        factory
    }

    override fun updateBookmarks(bookmarks: List<BookmarkElement>) {
        // The passed bookmarks are not kept. This only schedules a rebind of all items on the main
        // thread.
        ThreadHelper.postOnMainThread {
            notifyItemRangeChanged(0, itemCount)
        }
    }

    override fun updateFavorites(favorites: List<FavoriteElement>) {

        // An equal list skips the rebind, so an unchanged favorites list causes no redraw.
        if (favorites == this.favorites) {
            return
        }

        this.favorites = favorites
        ThreadHelper.postOnMainThread {
            notifyItemRangeChanged(0, itemCount)
        }

    }

    enum class ChangeType {
        POSTER_SIZE
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<RibbonAsset>() {
            override fun areItemsTheSame(oldItem: RibbonAsset, newItem: RibbonAsset): Boolean {
                // Identity is the asset id plus type, so equal ids of different types count as
                // different items.
                return oldItem.asset.id == newItem.asset.id && oldItem.asset.type == newItem.asset.type
            }

            override fun areContentsTheSame(oldItem: RibbonAsset, newItem: RibbonAsset): Boolean {
                // The image must match as well, so a changed image with the same id and type makes
                // DiffUtil rebind that item.
                return oldItem.asset.id == newItem.asset.id && oldItem.asset.type == newItem.asset.type &&
                        oldItem.asset.image == newItem.asset.image
            }

        }
    }

}
