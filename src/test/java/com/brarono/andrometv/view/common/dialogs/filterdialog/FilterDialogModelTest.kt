/*
 * Exercises the filter dialog's model and adapters. ActiveFilterObservable holds one filter per
 * Filter.Type and notifies observers. FilterItemAdapter moves through a category tree via
 * FilterDialogInterface. FilterOverviewAdapter routes the adult filter through AdultPinHandler.
 * View holders are created and bound as RecyclerView would, then clicked with performClick, so the
 * click handlers that binding attaches are what is tested.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.AdultFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.CategoryFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.YearFilter
import com.brarono.andrometv.view.common.util.AdultPinHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FilterDialogModelTest {

    /**
     * Serves only as the parent ViewGroup for onCreateViewHolder, which needs a real view with a
     * context.
     */
    private val parent = FrameLayout(ApplicationProvider.getApplicationContext())

    @After
    fun tearDown() {
        // AdultPinHandler.handler is shared across tests, so the counting handler from the PIN
        // test is removed after every test.
        AdultPinHandler.handler = null
    }

    @Test
    fun clearingKeepsFiltersThatCannotBeCleared() {
        val filters = ActiveFilterObservable()
        val events = mutableListOf<Any?>()
        // Records every event in order; only the last is checked after clearFilters.
        filters.addObserver { _, event -> events.add(event) }

        filters.setFilter(Filter.Type.YEAR, YearFilter(2020))
        // An adult filter outside adult mode: the assertions show that clearFilters keeps it.
        filters.setFilter(Filter.Type.ADULT, AdultFilter(inAdultMode = false))
        // The year filter can be cleared, so the flag is true before clearing.
        assertTrue(filters.filtersCanBeCleared)

        filters.clearFilters()

        assertNull(filters.getFilter(Filter.Type.YEAR))
        assertTrue(filters.hasFilter(Filter.Type.ADULT))
        // Once only the adult filter is left, nothing clearable remains and the flag turns false.
        assertFalse(filters.filtersCanBeCleared)
        assertEquals(ActiveFilterObservable.FilterEvent.AllFiltersCleared, events.last())
    }

    @Test
    fun categoryWithSubCategoriesOpensThemAndALeafBecomesTheFilter() {
        val filters = ActiveFilterObservable()
        val movies = CategoryFilter("movies", Filter.Type.CATEGORY_VOD)
        // Links drama to its parent; after drama is chosen, its tag list is built from this chain,
        // giving movies then drama.
        val drama = CategoryFilter("drama", Filter.Type.CATEGORY_VOD).apply { parent = movies }
        movies.subCategories = listOf(drama)
        val opened = mutableListOf<FilterAdapter>()
        var selected = 0
        val dialog = object : FilterDialogInterface {
            override fun openSubdialogWithAdapter(adapter: FilterAdapter) { opened.add(adapter) }
            override fun onFilterSelected() { selected++ }
        }
        // Both the parent and the leaf are items of one adapter, so both can be clicked in the
        // same test.
        val adapter = FilterItemAdapter("Category", listOf(movies, drama), filters, overviewType = FilterOverviewType.ANDROID_SIDEBAR)
            .apply { dialogInterface = dialog }

        // Creates and binds a holder for each of the two positions, so each item view has its
        // click listener.
        val holders = listOf(0, 1).map { position ->
            adapter.onCreateViewHolder(parent, adapter.getItemViewType(position)).also { adapter.onBindViewHolder(it, position) }
        }

        // A category with subcategories opens a subdialog whose adapter lists only its children,
        // and sets no filter yet.
        holders[0].itemView.performClick()
        assertEquals(listOf(drama), (opened.single() as FilterItemAdapter).items)
        assertNull(filters.getFilter(Filter.Type.CATEGORY_VOD))

        holders[1].itemView.performClick()
        // A leaf is stored as the filter itself, the same instance, and the dialog is told once
        // that a filter was selected.
        assertSame(drama, filters.getFilter(Filter.Type.CATEGORY_VOD))
        assertEquals(listOf("movies", "drama"), drama.tagList)
        assertEquals(1, selected)
    }

    @Test
    fun adultFilterAsksForThePinBeforeItIsSet() {
        val filters = ActiveFilterObservable()
        var pinRequests = 0
        // The handler only counts requests and never completes a PIN entry.
        AdultPinHandler.handler = AdultPinHandler.Handler { pinRequests++ }
        // The overview lists only the ADULT type, so position 0 is the adult item.
        val adapter = FilterOverviewAdapter(listOf(Filter.Type.ADULT), filters, emptyList(), FilterOverviewType.ANDROID_SIDEBAR)
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)

        holder.itemView.performClick()

        assertEquals(1, pinRequests)
        // the PIN was not entered: the adult filter is not set
        assertNull(filters.getFilter(Filter.Type.ADULT))
    }
}
