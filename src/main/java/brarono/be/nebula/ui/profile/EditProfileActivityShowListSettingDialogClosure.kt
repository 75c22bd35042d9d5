/*
 * Handles a pick in a list-setting dialog. The index selects an option, and for the catalog
 * setting the option's key goes to the view model.
 */
package brarono.be.nebula.ui.profile

import com.brarono.andrometv.view.model.settings.Setting
import com.brarono.tv.util.assertInDebug

internal class EditProfileActivityShowListSettingDialogClosure(
    private val setting: Setting.ListSetting,
    private val activity: EditProfileActivity
) : (String, Int) -> Unit {
    override fun invoke(key: String, index: Int) {
        // An out-of-range index returns without any effect.
        val option = setting.options.getOrNull(index) ?: return
        if (setting.key == "CATALOG_SELECTION") activity.viewModel.selectCatalog(option.key)
        else assertInDebug()
    }
}
