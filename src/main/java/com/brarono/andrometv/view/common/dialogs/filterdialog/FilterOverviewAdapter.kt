/*
 * Drives a RecyclerView list that shows one button per filter type, plus an optional trailing
 * clear-all item, above an ActiveFilterObservable that holds the chosen filters. Tapping a button
 * loads that type's options, often through a repository coroutine or a callback request, and wraps
 * them in a FilterItemAdapter. That adapter goes either to filterDialogDelegate or to a subdialog,
 * depending on isTv. Filter changes come back through a java.util.Observer, which rebinds the
 * affected row and inserts or removes the clear item. The nested ViewHolder resets a reused row
 * and then renders the filter's title and its active value, either as text or as a rating view.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import be.brarono.models.AccessibilityOption
import be.brarono.models.Category
import be.brarono.models.CmsPageProperty
import be.brarono.models.FocusType

import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.AccessibilityFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.AdultFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.CategoryFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.ChannelFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.DateFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.RatingFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.StbFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.YearFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.view.RatingView
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.andrometv.view.common.util.AdultPinHandler
import com.brarono.tv.androidlib.business.epg.EpgListsRequest
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.andrometv.view.common.extensions.translation
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.repository.vod.VodRepository
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.assertInDebug

import kotlinx.coroutines.launch

import java.util.Observer

class FilterOverviewAdapter(
    private val filterTypes: List<Filter.Type>,
    activeFilterObservable: ActiveFilterObservable,
    internal val pageProperties: List<CmsPageProperty>,
    overviewType: FilterOverviewType,
    focusType: FocusType? = null,
) : FilterAdapter(
    Translation.ribbonFilterTitle,
    0,
    activeFilterObservable,
    overviewType = overviewType
) {

    /**
     * Only needed when isTv is true, or to show the dialog after a subdialog opens; while null,
     * the options are built but never shown.
     */
    var filterDialogDelegate: FilterOpenDialogDelegate? = null

    /**
     * Coroutines for option loading run on the main scope, so the dialogs open on the main thread
     * after the repository call returns.
     */
    private val requestScope = ThreadHelper.provideMainScope()
    private val epgRepository = EpgRepository.getInstance()
    private val vodRepository = VodRepository.getInstance()

    private val isTv: Boolean by lazy(FilterOverviewAdapterIsTvClosure2)
    /**
     * Tag path used to narrow the category dialog through getRoot, and the fallback tag list for
     * the production-year request.
     */
    var categoryTags = listOf<String>()
    /**
     * Resolved once on first use; it decides which dates openDateFilter offers and where the
     * selection starts.
     */
    private val focus: FocusType by lazy(FilterOverviewAdapterFocusClosure2(focusType, this))
    /**
     * Applied to every row on bind, so rows rebound later keep the current focusable state.
     */
    private var filtersFocusable = true
    /**
     * Tracks whether the trailing clear item is currently counted, so that updateClearFilterButton
     * sends insert or remove notifications only on a real change.
     */
    private var clearFilterButtonShown = false

    enum class ChangeType {
        FILTERS_FOCUSABLE
    }

    /**
     * Rebinds only the row whose type changed. A type not in filterTypes is ignored completely,
     * including the clear-button update. Clearing all filters rebinds every filter row but not the
     * clear row.
     */
    private val filterChangeObserver = Observer { _, arg ->
        val event = arg as? ActiveFilterObservable.FilterEvent ?: return@Observer

        when (event) {
            is ActiveFilterObservable.FilterEvent.FilterChanged -> {
                val filterIndex = filterTypes.indexOfFirst { it == event.type }
                if (filterIndex != -1) {
                    notifyItemChanged(filterIndex)
                    updateClearFilterButton()
                }
            }
            is ActiveFilterObservable.FilterEvent.AllFiltersCleared -> {
                notifyItemRangeChanged(0, filterTypes.size)
                updateClearFilterButton()
            }
        }
    }

    /**
     * The ordinals are the view-type ints passed to RecyclerView, so fromInt returns null for any
     * int that is not one of these ordinals.
     */
    private enum class ViewType {
        FilterButton,
        ClearButton;

        companion object {
            fun fromInt(ordinal: Int) = values().firstOrNull { it.ordinal == ordinal }
        }
    }

    init {
        // Set before the observer is registered, so the first item count already includes or
        // excludes the clear row.
        clearFilterButtonShown = !shouldHideClearButton()
        activeFilterObservable.addObserver(filterChangeObserver)
    }

    /**
     * The clear item always sits at index filterTypes.size. getItemCount still counts it unless it
     * is both hidden and not flagged, so the flag is cleared right after the removal and set just
     * before the insertion.
     */
    private fun updateClearFilterButton() {
        when {
            clearFilterButtonShown && shouldHideClearButton() -> {
                notifyItemRemoved(filterTypes.size)
                clearFilterButtonShown = false
            }
            !clearFilterButtonShown && !shouldHideClearButton() -> {
                clearFilterButtonShown = true
                notifyItemInserted(filterTypes.size)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Only the button layout has a separate clear-item layout; the sidebar and TV variants
        // inflate the same layout for both view types.
        val layout = when (overviewType) {
            FilterOverviewType.ANDROID_BUTTONS -> when (ViewType.fromInt(viewType)) {
                ViewType.FilterButton -> R.layout.filter_item_overview_android_button
                ViewType.ClearButton -> R.layout.filter_item_overview_android_clear_button
                null -> {
                    assertInDebug()
                    R.layout.filter_item_overview_android_button
                }
            }
            FilterOverviewType.ANDROID_SIDEBAR -> R.layout.filter_item_overview_android_sidebar
            FilterOverviewType.ANDROID_TV_BUTTONS -> R.layout.filter_item_overview_tv
        }
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolderTyped = holder as? ViewHolder ?: return
        // Positions past the filter rows can only be the clear item, e.g. with 3 filter types,
        // position 3 binds as the clear button.
        if (position < filterTypes.size) {
            viewHolderTyped.bind(filterTypes[position], activeFilterObservable)
            viewHolderTyped.itemView.setOnClickListener { openFilterForType(filterTypes[position]) }
        } else {
            viewHolderTyped.bindAsClearButton(overviewType)
            // When the resource says not to hide disabled buttons, the clear item stays in the
            // list but is disabled while nothing can be cleared.
            viewHolderTyped.itemView.isEnabled = activeFilterObservable.filtersCanBeCleared
            viewHolderTyped.itemView.setOnClickListener { activeFilterObservable.clearFilters() }
        }
        holder.itemView.isFocusable = filtersFocusable
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // A FILTERS_FOCUSABLE payload only updates focusability and skips the full rebind; any
        // other payload list goes to the superclass.
        if (payloads.contains(ChangeType.FILTERS_FOCUSABLE)) {
            holder.itemView.isFocusable = filtersFocusable
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Resets the row and drops its click listener, so a recycled holder keeps no filter text,
        // child views or callbacks from its last position.
        super.onViewRecycled(holder)
        (holder as? ViewHolder)?.clear()
        holder.itemView.setOnClickListener(null)
    }

    override fun getItemCount(): Int {
        // The only case without the extra row is hidden and not flagged; in every other state the
        // clear item is counted.
        return if (shouldHideClearButton() && !clearFilterButtonShown) {
            filterTypes.size
        } else {
            filterTypes.size + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position < filterTypes.size -> ViewType.FilterButton.ordinal
            else -> ViewType.ClearButton.ordinal
        }
    }

    /**
     * Returns early when nothing changes, so no needless range notification is sent over all
     * items.
     */
    fun setFiltersFocusable(set: Boolean) {
        if (filtersFocusable == set) return
        filtersFocusable = set
        notifyItemRangeChanged(0, itemCount, ChangeType.FILTERS_FOCUSABLE)
    }

    private fun shouldHideClearButton(): Boolean {
        // Without a context the button is treated as hidden when disabled
        val hideWhenDisabled = ApplicationContextProvider.context?.resources?.getBoolean(R.bool.button_hide_when_disabled) ?: true
        // Example: if the resource is true and no filter can be cleared, this returns true; if the
        // resource is false, this is always false and the button is only disabled.
        return hideWhenDisabled && !activeFilterObservable.filtersCanBeCleared
    }

    private fun openFilterForType(filterType: Filter.Type) {
        when (filterType) {
            Filter.Type.CATEGORY_VOD -> openVodCategoryFilter()
            Filter.Type.YEAR -> openProductionYearFilter()
            Filter.Type.RATING -> openRatingFilter()
            Filter.Type.CATEGORY_EPG -> openEpgCategoryFilter()
            Filter.Type.DATE -> openDateFilter()
            Filter.Type.ACCESSIBILITY -> openAccessibilityFilter()
            Filter.Type.CHANNEL -> openChannelFilter()
            Filter.Type.STB -> openStbFilter()
            Filter.Type.ADULT -> openAdultFilter()
        }
    }

    /**
     * With no categoryTags the whole tree is offered. Otherwise the matched node's children are
     * offered, or the node alone when it has none. When the tags match nothing, no dialog opens.
     */
    private fun openCategoryFilterDialog(filterType: Filter.Type, categories: List<Category>) {
        val filterCategories = categories.toFilters(filterType)
        val filterTitle = Translation.ribbonBtnFilterCategory
        if (categoryTags.isEmpty()) {
            openFilterDialogWithList(filterCategories, title = filterTitle)
        } else {
            getRoot(filterCategories, categoryTags)?.let {
                if (it.hasSubCategories) {
                    openFilterDialogWithList(it.subCategories, title = filterTitle)
                } else {
                    openFilterDialogWithList(listOf(it), title = filterTitle)
                }
            }
        }
    }

    /**
     * A failed response is dropped and no dialog opens; the same holds for the EPG categories and
     * production years.
     */
    private fun openVodCategoryFilter() = requestScope.launch {
        val response = vodRepository.getCategoriesFiltered()
        if (response is Response.Success) {
            openCategoryFilterDialog(Filter.Type.CATEGORY_VOD, response.data)
        }
    }

    private fun openEpgCategoryFilter() = requestScope.launch {
        val response = epgRepository.getAllCategories()
        if (response is Response.Success) {
            openCategoryFilterDialog(Filter.Type.CATEGORY_EPG, response.data)
        }
    }

    private fun openProductionYearFilter() = requestScope.launch {
        // An active VOD category filter takes priority over categoryTags in narrowing the year
        // list.
        val tags = (activeFilterObservable.getFilter(Filter.Type.CATEGORY_VOD) as? CategoryFilter)?.tagList ?: categoryTags
        val adult = AdultManager.checkCmsFilterAdultMode(
            adultPage = pageProperties.contains(CmsPageProperty.ADULT_REQUIRED),
            cmsAdultAllowed = pageProperties.contains(CmsPageProperty.ALLOW_ADULT)
        )
        val response = vodRepository.getProductionYears(tags, adult)
        if (response is Response.Success) {
            val filterTitle = Translation.ribbonBtnFilterYear
            // Newest first, e.g. years 2001, 2020, 1999 are listed as 2020, 2001, 1999.
            val filters = response.data.sortedDescending().map { year -> YearFilter(year) }
            openFilterDialogWithList(filters, title = filterTitle)
        }
    }

    private fun openRatingFilter() {
        val filterTitle = Translation.ribbonBtnFilterRating
        // One option per whole rating from 1 to MAX_RATING inclusive.
        val filters = IntRange(1, RatingFilter.MAX_RATING).map { rating -> RatingFilter(rating) }
        openFilterDialogWithList(filters, title = filterTitle)
    }

    private fun openDateFilter() {
        val filterTitle = Translation.ribbonBtnFilterDate
        // The returned index becomes the dialog's initial, centered selection.
        val (filterList, defaultSelectedItem) = getDateList(focus)
        openFilterDialogWithList(filterList, title = filterTitle, initialPosition = defaultSelectedItem, shouldSelectionBeCentered = true)
    }

    private fun openAccessibilityFilter() {
        val title = Translation.listsFilterAccessibility
        val filters = listOf(AccessibilityOption.AUDIO_DESCRIPTION, AccessibilityOption.SIGN_LANGUAGE, AccessibilityOption.SUBTITLES).map { AccessibilityFilter(it) }
        openFilterDialogWithList(filters, title = title)
    }

    /**
     * PAST and FUTURE each give one week and start at index 0. ANY drops the first past entry,
     * reverses the rest and appends the future week. Example: with 7 past dates, 6 reversed past
     * dates come before the future week, and the start index 6 points at the first future entry.
     */
    private fun getDateList(focusType: FocusType) = when (focusType) {
        FocusType.PAST -> createDateFilterWeek(true) to 0
        FocusType.FUTURE -> createDateFilterWeek(false) to 0
        FocusType.ANY -> {
            val pastWeek = createDateFilterWeek(true)
            val futureWeek = createDateFilterWeek(false)
            (pastWeek.subList(1, pastWeek.size).reversed() + futureWeek) to pastWeek.size - 1
        }
    }

    private fun createDateFilterWeek(replay: Boolean) = DateUtil.createWeek(replay).map { DateFilter(it) }

    private fun openChannelFilter() {
        // Replay channels are requested only when the page is flagged FOCUS_PAST.
        val allowReplayTvRequest = pageProperties.contains(CmsPageProperty.FOCUS_PAST)
        val filterTitle = Translation.ribbonBtnFilterChannel
        EpgListsRequest()
            .includeAdultChannels(AdultManager.adultAllowedOnThisDevice)
            .replay(allowReplayTvRequest)
            .responseListener {
                // A null response or channel list still opens the dialog, just with an empty list.
                openFilterDialogWithList(it?.channels?.map { channel -> ChannelFilter(channel) } ?: emptyList(), title = filterTitle)
            }.get()
    }

    private fun openStbFilter() {
        val title = Translation.recordingsBtnFilterStb
        val filters = STBManager.allRecordingSTBs.map { StbFilter(it) }
        openFilterDialogWithList(filters, title = title)
    }

    /**
     * In adult mode the end time is set to -1 before the filter is applied. Otherwise the filter
     * is applied only from the PIN callback, and nothing happens when no PIN handler is set.
     */
    private fun openAdultFilter() {
        if (AdultManager.inAdultMode) {
            UserPreferences.adultModeEndTime = -1
            setAdultFilter()
        } else {
            AdultPinHandler.handler?.requestPin { setAdultFilter() }
        }
    }

    /**
     * Stores the current adult-mode state both as the ADULT filter and in
     * AdultManager.adultFilterActive.
     */
    private fun setAdultFilter() {
        val filter = AdultFilter(AdultManager.inAdultMode)
        activeFilterObservable.setFilter(Filter.Type.ADULT, filter)
        AdultManager.adultFilterActive = AdultManager.inAdultMode
    }

    /**
     * Builds the tree depth-first and links each child back to its CategoryFilter. An adult
     * category is dropped with its whole subtree unless the device allows adult content and the
     * page has ALLOW_ADULT or ADULT_REQUIRED.
     */
    private fun List<Category>.toFilters(filterType: Filter.Type, parent: CategoryFilter? = null): MutableList<CategoryFilter> {
        val filters = mutableListOf<CategoryFilter>()
        val cmsAllowAdult = pageProperties.contains(CmsPageProperty.ALLOW_ADULT) || pageProperties.contains(CmsPageProperty.ADULT_REQUIRED)
        val adultAllowed = AdultManager.adultAllowedOnThisDevice && cmsAllowAdult

        forEach { category ->
            val categoryFilter = CategoryFilter(category.tag, filterType).apply {
                title = category.text.title
                adult = category.adult
                this.parent = parent
                subCategories = category.categories.toFilters(filterType, this)
            }
            if (!(categoryFilter.adult && !adultAllowed)) { // Exclude adult categories when not allowed
                filters.add(categoryFilter)
            }
        }
        return filters
    }

    /**
     * Tries to recursively find the tag using a DFS algorithm
     */
    private fun getRoot(categories: List<CategoryFilter>, categoryTags: List<String>): CategoryFilter? {
        // Each level consumes one tag. Example: tags [a, b] first find a at the top level. If a
        // has at most one subcategory, a is returned; otherwise b is searched among a's children,
        // and a missing b yields null, not a.
        if (categoryTags.isEmpty()) return null
        val category = categories.firstOrNull { it.tag == categoryTags.first() } ?: return null
        if (category.subCategories.size <= 1 || categoryTags.size == 1) return category
        getRoot(category.subCategories, categoryTags.drop(1))?.let { return it }
        return null
    }

    private fun openFilterDialogWithList(filterList: List<Filter>,
                                          title: String,
                                          initialPosition: Int = 0,
                                          emptyErrorMessage: String? = null,
                                          shouldSelectionBeCentered: Boolean = false)
    {
        // The title, list, selection settings and overview type all go to FilterItemAdapter, which
        // shares activeFilterObservable, so a pick there reaches this adapter's observer.
        FilterItemAdapter(title,
            filterList,
            activeFilterObservable,
            initialPosition,
            emptyErrorMessage,
            shouldSelectionBeCentered,
            overviewType
        ).let {
            if (isTv) {
                filterDialogDelegate?.openFilterDialogWithAdapter(it)
            } else {
                openSubMenu(it)
            }
        }
    }

    private fun openSubMenu(adapter: FilterItemAdapter) {
        // Uses the dialogInterface inherited from FilterAdapter; when it is null the subdialog is
        // skipped but the dialog is still shown.
        dialogInterface?.openSubdialogWithAdapter(adapter)
        filterDialogDelegate?.showFilterDialog()
    }

    class ViewHolder(private val root: View) : RecyclerView.ViewHolder(root) {

        /**
         * Each lookup may be null because the inflated layouts do not all contain every id; every
         * use below is null-safe.
         */
        val titleView = root.findViewById<TextView?>(R.id.title)
        private val activeFilterTextView = root.findViewById<TextView?>(R.id.active_filter)
        private val activeFilterContentView = root.findViewById<FrameLayout?>(R.id.content_view)
        private val clearButtonView = root.findViewById<ImageView?>(R.id.clear_button)

        fun bind(filterType: Filter.Type, activeFilterObservable: ActiveFilterObservable) {
            // Resets first, since a reused holder may still show another type's value, rating view
            // or clear listener.
            clear()
            titleView?.text = when (filterType) {
                Filter.Type.CATEGORY_VOD -> Translation.ribbonFilterCategory
                Filter.Type.YEAR -> Translation.ribbonFilterYear
                Filter.Type.RATING -> Translation.ribbonFilterRating
                Filter.Type.CATEGORY_EPG -> Translation.ribbonFilterCategory
                Filter.Type.DATE -> Translation.listsFilterDay
                Filter.Type.ACCESSIBILITY -> Translation.listsFilterAccessibility
                Filter.Type.CHANNEL -> Translation.listsFilterChannel
                Filter.Type.STB -> Translation.detailRecordingStb
                // The adult row has no title; its state appears as show/hide text from
                // textForFilter.
                Filter.Type.ADULT -> ""
            }
            setActiveInfo(filterType, activeFilterObservable)
        }

        /**
         * Every current overview type sets the same clear-all text; setTextOrHide is used for the
         * title.
         */
        fun bindAsClearButton(overviewType: FilterOverviewType) {
            when (overviewType) {
                FilterOverviewType.ANDROID_SIDEBAR, FilterOverviewType.ANDROID_TV_BUTTONS, FilterOverviewType.ANDROID_BUTTONS -> {
                    titleView?.setTextOrHide(Translation.listsBtnClearfiltersAndroidTv)
                }
                else -> { }
            }
        }

        fun clear() {
            titleView?.apply {
                text = ""
                visibility = View.VISIBLE
            }
            activeFilterTextView?.apply {
                text = ""
                visibility = View.GONE
            }
            clearButtonView?.apply {
                setOnClickListener(null)
                visibility = View.GONE
            }
            activeFilterContentView?.apply {
                removeAllViews()
                visibility = View.GONE
            }
        }

        private fun setActiveInfo(filterType: Filter.Type, activeFilterObservable: ActiveFilterObservable) {
            // Selected state follows whether the type is active; the rating view picks it up
            // through duplicated parent state.
            root.isSelected = activeFilterObservable.hasFilter(filterType)
            activeFilterObservable.getFilter(filterType)?.let { filter ->
                textForFilter(filter)?.let {
                    activeFilterTextView?.apply {
                        text = it
                        visibility = View.VISIBLE
                    } ?: run {
                        titleView?.text = it
                    }
                } ?: run {
                    viewForFilter(filter)?.let {
                        // Without a separate text view the title is hidden, so the rating view
                        // stands alone in the content frame.
                        if (activeFilterTextView == null) {
                            titleView?.visibility = View.GONE
                        }
                        activeFilterContentView?.apply {
                            addView(it)
                            visibility = View.VISIBLE
                        }
                    }
                }
                // The per-filter clear button appears only for clearable filters and clears just
                // this type.
                clearButtonView?.visibility = if (filter.canBeCleared) View.VISIBLE else View.GONE
                clearButtonView?.setOnClickListener { activeFilterObservable.clearFilter(filterType) }
            }
        }

        private fun textForFilter(filter: Filter): String? {
            return when {
                filter is CategoryFilter -> filter.title
                filter is ChannelFilter -> filter.channel.name
                filter is DateFilter -> DateUtil.getPrintableDate(filter.date)
                filter is YearFilter -> filter.year.toString()
                filter is StbFilter -> filter.stb.displayName
                filter is AccessibilityFilter -> filter.accessibility.translation
                filter is AdultFilter -> if (filter.inAdultMode) Translation.mystuffHideAdultRecordings else Translation.mystuffShowAdultRecordings
                else -> null
            }
        }

        private fun viewForFilter(filter: Filter): View? {
            // Only RATING has a custom view; a RATING type that is not a RatingFilter yields null,
            // so nothing is shown.
            return when (filter.type) {
                Filter.Type.RATING -> viewForRatingFilter(filter as? RatingFilter)
                else -> null
            }
        }

        private fun viewForRatingFilter(ratingFilter: RatingFilter?): View? {
            ratingFilter ?: return null
            return RatingView(itemView.context).apply {
                // The view is active only in layouts that have an active_filter text view.
                this.active = activeFilterTextView != null
                this.maxRating = RatingFilter.MAX_RATING
                this.rating = ratingFilter.rating
                this.isDuplicateParentStateEnabled = true
            }
        }
    }
}
