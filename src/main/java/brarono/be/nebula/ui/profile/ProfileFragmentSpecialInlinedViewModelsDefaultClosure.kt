/*
 * Function object that returns the captured fragment itself on every invoke.
 */
package brarono.be.nebula.ui.profile

import androidx.fragment.app.Fragment

class ProfileFragmentSpecialInlinedViewModelsDefaultClosure(private val thisViewModels: Fragment) :
    () -> Fragment {
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
