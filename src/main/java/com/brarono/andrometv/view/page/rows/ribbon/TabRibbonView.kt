/*
 * Shows a ribbon row with a tab strip above the asset list, on Android TV builds only. When the
 * ribbon carries tab data, it uses a TabRibbonViewModel and gives the strip a TabAdapter bound to
 * that model. The init block links focus between the strip and the asset list in both directions.
 * Focus changes in the strip are passed on to the row adapter's listener.
 */
package com.brarono.andrometv.view.page.rows.ribbon

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import be.brarono.models.FocusType

import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.common.RowRecyclerView
import com.brarono.andrometv.view.page.rowAdapters.TabAdapter
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.tabdata.TabRowRibbon
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.util.log.Log

class TabRibbonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CmsRibbonView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "TabRibbonView"
    }

    private val tabsView = findViewById<RecyclerView>(R.id.tabs)

    /**
     * Calling this on any other platform logs an error and throws UnsupportedOperationException.
     */
    override fun getLayoutId(): Int = if (EnvironmentConfig.isAndroidTvOttOrStb) {
            R.layout.tab_row_ribbon_androidtv
        } else {
            Log.e(TAG, "Tab ribbon is only supported on AndroidTV")
            throw UnsupportedOperationException()
        }

    init {
        // A RowRecyclerView strip hands focus down to the asset list, while a plain RecyclerView
        // only needs a horizontal layout manager.
        if (tabsView is RowRecyclerView) {
            tabsView.nextFocusDownView = recyclerView
        } else {
            tabsView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }

        if (recyclerView is RowRecyclerView) {
            (recyclerView as RowRecyclerView).nextFocusUpView = tabsView
        }
    }

    override fun createViewModel(
        ribbon: CmsRowRibbon,
        pageType: PageType,
        pageData: CustomPage.Data
    ): RibbonViewModel {
        // Only a TabRowRibbon gets tab support; any other ribbon falls back to the CMS model and
        // leaves the strip without an adapter.
        return if (ribbon is TabRowRibbon) {
            TabRibbonViewModel(ribbon, pageType, pageData)
        } else {
            CmsRibbonViewModel(ribbon, pageType, pageData)
        }
    }

    override fun setRibbon(
        ribbon: CmsRowRibbon,
        pageType: PageType,
        pageData: CustomPage.Data,
        pageFocus: FocusType
    ) {
        super.setRibbon(ribbon, pageType, pageData, pageFocus)
        // The local copy lets the type check below smart-cast the property.
        val viewModel = viewModel
        if (viewModel is TabRibbonViewModel) {
            tabsView.adapter = TabAdapter(viewModel) { hasFocus ->
                if (hasFocus) {
                    adapter?.recyclerviewListener?.get()?.onFocus()
                } else {
                    adapter?.recyclerviewListener?.get()?.onFocusLost()
                }
            }
            // With a single tab the strip can't take focus.
            tabsView.isFocusable = viewModel.tabsAreFocusable
        }
    }
}
