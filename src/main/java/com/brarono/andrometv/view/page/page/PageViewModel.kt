/*
 * Serves as the base view model for CMS pages: subclasses supply the rows, state, filters, actions
 * and page properties, and processRows inserts an action row and a filter row into the loaded
 * rows. The active filter observable is held inside filterViewModel, and favourites come from
 * FavoriteManager.
 */
package com.brarono.andrometv.view.page.page

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import be.brarono.models.CmsPageProperty
import be.brarono.models.FavoriteElement
import be.brarono.models.FocusType

import com.brarono.andrometv.view.common.dialogs.filterdialog.ActiveFilterObservable
import com.brarono.andrometv.view.page.rows.action.ActionRow
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowFilters
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType
import com.brarono.tv.androidlib.data.custompage.common.ActionType
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.util.NetworkResource

abstract class PageViewModel(val pageType: PageType? = null) : ViewModel() {
    open val pageBackground: String? = null
    open val categoryTags: List<String>? = null
    open val actions: List<ActionType>? = null
    abstract val errorMessage: String?
    abstract val pageData: CustomPage.Data?
    abstract val pageProperties: List<CmsPageProperty>
    abstract val filters: List<CmsFilterType>?
    abstract val pageFocus: FocusType
    val filterViewModel = MutableLiveData(ActiveFilterObservable())
    val favorites: LiveData<List<FavoriteElement>> =
        FavoriteManager.getAllFavorites()
    val activeFilterObservable: ActiveFilterObservable?
        get() = filterViewModel.value

    abstract val state: LiveData<NetworkResource.State>
    abstract val rows: LiveData<List<CmsRow>>
    abstract val filterRows: LiveData<List<CmsRow>>

    init {
        // Writing the same instance back whenever the ActiveFilterObservable notifies makes
        // filterViewModel emit again, which is how filter changes reach LiveData observers.
        filterViewModel.value?.addObserver { o, _ ->
            if (o is ActiveFilterObservable) filterViewModel.value =
                o
        }
    }

    /**
     * Returns null for null input, and returns the list unchanged when there are no actions and no
     * filters. Otherwise, just before the first row that is not a BANNER, it inserts an ActionRow
     * (if actions exist) and then a CmsRowFilters row (if filters exist), and it does this only
     * once. Example: [banner, x, y] becomes [banner, ActionRow, CmsRowFilters, x, y]. When every
     * row is a BANNER, nothing is inserted.
     */
    protected fun processRows(rows: List<CmsRow>?): List<CmsRow>? {
        rows ?: return null
        if (actions.isNullOrEmpty() && filters.isNullOrEmpty()) return rows
        val items: MutableList<CmsRow> = mutableListOf()
        var rowIndex = 0

        rows.forEach { row ->
            if (rowIndex == 0 && row.type != CmsRowType.BANNER) {
                actions?.takeIf { it.isNotEmpty() }?.let {
                    val actionRow = ActionRow(
                        it, pageType
                    )
                    items.add(actionRow)
                }

                filters?.takeIf { it.isNotEmpty() }?.let {
                    val rowFilters = CmsRowFilters().apply {
                        // Null filters or category tags leave the defaults of CmsRowFilters in
                        // place.
                        this@PageViewModel.filters?.let { this.filters = it }
                        this@PageViewModel.categoryTags?.let { this.categoryTags = it }
                        this.pageProperties = this@PageViewModel.pageProperties
                    }

                    items.add(rowFilters)
                }
                // Marks the insertion as done, so later rows that are not banners are added
                // without extra rows.
                rowIndex = 1
            }
            items.add(row)
        }
        return items
    }
}
