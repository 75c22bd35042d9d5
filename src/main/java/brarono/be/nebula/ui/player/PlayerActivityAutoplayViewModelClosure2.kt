/*
 * Supplies a ViewModelProvider.Factory for AutoplayViewModel, built with the global autoplay
 * start-next-asset time.
 */
package brarono.be.nebula.ui.player

import androidx.lifecycle.ViewModelProvider

import com.brarono.andrometv.view.model.player.AutoplayViewModel
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager

internal object PlayerActivityAutoplayViewModelClosure2 : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // The setting is read on each call, so every new factory gets the value current at that
        // moment.
        return AutoplayViewModel.Companion.Factory(
            GlobalSettingsManager.autoplayStartNextAssetTime
        )
    }
}
