/*
 * Singleton function object that constructs a new EditProfileViewModel factory on every invoke
 * instead of reusing one instance.
 */
package brarono.be.nebula.ui.profile

import androidx.lifecycle.ViewModelProvider
import com.brarono.andrometv.view.model.profile.EditProfileViewModel

internal object EditProfileActivityViewModelClosure2 : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = EditProfileViewModel.Companion.Factory()
}
