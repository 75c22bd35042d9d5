/*
 * Shows one page of the filter dialog as a RecyclerView bound to the adapter that is active in the
 * shared FilterViewModel. The parent pushes that adapter before creating this fragment, so
 * activeAdapter is this page's adapter. focusedPosition starts at the adapter's initialPosition
 * and is updated from the focused row on pause. scrollToSelection restores it when the view is
 * built and on every resume.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.tv.androidlib.core.config.EnvironmentConfig

class FilterDialogSubFragment : Fragment() {

    companion object {
        private const val ARG_SHOW_OVERVIEW = "showOverview"

        fun newInstance(
            showOverview: Boolean,
        ): FilterDialogSubFragment = FilterDialogSubFragment().apply { 
            arguments = bundleOf(
                ARG_SHOW_OVERVIEW to showOverview,
            )
        }
    }

    /**
     * Read once when the instance is constructed.
     */
    private val isTv = EnvironmentConfig.isAndroidTvOttOrStb
    private val viewModel: FilterViewModel by activityViewModels()
    private var optionsView: RecyclerView? = null
    /**
     * Adapter position to scroll to and focus; stays 0 when there is no active adapter.
     */
    private var focusedPosition = 0

    private val showOverview: Boolean
        get() = arguments?.getBoolean(ARG_SHOW_OVERVIEW, false) ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per instance, not on each view recreation. A position saved in onPause
        // therefore survives returning from a deeper page.
        viewModel.activeAdapter?.let { 
            this.focusedPosition = it.initialPosition
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val layout = if (isTv) R.layout.fragment_filter_subdialog_tv else R.layout.fragment_filter_subdialog
        val rootView = inflater.inflate(layout, container, false)

        val errorMessageView: TextView? = rootView.findViewById(R.id.error_message)
        optionsView = rootView.findViewById(R.id.options)

        val adapter = viewModel.activeAdapter
        // With showOverview false, an overview adapter is not bound, so that page shows no list.
        optionsView?.adapter = when {
            this.showOverview -> adapter
            adapter is FilterOverviewAdapter -> null // no adapter when the overview is hidden
            else -> adapter
        }
        this.scrollToSelection()

        // Only item adapters get the empty message, and only when the list actually bound has zero
        // items.
        if (adapter is FilterItemAdapter && optionsView?.adapter?.itemCount == 0) {
            errorMessageView?.setTextOrHide(adapter.emptyErrorMessage)
        }

        if (EnvironmentConfig.isAndroidTvOttOrStb && optionsView != null) {
            val layoutParams: RelativeLayout.LayoutParams = optionsView?.layoutParams as RelativeLayout.LayoutParams
            // Centred adapters get the list centred vertically in its parent, with equal top and
            // bottom padding.
            if (adapter?.shouldSelectionBeCentered == true) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                optionsView?.apply {
                    setPadding(
                        paddingLeft,
                        resources.getDimensionPixelSize(R.dimen.epg_day_filter_padding),
                        paddingRight,
                        resources.getDimensionPixelSize(R.dimen.epg_day_filter_padding),
                    )
                }
            }
            // Reassigning the params makes the view apply the added rule.
            optionsView?.layoutParams = layoutParams
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()
        this.scrollToSelection()
    }

    override fun onPause() {
        super.onPause()
        optionsView?.let {
            // If no row has focus, the earlier position is kept. An unbound child yields
            // NO_POSITION (-1), which the range check in scrollToSelection rejects.
            it.focusedChild?.let { child ->
                this.focusedPosition = it.getChildAdapterPosition(child)
            }
        }
    }

    private fun scrollToSelection() {
        optionsView?.let { view ->
            view.adapter?.let { adapter ->
                val max = adapter.itemCount - 1
                // An empty adapter gives max -1, so the range is empty and nothing scrolls.
                if (this.focusedPosition in 0..max) {
                    view.scrollToPosition(this.focusedPosition)
                    // Focus is requested in a posted task because the view holder for the position
                    // exists only after the scroll's layout pass.
                    view.post {
                        view.findViewHolderForAdapterPosition(focusedPosition)?.itemView?.requestFocus()
                    }
                }
            }
        }
    }
}
