/*
 * Creates, edits or deletes a profile. onCreate starts a coroutine with the PROFILE_ID extra, and
 * onProfileResponse starts one with the avatars from profileRepository and the loaded profile.
 * initCreateProfile and initUpdateProfile prepare the view model and the save button, plus a
 * delete button for an existing profile. Saving reads the name, catalog and selected avatar
 * through currentProfileData first and stops there when they are incomplete. A successful delete
 * posts UpdateProfiles on EventBus and closes the screen.
 */
package brarono.be.nebula.ui.profile

import android.os.Bundle

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import brarono.be.nebula.R
import brarono.be.nebula.ui.dialog.DialogHost
import brarono.be.nebula.ui.dialog.DialogHostHolder
import brarono.be.nebula.ui.events.UpdateProfiles
import brarono.be.nebula.ui.util.CenterLayoutManager

import be.brarono.models.ProfileElement
import be.brarono.models.ProfileElementData

import com.brarono.andrometv.compose.android.components.buttons.showOutlinedButton
import com.brarono.andrometv.compose.android.components.settings.SettingsList
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.view.model.profile.EditProfileViewModel
import com.brarono.andrometv.view.model.settings.Setting
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.profile.ProfileRepository

import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * Creates a profile, or edits or deletes the one whose id is the "PROFILE_ID" extra: its name,
 * avatar and catalog.
 */
class EditProfileActivity : AppCompatActivity(), DialogHostHolder {

    internal val profileRepository = ProfileRepository.getInstance()
    internal val viewModel: EditProfileViewModel by viewModels(factoryProducer = EditProfileActivityViewModelClosure2)
    /**
     * Lazy so the lookup happens on first use; that must come after setContentView, or
     * findViewById finds no view.
     */
    override val dialogHost by lazy { DialogHost(findViewById(R.id.dialog_compose_view)) }

    internal var mRecyclerView: RecyclerView? = null
    internal var mLayoutManager: CenterLayoutManager? = null
    /**
     * When there is no adapter or no avatar is chosen, the saved data carries a null avatar id.
     */
    internal var mAdapter: AvatarAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        // getStringExtra gives null when the extra is absent; the value is passed on as it is.
        lifecycleScope.launch(block = EditProfileActivityLoadFragmentClosure(intent.getStringExtra(PROFILE_ID), this))
    }

    internal fun onProfileResponse(profile: ProfileElement?) {
        lifecycleScope.launch(
            block = EditProfileActivityOnProfileResponseInlinedCollectWithLifecycleClosure(
                this, profileRepository.getAvatars(), profile, this
            )
        )
    }

    internal fun initCreateProfile() {
        viewModel.initCreateProfile()
        findViewById<ComposeView>(R.id.save_button).showOutlinedButton(Translation.profileCreateBtn) {
            // Incomplete data has already shown an alert inside currentProfileData, so nothing is
            // saved.
            val data = currentProfileData() ?: return@showOutlinedButton
            lifecycleScope.launch(block = EditProfileActivityInitCreateProfileClosure1x1(this, data))
        }
    }

    internal fun initUpdateProfile(profile: ProfileElement) {
        viewModel.initEditProfile(profile)
        findViewById<ComposeView>(R.id.save_button).showOutlinedButton(Translation.profileSaveBtn) {
            val data = currentProfileData() ?: return@showOutlinedButton
            // Compared with the catalog of the profile as loaded, before the save starts, and
            // handed to the save coroutine.
            val catalogChanged = data.catalog != profile.profile.catalog
            lifecycleScope.launch(block = EditProfileActivityInitUpdateProfileClosure2x1(this, profile, data, catalogChanged))
        }
        findViewById<ComposeView>(R.id.delete_button).showOutlinedButton(Translation.profileDeleteBtn) {
            // Deletion runs only from the alert's confirm button; cancelling leaves the profile as
            // it is.
            dialogHost.showAlertDialog(
                message = Translation.profileDeleteConfirm,
                onConfirm = EditProfileActivityInitUpdateProfileClosure1x1(this, profile),
                cancelButtonText = Translation.popupBtnCancel
            )
        }
    }

    /** Shows the name and catalog settings of the profile. */
    internal fun initCatalogSelection() {
        findViewById<ComposeView>(R.id.compose_view).setContent {
            // Collected only while the lifecycle is at least STARTED, and the list recomposes on
            // each new settings value.
            val settings by viewModel.editProfileSettings.collectAsStateWithLifecycle()
            Theme {
                SettingsList(settings, showSettingsDialog = ::showSettingDialog)
            }
        }
    }

    private fun showSettingDialog(setting: Setting.DialogSetting) {
        // Only list and text settings open a dialog; other dialog settings do nothing. The list
        // dialog preselects the current option, or none when no option key matches, since
        // indexOfFirst's -1 becomes null.
        when (setting) {
            is Setting.ListSetting -> dialogHost.showListDialog(
                setting.options.map { it.label }.toImmutableList(),
                EditProfileActivityShowListSettingDialogClosure(setting, this),
                setting.title,
                setting.options.indexOfFirst { it.key == setting.currentOptionKey }.takeIf { it >= 0 }
            )
            is Setting.TextSetting -> dialogHost.showTextInputDialog(
                setting.value,
                EditProfileActivityShowTextSettingDialogClosure(setting, this),
                EditProfileActivityShowTextSettingDialogClosure2,
                placeHolderText = setting.placeHolder
            )
            else -> Unit
        }
    }

    private fun currentProfileData(): ProfileElementData? {
        val name = viewModel.profileName.value
        val catalog = viewModel.currentCatalogId.value
        // A null or blank name, or no catalog, shows the name placeholder text as the alert and
        // returns null; a missing avatar does not block saving.
        if (name.isNullOrBlank() || catalog == null) {
            dialogHost.showAlertDialog(message = Translation.profilePropertyNamePlaceholder)
            return null
        }
        return ProfileElementData(name, mAdapter?.mSelectedAvatar?.id, catalog)
    }

    internal fun onDeleteProfile(profile: ProfileElement) {
        lifecycleScope.launch {
            // Success posts UpdateProfiles before this screen finishes; an error keeps the screen
            // open and shows the error dialog.
            when (val response = profileRepository.deleteProfile(profile.id)) {
                is Response.Success -> {
                    EventBus.getDefault().post(UpdateProfiles())
                    finish()
                }
                is Response.Error -> dialogHost.showErrorDialog(response.error)
            }
        }
    }

    companion object {
        internal const val TAG = "EditProfileActivity"
        private const val PROFILE_ID = "PROFILE_ID"
    }
}
