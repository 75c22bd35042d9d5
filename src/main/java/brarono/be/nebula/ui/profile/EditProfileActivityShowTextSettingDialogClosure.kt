/*
 * Function object that passes text entered for a text setting to the activity's view model,
 * choosing the target by the setting's key.
 */
package brarono.be.nebula.ui.profile

import com.brarono.andrometv.view.model.settings.Setting
import com.brarono.tv.util.assertInDebug

internal class EditProfileActivityShowTextSettingDialogClosure(
    private val setting: Setting.TextSetting,
    val activity: EditProfileActivity
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Only the "PROFILE_NAME" key updates the view model; any other key calls assertInDebug
        // instead.
        when(setting.key) {
            "PROFILE_NAME" -> activity.viewModel.setProfileName(text)
            else -> assertInDebug()
        }
    }
}
