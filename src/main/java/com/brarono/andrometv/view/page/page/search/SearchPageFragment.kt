/*
 * Runs a search page that loads a CMS page through SearchPageViewModel, takes a query from a text
 * field and shows the result rows in either a leanback grid or a plain vertical list. Each edit
 * restarts a timer, and when the timer fires, search drops repeated or too-short queries before it
 * asks the view model. A clicked suggestion goes through the same search directly. LiveData
 * observers for page state, search state, results and favorites toggle the spinner, error text and
 * rows, and they feed rows into the adapter. The searchTerm and keyboardDelayTimer fields are
 * shared by the typing path and the suggestion path.
 */
package com.brarono.andrometv.view.page.page.search

import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterViewModel
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.andrometv.view.common.interfaces.Searchable
import com.brarono.andrometv.view.common.menu.HasPermanentMenu
import com.brarono.andrometv.view.common.resources.ResourceHelper
import com.brarono.andrometv.view.common.util.KeyboardManager
import com.brarono.andrometv.view.common.util.autocleared.autoClearedAdapter
import com.brarono.andrometv.view.common.views.FadingEdgeLayout
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.RateLimitedVerticalGridView
import com.brarono.andrometv.view.page.common.NumColumnsProvider
import com.brarono.andrometv.view.page.pageAdapter.CmsPageAdapter
import com.brarono.andrometv.view.page.pageAdapter.SearchPageAdapter
import com.brarono.andrometv.view.page.rows.grid.CmsGridRowView
import com.brarono.andrometv.view.page.rows.ribbon.CmsRibbonView
import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionDelegate
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.history.HistoryListener
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.androidlib.event.image.BackgroundImageController
import java.util.Timer
import java.util.TimerTask

/**
 * Serves clicked for SearchSuggestionDelegate and scheduleSearch and setOnSearchChangedListener
 * for Searchable. It calls provideBackgroundImage or provideEmptyBackground from
 * BackgroundImageController when the page loads or fails.
 */
class SearchPageFragment : Fragment(),
    SearchSuggestionDelegate,
    Searchable,
    BackgroundImageController {

    companion object {
        private const val ARG_PAGE_ID = "pageId"
        private const val ARG_ADULT_REQUIRED = "adultRequired"
        private const val ARG_NEXT_FOCUS_LEFT_SEARCH = "nextFocusLeftSearch"
        private const val FOCUS_SEARCH_INPUT_ON_LOADED = "focusSearchInputOnLoaded"

        /**
         * Both values come from lazy closures: SEARCH_DELAY is first read by scheduleSearch and
         * MIN_CHARS by search.
         */
        private val SEARCH_DELAY: Long by lazy(SearchPageFragmentCompanionSEARCHDELAYClosure2)
        private val MIN_CHARS: Int by lazy(SearchPageFragmentCompanionMINCHARSClosure2)

        @JvmStatic
        fun newInstance(
            pageId: String,
            adultRequired: Boolean,
            nextFocusLeftSearch: Int = -1,
            focusOnLoaded: Boolean = true
        ): SearchPageFragment {
            // The defaults of -1 and true match the field initialisers, so a fragment built
            // without arguments behaves like one built here with defaults.
            val fragment = SearchPageFragment()
            val args = Bundle().apply {
                putString(ARG_PAGE_ID, pageId)
                putBoolean(ARG_ADULT_REQUIRED, adultRequired)
                putInt(ARG_NEXT_FOCUS_LEFT_SEARCH, nextFocusLeftSearch)
                putBoolean(FOCUS_SEARCH_INPUT_ON_LOADED, focusOnLoaded)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var pageId: String? = null
    private var adultRequired = false
    private var nextFocusLeftSearch = -1
    private var focusSearchInputOnLoaded = true

    /**
     * Set once in onCreate; every later use goes through a safe call, so nothing runs if it is
     * null.
     */
    private var viewModel: SearchPageViewModel? = null
    private val filterViewModel: FilterViewModel by activityViewModels()

    private var searchInput: TextView? = null
    private var stateView: ProgressBar? = null
    private var errorMessage: TextView? = null
    private var rowsView: RecyclerView? by autoClearedAdapter()

    /**
     * Holds at most one pending timer, which is cancelled and replaced on every keystroke.
     */
    private var keyboardDelayTimer: Timer? = null
    /**
     * The last query sent to the view model, or an empty string after a clear, and null before
     * either. It blocks repeated searches and gates the no-results message.
     */
    private var searchTerm: String? = null
    private var onSearchChangedListener: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the field defaults stay in place. A missing page id reaches the
        // factory as an empty string.
        arguments?.let {
            pageId = it.getString(ARG_PAGE_ID)

            val adultRequired = it.getBoolean(ARG_ADULT_REQUIRED)
            this.adultRequired = adultRequired

            val focusLeftSearch = it.getInt(ARG_NEXT_FOCUS_LEFT_SEARCH)
            nextFocusLeftSearch = focusLeftSearch

            val focusedSearchOnLoaded = it.getBoolean(FOCUS_SEARCH_INPUT_ON_LOADED)
            this.focusSearchInputOnLoaded = focusedSearchOnLoaded
        }
        val factory = SearchPageViewModelFactory()
            .pageId(pageId ?: "")
            .adultRequired(adultRequired)
        // Scoped to this fragment, so the loaded page and results outlive a rebuilt view.
        viewModel = ViewModelProvider(this, factory).get(SearchPageViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // TV and set-top devices get their own layout, so the ids looked up in initViews must
        // exist in both layouts.
        val view = if (EnvironmentConfig.isAndroidTvOttOrStb) {
            inflater.inflate(R.layout.fragment_search_page_androidtv, container, false)
        } else {
            inflater.inflate(R.layout.fragment_search_page_android, container, false)
        }

        // Runs before the observers are attached, because their callbacks write to the views found
        // here.
        initViews(view)

        // updateState runs first. A LOADED page then sets the background and enables typing, and
        // an ERROR page clears the background and disables typing.
        viewModel?.stateCmsPage?.observe(viewLifecycleOwner, { state ->
            updateState(state)
            if (state == NetworkResource.State.LOADED) {
                provideBackgroundImage(viewModel?.pageBackground)
                setSearchInputEnabled(true)
            } else if (state == NetworkResource.State.ERROR) {
                provideEmptyBackground()
                setSearchInputEnabled(false)
            }
        })

        // Shares updateState with the page state, so whichever state changed last decides what is
        // visible.
        viewModel?.stateSearchResult?.observe(viewLifecycleOwner, { state ->
            updateState(state)
        })

        viewModel?.customSearchPageLoaded?.observe(viewLifecycleOwner, {
            stateView?.visibility = View.GONE
            // The spinner is always hidden here, but the error text stays visible only while the
            // CMS page is in ERROR.
            errorMessage?.visibility =
                if (viewModel?.stateCmsPage?.value == NetworkResource.State.ERROR) View.VISIBLE else View.GONE
        })

        // Results are applied only while the search state is LOADED. A null result becomes an
        // empty list, which clears the rows.
        viewModel?.results?.observe(viewLifecycleOwner, { result ->
            if (viewModel?.stateSearchResult?.value == NetworkResource.State.LOADED) {
                updateRows(result?.rows ?: listOf())
            }
        })

        viewModel?.favorites?.observe(viewLifecycleOwner, { favorites ->
            (rowsView?.adapter as? HistoryListener)?.updateFavorites(favorites)
        })

        return view
    }

    /**
     * Only plain Android disables the field; on TV it stays enabled even after an error.
     */
    private fun setSearchInputEnabled(enable: Boolean) {
        if (EnvironmentConfig.isAndroid) {
            searchInput?.isEnabled = enable
        }
    }

    private fun initSearchInput() {
        // Any valid focusId
        searchInput?.nextFocusRightId = nextFocusLeftSearch

        // Every edit goes through scheduleSearch, including the setText call in clicked.
        searchInput?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    scheduleSearch(it.toString())
                }
            }
        })

        searchInput?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                ResourceHelper.setTextColor(searchInput, R.color.white)
                KeyboardManager.showKeyboard(v)
            } else {
                ResourceHelper.setTextColor(searchInput, R.color.gray2)
                KeyboardManager.hideKeyBoard(v)
            }
        }

        searchInput?.setOnEditorActionListener { v, actionId, _ ->
            var consumed = false

            // Matches by bit mask with the standard IME constants. SEARCH is 3: 3 and 7 gives 3,
            // not 7, and 3 and 5 gives 1, not 5, so only the SEARCH branch matches. GO is 2 and
            // matches nothing, so it is not consumed.
            if ((actionId and EditorInfo.IME_ACTION_PREVIOUS) == EditorInfo.IME_ACTION_PREVIOUS ||
                (actionId and EditorInfo.IME_ACTION_NEXT) == EditorInfo.IME_ACTION_NEXT) {
                KeyboardManager.hideKeyBoard(v)
                consumed = true
            } else if ((actionId and EditorInfo.IME_ACTION_SEARCH) == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardManager.hideKeyBoard(v)
                focusOnFirstCmsRibbonOrGrid()
                consumed = true
            }

            consumed
        }

        // The text starts gray. If requestFocus succeeds, the focus listener turns it white and
        // shows the keyboard.
        searchInput?.hint = Translation.searchPlaceholder
        ResourceHelper.setTextColor(searchInput, R.color.gray2)
        searchInput?.requestFocus()
    }

    private fun focusOnFirstCmsRibbonOrGrid() {
        // Only attached children are checked. If no ribbon or grid row is on screen, focus stays
        // where it is.
        val view = rowsView?.children?.firstOrNull { it is CmsRibbonView || it is CmsGridRowView }
        view?.requestFocus()
    }

    private fun initViews(rootView: View?) {
        stateView = rootView?.findViewById(R.id.state)
        rowsView = rootView?.findViewById(R.id.rows)
        searchInput = rootView?.findViewById(R.id.search_input)
        errorMessage = rootView?.findViewById(R.id.fragment_error_message)
        val fadingEdgeLayout: FadingEdgeLayout? = rootView?.findViewById(R.id.fading_edge_layout)

        // Disable fading edges when the host has no permanent menu
        if (context !is HasPermanentMenu) {
            fadingEdgeLayout?.setFadeEdges(false, false, false, false)
        }

        initSearchInput()

        // The grid keeps focused rows 40 percent down from the top and prefetches five items. Any
        // other RecyclerView gets a vertical LinearLayoutManager.
        if (rowsView is RateLimitedVerticalGridView) {
            (rowsView as? RateLimitedVerticalGridView)?.apply {
                setInitialPrefetchItemCount(5)
                setHasFixedSize(true)
            }
            (rowsView as? VerticalGridView)?.windowAlignmentOffsetPercent = 40.0f
            (rowsView as? RateLimitedVerticalGridView)?.allowFocusOutUp = true
        } else {
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            rowsView?.layoutManager = linearLayoutManager
        }

        // Starts from whatever favorites value exists now, possibly null. Later changes arrive
        // through the favorites observer.
        val adapter = SearchPageAdapter(
            filterViewModel,
            this,
            viewModel?.favorites?.value
        )
        adapter.numColumnsForCardStyle = NumColumnsProvider.numColumnsForCardStyle
        rowsView?.adapter = adapter
    }

    /**
     * Re-reads the column count so card rows reflow after rotation or a resize.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (rowsView?.adapter as? CmsPageAdapter)?.numColumnsForCardStyle = NumColumnsProvider.numColumnsForCardStyle
    }

    private fun updateState(newState: NetworkResource.State) {
        // Only LOADING shows the spinner. ERROR shows the view model's message through
        // setTextOrHide, and any other state leaves the views unchanged.
        when (newState) {
            NetworkResource.State.LOADING -> {
                stateView?.visibility = View.VISIBLE
                errorMessage?.visibility = View.GONE
                rowsView?.visibility = View.GONE
            }
            NetworkResource.State.LOADED -> {
                stateView?.visibility = View.GONE
                errorMessage?.visibility = View.GONE
                rowsView?.visibility = View.VISIBLE
            }
            NetworkResource.State.ERROR -> {
                stateView?.visibility = View.GONE
                errorMessage.setTextOrHide(viewModel?.errorMessage)
                rowsView?.visibility = View.GONE
            }
            else -> {}
        }
    }

    private fun updateRows(newRows: List<CmsRow>) {
        val viewModel = viewModel ?: return
        // The page data is set before the rows are submitted, and an empty CustomPage.Data is used
        // when the view model has none.
        val adapter = rowsView?.adapter as? CmsPageAdapter ?: return
        adapter.set(viewModel.pageData ?: CustomPage.Data())
        adapter.submitRows(newRows)

        // After clearSearch, searchTerm is an empty string, so an empty result clears the rows
        // silently instead of showing the no-results text.
        if (newRows.isEmpty() && viewModel.stateCmsPage.value == NetworkResource.State.LOADED &&
            (searchTerm?.isNotEmpty() == true)
        ) {
            errorMessage?.text = Translation.errorSearchNoResults
            errorMessage?.visibility = View.VISIBLE
        }
    }

    /**
     * Typing "a", "ab", "abc" quickly cancels the first two timers, so only "abc" reaches search,
     * SEARCH_DELAY milliseconds after the last keystroke. The task runs on the Timer's own thread.
     */
    override fun scheduleSearch(searchTerm: String) {
        keyboardDelayTimer?.cancel()
        keyboardDelayTimer = null
        val timer = Timer()
        keyboardDelayTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                search(searchTerm)
            }
        }, SEARCH_DELAY)
    }

    private fun search(searchTerm: String) {
        // A duplicate is checked first, so the timer that setText schedules in clicked later finds
        // the same term and returns.
        if (this.searchTerm == searchTerm) {
            return
        }

        if (searchTerm.isEmpty()) {
            this.searchTerm = ""
            viewModel?.clearSearch()
            return
        }

        // A short term returns without touching searchTerm or the view model, so the previous
        // results stay on screen.
        if (searchTerm.length < MIN_CHARS) {
            return
        }

        this.searchTerm = searchTerm
        viewModel?.search(searchTerm)
    }

    /**
     * Focus moves to the field, then setText schedules a delayed search while search runs at once.
     * The list scrolls back to the top, and the listener hears about the new query.
     */
    override fun clicked(text: String) {
        searchInput?.requestFocus()

        searchInput?.setText(text)

        search(text)

        rowsView?.scrollTo(0, 0)

        onSearchChangedListener?.invoke(text)
    }

    /**
     * Keeps a single listener, so a new call replaces the old one. In this code only clicked
     * invokes it; typing does not.
     */
    override fun setOnSearchChangedListener(listener: (query: String) -> Unit) {
        onSearchChangedListener = listener
    }
}
