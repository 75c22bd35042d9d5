/*
 * Row view that hosts a filter strip and opens filter dialogs on behalf of its adapter. It
 * inflates a TV/STB or phone layout; the TV layout's RowRecyclerView is set to one wrap-content
 * row, and any other RecyclerView gets a wrapping flexbox layout. Setting filterViewModel installs
 * that model's active adapter and, for an overview adapter, registers this view as its dialog
 * delegate. clear detaches the adapter again.
 */
package com.brarono.andrometv.view.page.rows

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.recyclerview.widget.RecyclerView

import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterAdapter
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterContainer
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterDialogFragment
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterOpenDialogDelegate
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterOverviewAdapter
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterViewModel
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.common.CmsRowPaddingProvider
import com.brarono.andrometv.view.page.common.RowRecyclerView
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.google.android.flexbox.FlexboxLayoutManager

open class CmsFilterRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), FilterOpenDialogDelegate {

    protected val filterRowView: RecyclerView
    private var _filterViewModel: FilterViewModel? = null

    init {
        val inflater = LayoutInflater.from(context)
        @Suppress("LiftReturnOrAssignment")
        if (EnvironmentConfig.isAndroidTvOttOrStb) {
            inflater.inflate(R.layout.cms_row_filter_tv, this, true)
        } else {
            inflater.inflate(R.layout.cms_row_filter_android, this, true)
        }
        filterRowView = findViewById(R.id.filter_row)

        // The view's actual type decides the layout. A RowRecyclerView keeps a single row, while a
        // plain RecyclerView gets a flexbox manager, so filter items wrap onto new lines.
        if (filterRowView is RowRecyclerView) {
            val row = filterRowView as RowRecyclerView
            row.setNumRows(1)
            row.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            filterRowView.layoutManager =  FlexboxLayoutManager(context)
        }

        // With no item animator, changes to the filters redraw immediately without animation.
        filterRowView.itemAnimator = null
        // Focus goes to the filter items instead of the list container.
        filterRowView.isFocusable = false

        // Only the left padding is replaced, with the shared CMS row inset. The top, right and
        // bottom padding keep their current values.
        setPadding(
            CmsRowPaddingProvider.getPaddingStart(context),
            paddingTop,
            paddingRight,
            paddingBottom
        )
    }

    var filterViewModel: FilterViewModel?
        get() = _filterViewModel
        set(value) {
            _filterViewModel = value

            // A null model removes the adapter, leaving the row empty.
            filterRowView.adapter = value?.activeAdapter

            (value?.activeAdapter as? FilterOverviewAdapter)?.filterDialogDelegate = this
        }

    fun clear() {
        filterRowView.adapter = null
    }

    /**
     * The adapter is added to the view model before the dialog is shown. If no fragment hosts this
     * view, findFragment throws, the exception is caught, and no dialog opens.
     */
    override fun openFilterDialogWithAdapter(adapter: FilterAdapter) {
        try {
            val childFragmentManager = findFragment<Fragment>().childFragmentManager
            filterViewModel?.add(adapter)
            FilterDialogFragment.newInstance().show(
                childFragmentManager,
                null
            )
        } catch (e: Exception) {

        }
    }

    /**
     * This only acts when the hosting context implements FilterContainer; otherwise the call does
     * nothing.
     */
    override fun showFilterDialog() {
        val context = context
        (context as? FilterContainer)?.showFilterFragment()
    }

}
