/*
 * Hosts the signed-in profile picker: it inflates a layout, places the Compose
 * AuthenticatedProfileScreen in it, and reacts to one-off events from
 * AuthenticatedProfileViewModel. Events are collected only while the view is at least STARTED, and
 * each one is routed to profile selection, logout or profile creation. Selecting a profile opens
 * EditProfileActivity for that id when the view model is in edit mode. Otherwise it asks
 * ProfileRepository to switch profiles and shows an alert if the switch fails. The profile list is
 * refreshed on every resume, so changes made in the editor show up on return.
 */
package brarono.be.nebula.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import brarono.be.nebula.databinding.FragmentProfileBinding
import brarono.be.nebula.ui.BraronoTvFilterActivity
import brarono.be.nebula.ui.dialog.DialogHost
import brarono.be.nebula.ui.dialog.DialogHostHolder
import com.brarono.andrometv.compose.android.screens.profile.AuthenticatedProfileScreen
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.view.common.util.autocleared.autoCleared
import com.brarono.andrometv.view.model.profile.AuthenticatedProfileViewModel
import com.brarono.andrometv.view.model.profile.AuthenticatedProfileUiEvent
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.authentication.AuthenticationRepository
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.util.assertNotNull
import kotlinx.coroutines.launch

class ProfileFragment : Fragment(), DialogHostHolder {

    private var binding by autoCleared<FragmentProfileBinding>()
    override var dialogHost: DialogHost by autoCleared()
        private set

    /**
     * Created lazily on first access, through a factory that takes client area info built from
     * this fragment's resources.
     */
    internal val viewModel: AuthenticatedProfileViewModel by viewModels {
        ClientAreaInfoFactory.create(resources).let { clientAreaInfo ->
            AuthenticatedProfileViewModel.Companion.Factory(clientAreaInfo)
        }
    }

    private val profileRepository = ProfileRepository.getInstance()

    private val filterActivity get() = activity as? BraronoTvFilterActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // dialogHost is assigned before event collection starts, so handlers that show alerts find
        // it already set.
        binding = FragmentProfileBinding.inflate(inflater, container, false).also { binding ->
            dialogHost = DialogHost(binding.dialogComposeView)

            val uiEvents = viewModel.uiEvents

            viewLifecycleOwner.lifecycleScope.launch {
                // Collection is cancelled when the view drops below STARTED and restarted when it
                // is started again, all within the view's lifecycle.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    uiEvents.collect { event ->
                        when (event) {
                            is AuthenticatedProfileUiEvent.ProfileSelected ->
                                onProfileSelected(event.profileId, viewModel.isInEditMode.value!!)
                            is AuthenticatedProfileUiEvent.LogoutClicked -> onLogoutClicked()
                            is AuthenticatedProfileUiEvent.CreateProfileClicked -> onCreateProfileClicked()
                        }
                    }
                }
            }

            binding.profileComposeContainer.setContent {
                Theme {
                    AuthenticatedProfileScreen(viewModel = viewModel)
                }
            }
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Runs on the first resume too, so the list loads both on entry and on every return from
        // another screen.
        viewModel.refreshProfiles()
    }

    // region UI callbacks
    internal fun onProfileSelected(profileId: String, isInEditMode: Boolean) {
        // For example, with edit mode on, tapping a profile opens its editor; with edit mode off,
        // the same tap switches to it.
        if (isInEditMode) {
            startEditProfileActivity(profileId)
        } else {
            switchProfile(profileId)
        }
    }

    internal fun onLogoutClicked() {
        assertNotNull(dialogHost)?.showAlertDialog(
            message = Translation.profileLogoutRequestPopupTitle,
            confirmButtonText = Translation.loginLogout,
            onConfirm = {
                lifecycleScope.launch {
                    val authenticationRepository = AuthenticationRepository.getInstance()
                    authenticationRepository.logout()
                }
            },
            cancelButtonText = Translation.popupBtnCancel
        )
    }

    internal fun onCreateProfileClicked() {
        // Returns without opening anything when the fragment has no context.
        val context = assertNotNull(context) ?: return
        Intent(context, EditProfileActivity::class.java).let { intent ->
            context.startActivity(intent)
        }
    }
    // endregion UI callbacks

    // region Helpers
    private fun startEditProfileActivity(profileId: String) {
        val intent = Intent(context, EditProfileActivity::class.java)
        // Brings an existing EditProfileActivity to the front instead of stacking a new one, and
        // passes the selected id as the PROFILE_ID extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.putExtra("PROFILE_ID", profileId)
        startActivity(intent)
    }

    /**
     * Returns the launched Job, and stops before any network call when no device id is stored.
     */
    private fun switchProfile(profileId: String) = lifecycleScope.launch {
        val deviceId = assertNotNull(UserPreferences.deviceId) ?: return@launch

        when (val response = profileRepository.switchProfile(deviceId, profileId)) {
            is Response.Success -> {
                // Nothing to do on success
            }
            is Response.Error -> {
                // The alert text is looked up from the response's error code, with the general
                // error key also passed to the lookup.
                val dialogHost = assertNotNull(dialogHost) ?: return@launch
                dialogHost.showAlertDialog(
                    message = Translation.getError(response.error.errorCode, TrnKey.ERROR_GENERAL)
                )
            }
        }
    }
    // endregion Helpers

}
