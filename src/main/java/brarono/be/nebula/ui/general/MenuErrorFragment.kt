/*
 * Inflates the error layout and fills its message from the errorCode argument. When there is a
 * message to show, it also wires a reload button to the hosting MainActivity.
 */
package brarono.be.nebula.ui.general

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import brarono.be.nebula.databinding.ErrorFragmentBinding
import brarono.be.nebula.ui.MainActivity

import com.brarono.andrometv.compose.android.components.buttons.showOutlinedButton
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey

/**
 * Shows an error with a button that asks the activity to reload the menu
 */
class MenuErrorFragment : Fragment() {

    companion object {
        const val ERROR_CODE = "errorCode"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ErrorFragmentBinding.inflate(inflater, container, false)

        when (val errorCode = arguments?.getString(ERROR_CODE)) {
            null -> binding.error.setTextOrHide(null)
            else -> binding.error.setTextOrHide(
                    Translation.getError(errorCode, TrnKey.ERROR_GENERAL)
            )
        }

        // The check uses the text the view ended up with, not the argument. A missing code or an
        // empty translation leaves the button's visibility as the layout defines it.
        if (binding.error.text.isNotEmpty()) {
            binding.errorButton.visibility = View.VISIBLE
            // Because of the safe cast, a click does nothing if the host activity is not a
            // MainActivity.
            binding.errorButton.showOutlinedButton(
                    Translation.menuReloadButtonTitle
            ) { (activity as? MainActivity)?.updateMenuAfterFailure() }
        }

        return binding.root
    }
}
