/*
 * Hosts a filter fragment inside a container in an end-side drawer and lets callers swap, show,
 * hide or remove it. initLayout must run before the other methods, which otherwise do nothing.
 * Setting a fragment only places it; showFilterFragment opens the drawer.
 */
package brarono.be.nebula.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.activity.addCallback
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import brarono.be.nebula.R
import brarono.be.nebula.ui.dialog.DialogHostHolder
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterContainer

abstract class BraronoTvFilterActivity : BraronoTvActivity(), FilterContainer,  DialogHostHolder {

    private var customViewFragment: Fragment? = null

    private var drawerLayout: DrawerLayout? = null
    private var customView: FragmentContainerView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This callback is tied to the activity's lifecycle and sends every back press to
        // handleBackPress instead of the default handling.
        onBackPressedDispatcher.addCallback(this) { handleBackPress() }
    }

    /**
     * Call after the content view holding these ids is set; before that both stay null.
     */
    protected fun initLayout() {
        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        customView = findViewById<FragmentContainerView>(R.id.custom_view)
    }

    private fun setFilterVisible(visible: Boolean) {
        updateFilter(visible)
    }

    private fun updateFilter(visible: Boolean) {
        // Only hiding closes the drawer; showing is done explicitly via showFilterFragment()
        if (!visible) {
            drawerLayout?.closeDrawer(Gravity.END)
        }
    }

    override fun setFilterFragment(filterFragment: Fragment) {
        // Re-setting the same instance would needlessly remove and re-add it.
        if(filterFragment == customViewFragment) return

        // false keeps the container visible and the drawer as it is, since a new fragment replaces
        // the old one at once.
        clearFilterFragment(false)

        customView?.visibility = View.VISIBLE
        customViewFragment = filterFragment
        // commitAllowingStateLoss runs even after state is saved, but the change may be lost if
        // the activity is restored.
        supportFragmentManager.beginTransaction().replace(R.id.custom_view, filterFragment).commitAllowingStateLoss()
        // With true this call does nothing.
        setFilterVisible(true)
    }

    override fun clearFilterFragment(alterVisibility: Boolean) {
        if (customViewFragment == null) return

        supportFragmentManager.beginTransaction().remove(customViewFragment!!).commitAllowingStateLoss()
        customViewFragment = null

        if (alterVisibility) {
            customView?.visibility = View.GONE
            setFilterVisible(false)
        }
    }

    override fun showFilterFragment() {
        drawerLayout?.openDrawer(Gravity.END)
    }

    override fun hideFilterFragment() {
        drawerLayout?.closeDrawer(Gravity.END)
    }

}
