/*
 * Returns the captured fragment itself each time it is invoked.
 */
package brarono.be.nebula.ui.detail

import androidx.fragment.app.Fragment

class DetailFragmentTopLevelScreenInlinedViewModelsDefaultClosure6(
    private val fragment: Fragment,
) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
