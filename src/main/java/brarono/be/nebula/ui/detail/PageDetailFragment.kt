/*
 * Hosts one detail page inside a child fragment container, and a filter sidebar inside a drawer
 * that opens from the end edge. onCreateView inflates the binding and locks the drawer. It then
 * reads the page id, page type and property list from the arguments bundle that newInstance
 * builds, and swaps in the matching page fragment. Page fragments reach the filter area through
 * the FilterContainer methods, which replace, remove, show or hide the sidebar fragment and open
 * or close the drawer. All of these go through the nullable binding, so they do nothing once it is
 * null.
 */
package brarono.be.nebula.ui.detail

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit

import brarono.be.nebula.R
import brarono.be.nebula.databinding.FragmentPageDetailBinding
import brarono.be.nebula.ui.util.TransitionProvider

import be.brarono.models.CmsPageProperty

import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterContainer
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterDialogFragment
import com.brarono.andrometv.view.common.util.autocleared.autoCleared
import com.brarono.andrometv.view.page.page.cms.CmsPageFragment
import com.brarono.andrometv.view.page.page.list.ListPageFragment
import com.brarono.andrometv.view.page.page.recordings.RecordingsPageFragment
import com.brarono.andrometv.view.page.page.search.SearchPageFragment
import com.brarono.tv.androidlib.data.page.PageType

import java.util.ArrayList

class PageDetailFragment : Fragment(), FilterContainer {
    private var binding: FragmentPageDetailBinding? by autoCleared()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        exitTransition = TransitionProvider.getExitTransition(resources)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentPageDetailBinding.inflate(inflater, container, false).also {
            this.binding = it
        }

        setupFilterDrawer(binding.filterDrawer)

        constructPage(arguments)

        return binding.root
    }

    private fun setupFilterDrawer(drawer: DrawerLayout) {
        drawer.run {
            // Locking the drawer closed at the end edge stops the user from swiping it open, while
            // showFilterFragment can still open it in code.
            setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END)

            addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
                override fun onDrawerOpened(drawerView: View) {}
                override fun onDrawerStateChanged(newState: Int) {}

                override fun onDrawerClosed(drawerView: View) {
                    // However the drawer gets closed, the filter fragment currently in the
                    // sidebar, if there is one, is told to close its dialog.
                    binding?.filterSidebar?.getFragment<FilterDialogFragment?>()?.closeDialog()
                }
            })
        }
    }

    private fun constructPage(arguments: Bundle?) {
        // Missing arguments, or a missing page id, type or property list, leave the page container
        // empty instead of failing.
        arguments ?: return

        val pageId = arguments.getString(Arguments.PAGE_ID.toString()) ?: return

        // On SDK levels above 33 the typed getSerializable overload is used; otherwise the untyped
        // value is cast with as?, which yields null on a type mismatch and so ends the method.
        val pageType = if (Build.VERSION.SDK_INT > 33) {
            arguments.getSerializable(Arguments.PAGE_TYPE.toString(), PageType::class.java)
        } else {
            arguments.getSerializable(Arguments.PAGE_TYPE.toString()) as? PageType
        } ?: return

        // Only the ArrayList type is checked here; its elements are taken to be CmsPageProperty
        // values as stored by getArguments.
        @Suppress("UNCHECKED_CAST")
        val properties = (if (Build.VERSION.SDK_INT > 33) {
            arguments.getSerializable(Arguments.PROPERTIES.toString(), ArrayList::class.java)
        } else {
            arguments.getSerializable(Arguments.PROPERTIES.toString()) as? ArrayList<*>
        } ?: return) as List<CmsPageProperty>

        set(getFragment(pageId, pageType, properties))
    }

    /**
     * Picks the page fragment by type. For example, LIST_PAGE with properties [FOCUS_PAST] gives
     * ListPageFragment.newInstance(pageId, true), while any of the four recordings types ignores
     * both pageId and properties. Types not listed fall back to a CMS page.
     */
    private fun getFragment(
        pageId: String,
        pageType: PageType,
        properties: List<CmsPageProperty>
    ): Fragment = when (pageType) {
        PageType.SEARCH_PAGE -> {
            SearchPageFragment.newInstance(
                pageId,
                properties.contains(CmsPageProperty.ADULT_REQUIRED)
            )
        }
        PageType.LIST_PAGE -> {
            ListPageFragment.newInstance(
                pageId,
                properties.contains(CmsPageProperty.FOCUS_PAST)
            )
        }
        PageType.RECORDINGS_CONFLICT_PAGE,
        PageType.RECORDINGS_EXPIRE_PAGE,
        PageType.RECORDINGS_PLANNED_PAGE,
        PageType.RECORDINGS_RECORDED_PAGE -> {
            RecordingsPageFragment.newInstance(pageType)
        }
        else -> {
            CmsPageFragment.newInstance(
                pageId,
                properties.contains(CmsPageProperty.ADULT_REQUIRED)
            )
        }
    }

    private fun set(fragment: Fragment) {
        // allowStateLoss lets the commit go through after the state has been saved instead of
        // throwing, at the cost that the change may be lost when the fragment is restored.
        childFragmentManager.commit(allowStateLoss = true) {
            replace(R.id.page_fragment_container, fragment)
        }
    }

    /**
     * The sidebar becomes visible once the replace is committed, but the drawer itself stays
     * closed until showFilterFragment is called.
     */
    override fun setFilterFragment(filterFragment: Fragment) {
        childFragmentManager.commit(allowStateLoss = true) {
            replace(R.id.filter_sidebar, filterFragment)
        }

        setFilterVisibility(true)
    }

    override fun clearFilterFragment(alterVisibility: Boolean) {
        // Removes whatever fragment sits in the filter sidebar, if any; the positional true is
        // allowStateLoss. Visibility is changed only when alterVisibility is set.
        childFragmentManager.findFragmentById(R.id.filter_sidebar)?.run {
            this@PageDetailFragment.childFragmentManager.commit(true) {
                remove(this@run)
            }
        }

        if (alterVisibility) {
            setFilterVisibility(false)
        }
    }

    private fun setFilterVisibility(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden sidebar takes no space in the layout.
        binding?.filterSidebar?.apply {
            visibility = if (isVisible) {
                View.VISIBLE
            }
            else {
                View.GONE
            }
        } ?: return
    }

    override fun showFilterFragment() {
        binding?.filterDrawer?.openDrawer(GravityCompat.END)
    }

    override fun hideFilterFragment() {
        binding?.filterDrawer?.closeDrawer(GravityCompat.END)
    }

    companion object {
        private const val TAG = "PageDetailFragment"

        /**
         * Each enum name, through toString, is the bundle key shared by getArguments and
         * constructPage.
         */
        private enum class Arguments {
            PAGE_ID, PAGE_TYPE, PROPERTIES
        }

        private fun getArguments(
            pageId: String,
            pageType: PageType,
            properties: List<CmsPageProperty>
        ): Bundle {
            return Bundle().apply {
                putString(Arguments.PAGE_ID.toString(), pageId)
                putSerializable(Arguments.PAGE_TYPE.toString(), pageType)
                // The list is copied into an ArrayList so it can be stored with putSerializable
                // and read back as an ArrayList in constructPage.
                putSerializable(Arguments.PROPERTIES.toString(), ArrayList(properties))
            }
        }

        @JvmStatic
        fun newInstance(
            pageId: String,
            pageType: PageType,
            properties: List<CmsPageProperty>
        ): PageDetailFragment {
            return PageDetailFragment().apply {
                arguments = getArguments(pageId, pageType, properties)
            }
        }
    }
}
