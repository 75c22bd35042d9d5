/*
 * Hosts a filter dialog as a stack of pages, each a FilterDialogSubFragment inside a child
 * fragment back stack. The activity-scoped FilterViewModel keeps a parallel stack of adapters.
 * Every push (openFragmentWithAdapter) and every pop (back, closeDialog, sidebar reset) therefore
 * updates both stacks together, along with the title and the back button. Each adapter is given
 * dialogInterface before its page is shown, so its items can call back into this dialog. The first
 * page is opened under MAIN_TAG in onViewCreated, and every reset pops back to that entry.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.common.dialogs.ClosableDialogFragment
import com.brarono.andrometv.view.common.dialogs.DialogFragmentType
import com.brarono.tv.androidlib.core.config.EnvironmentConfig

class FilterDialogFragment : ClosableDialogFragment() {

    companion object {
        const val MAIN_TAG = "main"
        const val ARG_SHOW_OVERVIEW = "showOverview"
        const val ARG_SHOW_OVERVIEW_DEFAULT = false

        /**
         * The flag is stored in the arguments bundle so it survives fragment recreation, and it is
         * forwarded to every sub-page.
         */
        fun newInstance(
            showOverview: Boolean = ARG_SHOW_OVERVIEW_DEFAULT,
        ): FilterDialogFragment = FilterDialogFragment().apply {
            this.arguments = bundleOf(
                ARG_SHOW_OVERVIEW to showOverview,
            )
        }
    }

    /**
     * The adapter stack lives in this activity-scoped model, not in the fragment, and
     * FilterDialogSubFragment reads activeAdapter from the same instance.
     */
    private val viewModel: FilterViewModel by activityViewModels()

    private val isTv by lazy {
        EnvironmentConfig.isAndroidTvOttOrStb
    }

    private var backButton: ImageView? = null
    private var titleView: TextView? = null

    override val dialogType = DialogFragmentType.FILTER

    private val showOverview: Boolean
        get() = arguments?.getBoolean(ARG_SHOW_OVERVIEW, ARG_SHOW_OVERVIEW_DEFAULT) ?: ARG_SHOW_OVERVIEW_DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FilterDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val layout = if (isTv) R.layout.fragment_filter_dialog_tv else R.layout.fragment_filter_dialog
        val rootView = inflater.inflate(layout, container, false)

        this.titleView = rootView.findViewById(R.id.title)
        this.backButton = rootView.findViewById(R.id.back_button)
        // Stays hidden until canGoBack allows a pop; INVISIBLE keeps the button's layout space.
        this.backButton?.visibility = View.INVISIBLE
        this.backButton?.setOnClickListener {
            this.back()
        }
        return rootView
    }

    @Suppress("NestedBlockDepth")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Navigate back within the dialog when the back key is released
        dialog?.setOnKeyListener { _, _, event ->
            when {
                // Only the key-up of BACK is handled, and the let yields true so the event is
                // consumed after navigating back one page.
                event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK ->
                    this.back().let { true }

                else -> false
            }
        }

        // Load the initial FilterDialogSubFragment with the selected adapter
        viewModel.activeAdapter?.let {
            // Tagging the first entry lets resets call popBackStack(MAIN_TAG, 0), which keeps the
            // tagged entry itself because flag 0 is not inclusive.
            this.openFragmentWithAdapter(it, MAIN_TAG)
        }
    }

    override fun closeDialog() {
        // Adapter and fragment stacks are rewound together, so the next time the dialog opens it
        // starts on the root page.
        viewModel.popAdaptersToRoot()
        childFragmentManager.popBackStack(MAIN_TAG, 0)
        hideBackButton()
        dialog?.dismiss()
        (activity as? FilterContainer)?.hideFilterFragment()
    }

    override fun onPause() {
        super.onPause()
        // Any pause, such as leaving the app, closes and resets the dialog.
        this.closeDialog()
    }

    fun openFragmentWithAdapter(adapter: FilterAdapter, tag: String? = null) {
        adapter.dialogInterface = this.dialogInterface
        // An overview adapter replaces the view model's stack instead of adding to it, and the
        // fragment stack is first popped to the root entry; a new page is still pushed on top.
        if (adapter is FilterOverviewAdapter) { // reset to root of the stack
            childFragmentManager.popBackStack(MAIN_TAG, 0)
            viewModel.set(adapter)
        } else {
            viewModel.add(adapter)
        }

        val dialogSubFragment = FilterDialogSubFragment.newInstance(this.showOverview)

        // Counts the entry about to be added, e.g. 1 entry on the stack gives 2 pages.
        val pages = childFragmentManager.getBackStackEntryCount() + 1
        updateBackButtonVisibility(pages)
        titleView?.text = adapter.title

        childFragmentManager.apply {
            beginTransaction().apply {
                // Animate the fragment if the user can navigate back from it
                if (canGoBack(pages)) {
                    setCustomAnimations(
                        R.animator.dialog_fragment_enter,
                        R.animator.dialog_fragment_exit,
                        R.animator.dialog_fragment_enter_pop,
                        R.animator.dialog_fragment_exit_pop
                    );
                }

                replace(R.id.filter_sub_fragment, dialogSubFragment)
                addToBackStack(tag)
                // Commits even after state has been saved; such a transaction can be lost on
                // recreation.
                commitAllowingStateLoss()
            }
        }
    }

    private fun back() {
        // Uses the entry count before popping.
        if (!canGoBack()) {
            this.closeDialog()
        } else {
            // Visibility is computed for the count after the pop, e.g. 3 entries become 2.
            updateBackButtonVisibility(childFragmentManager.getBackStackEntryCount() - 1)
            viewModel.popAdapter()
            childFragmentManager.popBackStack()
            // Read after popAdapter so the title matches the page now on top.
            this.titleView?.text = viewModel.title
        }
    }

    private fun updateBackButtonVisibility(pages: Int) {
        backButton?.setVisibility(if (canGoBack(pages)) View.VISIBLE else View.INVISIBLE)
    }

    private fun hideBackButton() {
        backButton?.visibility = View.INVISIBLE
    }

    private fun canGoBack(pages: Int? = null): Boolean {
        val pages = pages ?: childFragmentManager.getBackStackEntryCount()
        if (this.showOverview) {
            // With the overview shown, back is allowed from 2 pages. Without it, a root overview
            // adapter is bound to no list in FilterDialogSubFragment, so a third page is needed:
            // with 2 pages, back closes the dialog.
            if (pages <= 1) return false
        } else {
            if (pages <= 2) return false
        }
        return true
    }

    /**
     * Handed to every adapter opened here, and bound to this fragment instance.
     */
    val dialogInterface = object : FilterDialogInterface {
        override fun openSubdialogWithAdapter(adapter: FilterAdapter) {
            openFragmentWithAdapter(adapter)
        }

        override fun onFilterSelected() {
            // Read before any popping, so it reflects the page where the selection was made.
            val overviewType = viewModel.activeAdapter?.overviewType
            when {
                // Custom handling on Android when the dialog is used as a sidebar
                EnvironmentConfig.isAndroid && overviewType == FilterOverviewType.ANDROID_SIDEBAR -> {
                    // In this sidebar case the dialog stays open and returns to the root page
                    // instead of closing.
                    viewModel.popAdaptersToRoot()
                    childFragmentManager.popBackStack(MAIN_TAG, 0)
                    hideBackButton()
                    this@FilterDialogFragment.titleView?.text = viewModel.title
                }

                else -> this@FilterDialogFragment.closeDialog()
            }
        }
    }
}
