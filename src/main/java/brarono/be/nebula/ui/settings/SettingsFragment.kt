/*
 * Shows the settings screen as Compose content inside a view-binding layout, fed by five
 * settings-category flows from SettingsScreenViewModel. onCreateView inflates the binding, puts a
 * DialogHost on a second compose view, starts collecting UI events, asks the view model to load
 * remote settings and then sets the screen content. Edits reach updateSetting either directly or
 * through a settings dialog, while network errors from the event stream are shown as error
 * dialogs.
 */
package brarono.be.nebula.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import brarono.be.nebula.databinding.FragmentSettingsBinding
import brarono.be.nebula.ui.dialog.DialogHost
import brarono.be.nebula.ui.dialog.showSettingsDialog
import com.brarono.andrometv.compose.android.components.ThemedSurface
import com.brarono.andrometv.compose.android.screens.settings.SettingsScreen
import com.brarono.andrometv.view.common.util.autocleared.autoCleared
import com.brarono.andrometv.view.model.settings.SettingsScreenUiEvent
import com.brarono.andrometv.view.model.settings.SettingsScreenViewModel
import com.brarono.andrometv.view.model.util.extensions.persistentListOfNotNull
import kotlinx.coroutines.launch

class SettingsFragment : Fragment() {

    private var binding by autoCleared<FragmentSettingsBinding>()

    internal val viewModel: SettingsScreenViewModel by viewModels(factoryProducer = SettingsFragmentViewModelClosure2)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSettingsBinding.inflate(inflater, container, false)

        val dialogHost = DialogHost(binding.dialogComposeView)

        // The collector launched here only starts receiving once the view lifecycle reaches
        // STARTED, which is after this method returns.
        registerUiEventHandler(dialogHost)

        viewModel.loadRemoteSettings()

        binding.composeView.setContent {
            val npvrSettingsCategory by viewModel.npvrSettings.collectAsState()
            val reminderSettingsCategory by viewModel.reminderSettings.collectAsState()
            val autoplaySettingsCategory by viewModel.autoplaySettings.collectAsState()
            val stbSettingsCategory by viewModel.stbSettings.collectAsState()
            val buildSettingsCategory by viewModel.buildSettings.collectAsState()

            // Reading the five states above means this list is rebuilt on recomposition whenever
            // any one of those flows emits.
            val categories = persistentListOfNotNull(
                npvrSettingsCategory,
                reminderSettingsCategory,
                autoplaySettingsCategory,
                stbSettingsCategory,
                buildSettingsCategory
            )

            ThemedSurface {
                SettingsScreen(
                    categories = categories,
                    { setting, category ->
                        dialogHost.showSettingsDialog(setting) {
                            viewModel.updateSetting(category, it)
                        }
                    },
                    { newSetting, category ->
                        viewModel.updateSetting(category, newSetting)
                    }
                )
            }
        }

        return binding.root
    }

    private fun registerUiEventHandler(dialogHost: DialogHost) {
        val uiEvents = viewModel.uiEvents

        // Scoping to the view lifecycle means a recreated view gets its own collector, and
        // repeatOnLifecycle stops collection below STARTED and restarts it on return.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                uiEvents.collect {
                    when (it) {
                        is SettingsScreenUiEvent.NetworkError -> dialogHost.showErrorDialog(it.error)
                    }
                }
            }
        }
    }
}
