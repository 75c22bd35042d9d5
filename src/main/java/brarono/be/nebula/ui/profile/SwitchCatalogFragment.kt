/*
 * Shows a Compose screen for choosing a catalog or opening login, and reacts to the choice. The
 * fragment inflates its binding, puts the screen in the Compose container, and collects the view
 * model's UI events, passing each one to a handler. Every resume asks the view model to refresh
 * its catalogs. Choosing a catalog resets the last menu update, saves that catalog as the selected
 * anonymous profile in the repository, and then posts a ProfileSwitchedEvent.
 */
package brarono.be.nebula.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import brarono.be.nebula.databinding.SwitchCatalogFragmentBinding
import brarono.be.nebula.ui.util.IntentResolver
import com.brarono.andrometv.compose.android.screens.profile.UnauthenticatedProfileScreen
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.view.model.profile.UnauthenticatedProfileUiEvent
import com.brarono.andrometv.view.model.profile.UnauthenticatedProfileViewModel
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.event.profile.ProfileSwitchedEvent
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.util.assertNotNull
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class SwitchCatalogFragment : Fragment() {
    /**
     * The factory reads the fragment's resources, so it can only run after the fragment is
     * attached; the viewModels delegate is lazy, so this runs on first access.
     */
    internal val viewModel: UnauthenticatedProfileViewModel by viewModels(
        factoryProducer = {
            UnauthenticatedProfileViewModel.Companion.Factory(ClientAreaInfoFactory.create(resources))
        },
    )

    private val profileRepository = ProfileRepository.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = SwitchCatalogFragmentBinding.inflate(inflater, container, false)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts again when it returns,
            // so no event is handled while the screen is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiEvents.collect { event ->
                    when (event) {
                        is UnauthenticatedProfileUiEvent.CatalogSelected -> onCatalogSelected(event.catalogId)
                        is UnauthenticatedProfileUiEvent.LoginClicked -> onLoginClicked()
                    }
                }
            }
        }

        binding.switchCatalogComposeContainer.setContent {
            Theme {
                UnauthenticatedProfileScreen(viewModel = viewModel)
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshCatalogs()
    }

    internal fun onCatalogSelected(catalogId: String) {
        MenuManager.resetLastMenuUpdate()

        // If no catalog has this id, the selected profile stays as it was, but the
        // ProfileSwitchedEvent below is still posted.
        val catalog = profileRepository.getAnonymousCatalogs().firstOrNull { it.id == catalogId }
        assertNotNull(catalog)

        if (catalog != null) {
            profileRepository.updateSelectedAnonymousProfile(
                catalog.id,
                catalog.name,
                catalog.avatar,
            )
        }

        EventBus.getDefault().post(ProfileSwitchedEvent())
    }

    internal fun onLoginClicked() {
        startActivity(IntentResolver.getLoginRedirect(true))
    }
}
