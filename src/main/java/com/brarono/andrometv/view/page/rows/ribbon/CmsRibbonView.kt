/*
 * A vertical row that shows a titled ribbon of paged assets from a RibbonViewModel, with optional
 * favorite and recording icons and an empty-state message. setRibbon clears the previous state,
 * builds a view model and a CmsRibbonAdapter, then observes the view model's LiveData with the
 * view itself as LifecycleOwner. The registry moves to STARTED on attach and STOPPED on detach,
 * and observers are removed on detach and added again on attach. Each new PagedList goes to the
 * adapter, and both a weak list callback and the data source's initial-load callback re-run
 * updateViews, which decides between content and the empty message.
 */
package com.brarono.andrometv.view.page.rows.ribbon

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView

import be.brarono.models.BookmarkElement
import be.brarono.models.FavoriteElement
import be.brarono.models.FocusType

import com.brarono.andrometv.view.cell.CellFocusListener
import com.brarono.andrometv.view.cell.utils.CellSizeUtil
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.andrometv.view.common.icon.IconManager
import com.brarono.andrometv.view.common.util.FavoriteButtonIconProvider
import com.brarono.andrometv.view.common.util.autocleared.RecyclerViewObserver
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.common.CmsFadeAnimator
import com.brarono.andrometv.view.page.common.CmsRowPaddingProvider
import com.brarono.andrometv.view.page.rowAdapters.CmsRibbonAdapter
import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonDataSource
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.FocusTypeUtil
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.CmsScheduleDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.history.HistoryListener
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.util.log.Log

import java.lang.ref.WeakReference

/**
 * Subclasses can swap the layout through getLayoutId and the view model through createViewModel;
 * being its own LifecycleOwner ties LiveData delivery to window attachment rather than to an
 * Activity.
 */
open class CmsRibbonView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), CellFocusListener, LifecycleOwner, HistoryListener {

    companion object {
        private const val TAG = "CmsRibbonView"
    }

    final override val lifecycle: Lifecycle
    /**
     * The registry starts INITIALIZED, and LiveData delivers values only once it reaches STARTED,
     * which happens in onAttachedToWindow.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val titleView: TextView
    private val titleContainer: View
    private var recyclerViewObserver: RecyclerViewObserver? = null

    protected val recyclerView: RecyclerView
    private var favoriteIcon: AppCompatImageView?
    private var recordingIcon: AppCompatImageView?
    private val contentView: View
    private val errorView: TextView
    /**
     * Records whether observers are registered, so onAttachedToWindow does not register them a
     * second time.
     */
    private var viewModelObserversAdded = false
    /**
     * Stays false until the data source finishes its first load; while false, the empty message is
     * kept hidden so a ribbon that is still loading is not shown as empty.
     */
    private var initialLoadDone = false
    /**
     * Set by calculateContentHeight; it is 0 until setRibbon runs, so the content area has no
     * height before a ribbon is set.
     */
    private var contentHeight: Int = 0

    /**
     * Registered weakly on each PagedList, so this field is what keeps the callback alive; any
     * insert, change or removal re-checks the empty state.
     */
    private val pagedListObserver = object : PagedList.Callback() {
        override fun onChanged(position: Int, count: Int) = updateViews()

        override fun onInserted(position: Int, count: Int) = updateViews()

        override fun onRemoved(position: Int, count: Int) = updateViews()
    }

    protected var adapter: CmsRibbonAdapter? = null
    protected var viewModel: RibbonViewModel? = null

    init {
        lifecycle = lifecycleRegistry
        // Must run before the findViewById calls below, because the layout is inflated into this
        // view.
        inflate()

        orientation = LinearLayout.VERTICAL
        titleView = findViewById(R.id.title)
        titleContainer = findViewById(R.id.title_container)
        favoriteIcon = findViewById(R.id.favorite_icon)
        recordingIcon = findViewById(R.id.recording_icon)
        contentView = findViewById(R.id.content)
        errorView = findViewById(R.id.error_message)
        recyclerView = findViewById(R.id.recycler_view)

        favoriteIcon?.apply {
            setOnClickListener {
                viewModel?.toggleFavorite()
            }
        }

        // When either the list or the error text gains or loses focus, the whole row fades in or
        // out.
        recyclerView.apply {
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) onFocus() else onFocusLost()
            }
        }

        errorView.apply {
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) onFocus() else onFocusLost()
            }
        }

        clipChildren = false
        clipToPadding = false
        // The row starts at the shared CmsFadeAnimator alpha; fadeRowIn and fadeRowOut change it
        // on focus.
        alpha = CmsFadeAnimator.alpha
        // Only the start padding is replaced; the other three sides keep their current values.
        setPadding(CmsRowPaddingProvider.getPaddingStart(context), paddingTop, paddingRight, paddingBottom)
        // With no view model yet, the title gets null, the error is hidden and the content height
        // is 0.
        updateViews()
    }

    /**
     * Assigning one shared pool to several ribbons lets them reuse cell views.
     */
    var viewPool: RecyclerView.RecycledViewPool
        get() = recyclerView.recycledViewPool
        set(value) {
            recyclerView.setRecycledViewPool(value)
        }

    private var title: String?
        get() = titleView.text.toString()
        set(value) {
            // After the text changes, the container's visibility is recomputed, since the title
            // may be its only visible child.
            titleView.setTextOrHide(value)
            updateTitleContainerVisibility()
        }

    private fun updateViews() {
        visibility = View.VISIBLE
        title = viewModel?.title

        if (initialLoadDone) {
            // let is called without ?., so a null list still reaches the block and counts as
            // empty.
            viewModel?.items?.value.let {
                if (it == null || it.isEmpty()) {
                    showErrorMessage()
                } else {
                    hideErrorMessage()
                }
            }
        } else {
            hideErrorMessage()
        }

        // Assigning layoutParams back, rather than only changing the height field, makes the view
        // lay out again.
        contentView.layoutParams = contentView.layoutParams.apply {
            height = contentHeight
        }
    }

    private fun showErrorMessage() {
        errorView.setTextOrHide(viewModel?.emptyMessage)
    }

    private fun hideErrorMessage() {
        errorView.setTextOrHide("")
    }

    private fun updateData(pagedList: PagedList<RibbonAsset>) {
        Log.d(TAG, "Update data")
        // Must run before submitList, because it reads the old data source from
        // adapter.currentList, which submitList replaces.
        updateInitialLoadCallback(pagedList)
        adapter?.currentList?.removeWeakCallback(pagedListObserver)
        adapter?.submitList(pagedList)
        updateViews()
        // A null snapshot means only changes made from now on are reported.
        pagedList.addWeakCallback(null, pagedListObserver)
    }

    private fun updateInitialLoadCallback(pagedList: PagedList<RibbonAsset>) {
        val oldDataSource = adapter?.currentList?.dataSource as? RibbonDataSource
        val newDataSource = pagedList.dataSource as? RibbonDataSource
        removeInitialLoadCallback(oldDataSource)
        setInitialLoadCallback(newDataSource)
        // If the new source has already finished loading, its callback will not fire, so the flag
        // is set here. A data source that is not a RibbonDataSource leaves it false, and the empty
        // message then stays hidden.
        initialLoadDone = newDataSource != null && !newDataSource.isPerformingInitialLoad
    }

    private fun setInitialLoadCallback(ribbonDataSource: RibbonDataSource?) {
        ribbonDataSource?.apply {
            initialLoadCallback = {
                if (!initialLoadDone) {
                    initialLoadDone = true
                    updateViews()
                }
            }
        }
    }

    /**
     * Unhooks the replaced source so a late load from it cannot flip the flag for the new list.
     */
    private fun removeInitialLoadCallback(ribbonDataSource: RibbonDataSource?) {
        ribbonDataSource?.initialLoadCallback = null
    }

    private fun calculateContentHeight(ribbon: CmsRowRibbon) {
        val heightPadding = contentView.paddingTop + contentView.paddingBottom
        // For example, a cell height of 200 with 16 padding on top and bottom gives 232.
        contentHeight = CellSizeUtil.cellSizeForStyle(ribbon.style, ribbon.cardSize, ribbon.properties).height + heightPadding
    }

    /**
     * Observers are removed before viewModel is set to null, because clearViewModelObservers needs
     * that reference to unregister them.
     */
    fun clear() {
        title = ""
        clearViewModelObservers()
        viewModel = null
        adapter?.currentList?.removeWeakCallback(pagedListObserver)
        recyclerView.adapter = null
        initialLoadDone = false
    }

    open fun setRibbon(ribbon: CmsRowRibbon, pageType: PageType, pageData: CustomPage.Data, pageFocus: FocusType) {
        clear()
        val viewModel = createViewModel(ribbon, pageType, pageData)
        // The adapter gets the favorites value at this moment, which may be null, and a weak
        // reference to this view as its focus listener.
        val adapter = CmsRibbonAdapter(
                ribbon.properties,
                FocusTypeUtil.getResultingFocus(pageFocus, ribbon.focus),
                pageData,
                ribbon.pageProperties,
                pageType,
                viewModel.favorites.value,
                ribbon.style,
                ribbon.cardSize,
                WeakReference(this))

        recyclerView.adapter = adapter

        recyclerViewObserver = RecyclerViewObserver.Adapter(adapter, recyclerView)
        this.adapter = adapter
        this.viewModel = viewModel

        updateRecordingIcon(viewModel)
        // The observers deliver values right away only if the lifecycle is already STARTED;
        // otherwise they deliver on attach.
        addViewModelObservers()
        // Computed before updateViews so that call applies the new height.
        calculateContentHeight(ribbon)
        updateViews()
    }

    private fun updateRecordingIcon(viewModel: RibbonViewModel) {
        if (viewModel.showRecordingIcon) {
            IconManager.setRecordingIcon(
                    recordingIcon,
                    viewModel.channelRights.isRecordable,
                    viewModel.channelRights.isWatchable
            )
            updateTitleContainerVisibility()
        } else {
            // Both branches recompute the title container, because hiding this icon may leave it
            // with no visible child.
            recordingIcon?.visibility = View.GONE
            updateTitleContainerVisibility()
        }
    }

    private fun updateIsFavoriteIcon(isFavorite: Boolean?) {
        FavoriteButtonIconProvider.updateFavoriteIcon(favoriteIcon, isFavorite)
        // A null value means the favorite state does not apply to this ribbon, so the icon is
        // removed from layout.
        favoriteIcon?.visibility = if (isFavorite != null) View.VISIBLE else View.GONE
        updateTitleContainerVisibility()
    }

    private fun updateTitleContainerVisibility() {
        // The container is shown if at least one of the title, the favorite icon or the recording
        // icon is visible.
        titleContainer.visibility = if (titleView.visibility == View.VISIBLE
                || favoriteIcon?.visibility == View.VISIBLE
                || recordingIcon?.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    override fun onFocus(asset: RibbonDetail?, schedule: CmsScheduleDetail?) {
        CmsFadeAnimator.fadeRowIn(this)
    }

    override fun onFocusLost() {
        CmsFadeAnimator.fadeRowOut(this)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            adapter?.receivedWindowFocus()

            // Focus listeners do not fire when only window focus returns, so a row whose child
            // still holds focus fades back in here.
            if (focusedChild != null) {
                onFocus()
            }
        } else {
            adapter?.lostWindowFocus()
        }
    }

    override fun updateBookmarks(bookmarks: List<BookmarkElement>) {
        adapter?.updateBookmarks(bookmarks)
    }

    override fun updateFavorites(favorites: List<FavoriteElement>) {
        // Favorites reach the adapter through the view model observer
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Moving to STARTED lets the registered observers receive the latest items, favorites and
        // favorite state.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // Detaching removed the observers, so reattaching adds them back for the same view model.
        if (!viewModelObserversAdded) {
            addViewModelObservers()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // Observers are removed rather than left inactive, and the flag is reset so attach
        // registers them again.
        clearViewModelObservers()
    }

    private fun clearViewModelObservers() {
        viewModelObserversAdded = false
        viewModel?.apply {
            items.removeObservers(this@CmsRibbonView)
            favorites.removeObservers(this@CmsRibbonView)
            isFavorite.removeObservers(this@CmsRibbonView)
        }
    }

    private fun addViewModelObservers() {
        // Before setRibbon there is no view model, so there is nothing to observe.
        val viewModel = this.viewModel ?: return
        viewModelObserversAdded = true
        viewModel.favorites.observe(this, Observer<List<FavoriteElement>> {
            adapter?.updateFavorites(it)
        })
        // If the icon is not to be shown, isFavorite is never observed and the icon is hidden by
        // passing null.
        if (viewModel.showFavoriteIcon) {
            viewModel.isFavorite.observe(this, Observer<Boolean> {
                updateIsFavoriteIcon(it)
            })
        } else {
            updateIsFavoriteIcon(null)
        }

        // Each new PagedList goes through updateData, which moves the callbacks over and submits
        // the list.
        viewModel.items.observe(this, Observer<PagedList<RibbonAsset>> {
            updateData(it)
        })
    }

    private fun inflate() =
            LayoutInflater.from(context).inflate(getLayoutId(), this, true)

    /**
     * Picks the layout by platform: the phone layout when EnvironmentConfig reports Android,
     * otherwise the TV layout.
     */
    protected open fun getLayoutId(): Int = when {
        EnvironmentConfig.isAndroid -> R.layout.cms_row_ribbon_android
        else -> R.layout.cms_row_ribbon_androidtv
    }

    /**
     * The default view model; subclasses override this to supply their own RibbonViewModel.
     */
    protected open fun createViewModel(ribbon: CmsRowRibbon, pageType: PageType, pageData: CustomPage.Data): RibbonViewModel
            = CmsRibbonViewModel(ribbon, pageType, pageData)

}
