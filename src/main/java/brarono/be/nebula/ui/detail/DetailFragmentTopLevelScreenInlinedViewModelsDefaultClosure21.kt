/*
 * Supplies the captured fragment, unchanged and identical on every call, through the zero-argument
 * function interface.
 */
package brarono.be.nebula.ui.detail

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class DetailFragmentTopLevelScreenInlinedViewModelsDefaultClosure21(private val fragment: Fragment): Lambda<Fragment>(0), Function0<Fragment> {
    override fun invoke() = fragment
}
