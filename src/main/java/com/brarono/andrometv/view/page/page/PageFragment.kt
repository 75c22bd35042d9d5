/*
 * Shows a content page as a vertical list of rows, with a progress bar, an error text and an
 * optional filter dialog, using the TV layout or the phone layout. onCreate reads the page id;
 * onCreateView inflates the layout, binds the views and adapter in initViews, then observes the
 * view model. State changes drive view visibility and the background image. Row updates refill the
 * adapter and rebuild the filter adapter and dialog. Filtered rows, bookmarks and favorites are
 * passed to the adapter. If viewModel is still null when onCreateView runs, none of these
 * observers are registered. The dialog is registered with a FilterContainer activity on start and
 * on row updates, and cleared on stop.
 */
package com.brarono.andrometv.view.page.page

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterAdapter
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterContainer
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterDialogFragment
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterOverviewAdapter
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterOverviewType
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterViewModel
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.andrometv.view.common.menu.HasPermanentMenu
import com.brarono.andrometv.view.common.util.autocleared.autoClearedAdapter
import com.brarono.andrometv.view.common.views.FadingEdgeLayout
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.RateLimitedVerticalGridView
import com.brarono.andrometv.view.page.grid.focus.InitialGridFocusInterceptor
import com.brarono.andrometv.view.page.page.cms.CmsPageViewModel
import com.brarono.andrometv.view.page.pageAdapter.CmsPageAdapter
import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.history.HistoryListener
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.androidlib.event.image.BackgroundImageController
import com.brarono.tv.androidlib.util.AdultManager

abstract class PageFragment : Fragment(), BackgroundImageController {

    /**
     * Set from the ARG_PAGE_ID argument in onCreate; stays null when the fragment has no
     * arguments.
     */
    protected var pageId: String? = null
    /**
     * Held by the fragment, not only by rowsView, so initViews can attach the same instance again
     * when the view is recreated.
     */
    private var cmsPageAdapter: CmsPageAdapter? = null

    /**
     * Activity scoped, so the filter dialog shares this instance; it gets a fresh FilterAdapter on
     * every rows emission.
     */
    private val filterViewModel: FilterViewModel by activityViewModels()
    /**
     * Each pair is a CMS filter type and its value, where a null value means clear that filter;
     * applyInitialFilterValues consumes supported entries and leaves the rest here.
     */
    var initialFilterValues: List<Pair<CmsFilterType, Filter?>> = emptyList()
    /**
     * Built on first access, which happens in getFilterAdapter.
     */
    private val filterOverviewType: FilterOverviewType by lazy(PageFragmentFilterOverviewTypeClosure2)

    /**
     * When null, updateRows returns early and getFilterAdapter yields null.
     */
    protected var viewModel: PageViewModel? = null

    var rowsView: RecyclerView? by autoClearedAdapter()
        protected set

    private var stateView: ProgressBar? = null
    private var errorMessage: TextView? = null

    /**
     * Returning null drops the type from the filter overview and skips any initial value given for
     * it.
     */
    protected abstract fun convertFilterType(type: CmsFilterType): Filter.Type?

    private fun getNumColumnsForCardStyle(): Map<RibbonCardStyle, Int> {
        // Read from resources on each call, so onConfigurationChanged picks up counts that differ
        // per configuration.
        return mapOf(
            RibbonCardStyle.LANDSCAPE to resources.getInteger(R.integer.landscape_grid_columns),
            RibbonCardStyle.PORTRAIT to resources.getInteger(R.integer.portrait_grid_columns)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregisterBackgroundImageController in onDestroy.
        registerBackgroundImageController()
        arguments?.let {
            pageId = it.getString(ARG_PAGE_ID)
        }
        // The adult filter flag is reset each time a page fragment is created.
        AdultManager.adultFilterActive = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = if (EnvironmentConfig.isAndroidTvOttOrStb) {
            inflater.inflate(R.layout.fragment_cms_page_androidtv, container, false)
        } else {
            inflater.inflate(R.layout.fragment_cms_page_android, container, false)
        }
        // Must run before the observers below, since they reach the adapter through rowsView.
        initViews(view)
        viewModel?.state?.observe(viewLifecycleOwner, { newState ->
            updateState(newState)
        })
        viewModel?.rows?.observe(viewLifecycleOwner, { newRows ->
            updateRows(newRows)
            // Rebuilt on each rows emission from the current filters; this also reapplies any
            // pending initial filter values.
            filterViewModel.set(getFilterAdapter())
            createFilterDialog()
        })
        viewModel?.filterRows?.observe(viewLifecycleOwner, { filterRows ->
            val adapter = rowsView?.adapter as? CmsPageAdapter
            adapter?.updateRowsForFilter(filterRows)
            val hasContentRows = filterRows.any { it.isContentRow }
            // Only once page data exists; if filtering left no content row, the view model's error
            // message is shown, otherwise it is hidden.
            if (viewModel?.pageData != null) {
                if (!hasContentRows) {
                    errorMessage.setTextOrHide(viewModel?.errorMessage)
                } else {
                    errorMessage?.visibility = View.GONE
                }
            }
        })
        // Bookmarks and favorites reach the adapter only if it implements HistoryListener.
        BookmarkManager.getAllBookmarks().observe(viewLifecycleOwner, { bookmarks ->
            bookmarks?.let { (rowsView?.adapter as? HistoryListener)?.updateBookmarks(it) }
        })
        viewModel?.favorites?.observe(viewLifecycleOwner, { favorites ->
            (rowsView?.adapter as? HistoryListener)?.updateFavorites(favorites)
        })

        setInitialFocusListener()

        return view
    }

    private fun setInitialFocusListener() {
        // Only the TV layouts need an initial focus position.
        if (!EnvironmentConfig.isAndroidTvOttOrStb) return

        val initialFocusInterceptor = InitialGridFocusInterceptor()

        // Sets the initial focus once the rows have been laid out, then stops listening
        rowsView?.let { rows ->
            rows
                .viewTreeObserver
                ?.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The view may be gone by the time a layout pass runs.
                        val currentRows = rowsView ?: return
                        val layoutManager = currentRows.layoutManager ?: return
                        // Passes with no children are skipped, leaving the listener registered for
                        // the next layout.
                        if (layoutManager.childCount == 0) return

                        // If the interceptor sets no position, scroll to the index of the first
                        // attached child, normally 0.
                        val hasSetPosition = initialFocusInterceptor.setInitialPosition(layoutManager)
                        if (!hasSetPosition) {
                            val index = currentRows.indexOfChild(currentRows.children.firstOrNull())
                            if (index != RecyclerView.NO_POSITION) {
                                currentRows.scrollToPosition(index)
                            }
                        }

                        // Removed after the first pass with children, so later layouts do not move
                        // the focus again.
                        currentRows.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                })
        }
    }

    override fun onStart() {
        super.onStart()
        // onStop clears the dialog, so it is registered again here.
        createFilterDialog()
    }

    override fun onStop() {
        super.onStop()
        (activity as? FilterContainer)?.clearFilterFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBackgroundImageController()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a CmsPageAdapter gets the recomputed column counts.
        val adapter = rowsView?.adapter as? CmsPageAdapter ?: return
        adapter.numColumnsForCardStyle = getNumColumnsForCardStyle()
    }

    protected open fun updateRows(newRows: List<CmsRow>) {
        // Returns without change when there is no view model or the adapter is not a
        // CmsPageAdapter; missing page data becomes an empty CustomPage.Data.
        val viewModel = this.viewModel ?: return
        val adapter = rowsView?.adapter as? CmsPageAdapter ?: return
        adapter.set(viewModel.pageData ?: CustomPage.Data())
        adapter.set(viewModel.pageFocus)
        adapter.submitRows(newRows)
    }

    private fun initViews(rootView: View?) {
        stateView = rootView?.findViewById(R.id.state)
        rowsView = rootView?.findViewById(R.id.rows)

        errorMessage = rootView?.findViewById(R.id.fragment_error_message)
        val fadingEdgeLayout = rootView?.findViewById<FadingEdgeLayout>(R.id.fading_edge_layout)
        // Fading edges are switched off unless the context implements HasPermanentMenu.
        if (context !is HasPermanentMenu) fadingEdgeLayout?.setFadeEdges(false, false, false, false)

        // The TV grid gets prefetch of 5 items, fixed size, alignment at 40 percent and no item
        // animations; any other list gets a vertical LinearLayoutManager.
        when (rowsView) {
            is RateLimitedVerticalGridView -> {
                (rowsView as? RateLimitedVerticalGridView)?.setInitialPrefetchItemCount(5)
                rowsView?.setHasFixedSize(true)
                (rowsView as? VerticalGridView)?.setWindowAlignmentOffsetPercent(40f)
                rowsView?.itemAnimator = null
            }
            else -> {
                rowsView?.layoutManager = LinearLayoutManager(context).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }
            }
        }

        // An existing adapter is reused and only updated with the current favorites; otherwise a
        // new one is built with the favorites and page type, which defaults to UNKNOWN.
        cmsPageAdapter = cmsPageAdapter?.also {
            val currentFavorites = viewModel?.favorites?.value
            currentFavorites?.let(it::updateFavorites)
        } ?: run {
            val favorites = viewModel?.favorites?.value
            val pageType = viewModel?.pageType ?: PageType.UNKNOWN

            CmsPageAdapter(filterViewModel, favorites, pageType)
        }
        // Column counts are set on every view creation, including when the adapter is reused.
        cmsPageAdapter?.numColumnsForCardStyle = getNumColumnsForCardStyle()
        rowsView?.adapter = cmsPageAdapter
    }

    private fun createFilterDialog() {
        // Nothing happens without a FilterContainer activity or when filters are null; an empty
        // list clears the dialog.
        val filterContainer = (activity as? FilterContainer) ?: return
        viewModel?.filters?.let {
            if (it.isNotEmpty()) {
                filterContainer.setFilterFragment(FilterDialogFragment.newInstance())
            } else {
                filterContainer.clearFilterFragment()
            }
        }
    }

    /**
     * For example, if [A, B, C] is passed and B converts to null, the result is [A', C'].
     */
    private fun mapFilters(filters: List<CmsFilterType>): List<Filter.Type> {
        return filters.mapNotNull {
            convertFilterType(it)
        }
    }

    private fun getFilterAdapter(): FilterAdapter? {
        val filters = viewModel?.filters ?: return null
        val activeFilterObservable = viewModel?.activeFilterObservable ?: return null
        val mappedFilters = mapFilters(filters)
        val pageProperties = viewModel?.pageProperties ?: emptyList()

        val adapter = FilterOverviewAdapter(
            mappedFilters,
            activeFilterObservable,
            pageProperties,
            filterOverviewType
        )
        // Category tags are only taken from a CmsPageViewModel; any other view model gets an empty
        // list.
        val categoryTags = (viewModel as? CmsPageViewModel)?.categoryTags ?: emptyList()
        adapter.categoryTags = categoryTags
        applyInitialFilterValues()

        return adapter
    }

    private fun updateState(newState: NetworkResource.State) {

        // LOADING keeps the rows visible under the progress bar; ERROR hides the rows and drops
        // the background; any other state changes nothing.
        when (newState) {
            NetworkResource.State.LOADING -> {
                stateView?.visibility = View.VISIBLE
                errorMessage?.visibility = View.GONE
                rowsView?.visibility = View.VISIBLE

            }
            NetworkResource.State.LOADED -> {
                stateView?.visibility = View.GONE
                errorMessage?.visibility = View.GONE
                rowsView?.visibility = View.VISIBLE

                provideBackgroundImage(viewModel?.pageBackground)
            }
            NetworkResource.State.ERROR -> {
                stateView?.visibility = View.GONE
                errorMessage.setTextOrHide(viewModel?.errorMessage)
                rowsView?.visibility = View.GONE

                provideEmptyBackground()
            }
            else -> {}
        }
    }

    // Applies the initial values of filters the page supports; the others are kept for later
    private fun applyInitialFilterValues() {
        // For example, with pending [(X, v), (Y, null), (Z, w)], page filters containing X and Y,
        // and all three convertible, X is set to v, Y is cleared, and [(Z, w)] stays pending.
        val filteredValues = initialFilterValues.mapNotNull {
            val type = convertFilterType(it.first)
            if (viewModel?.filters?.contains(it.first) == true && type != null) {
                val value = it.second
                if (value == null) {
                    viewModel?.activeFilterObservable?.clearFilter(type)
                } else {
                    viewModel?.activeFilterObservable?.setFilter(type, value)
                }
                null
            } else {
                it
            }
        }

        initialFilterValues = filteredValues
    }

    companion object {
        /**
         * Key read in onCreate to fill pageId.
         */
        const val ARG_PAGE_ID = "pageId"
    }

}
