/*
 * A fragment that inflates the loading layout and returns its root, with no further logic or
 * state.
 */
package brarono.be.nebula.ui.general

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import brarono.be.nebula.databinding.FragmentLoadingBinding

class LoadingFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing false lets the fragment manager attach the view to the container.
        val binding = FragmentLoadingBinding.inflate(inflater, container, false)
        return binding.root
    }
}
