/*
 * Provides a factory for SettingsScreenViewModel, built on each call from whatever
 * SettingsBuildInfoFactory.create returns.
 */
package brarono.be.nebula.ui.settings

import androidx.lifecycle.ViewModelProvider
import com.brarono.andrometv.view.model.settings.SettingsScreenViewModel

internal object SettingsFragmentViewModelClosure2 : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return SettingsScreenViewModel.Companion.Factory(SettingsBuildInfoFactory.create())
    }
}
