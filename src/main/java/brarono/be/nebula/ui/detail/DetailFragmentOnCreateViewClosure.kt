/*
 * Adapts the fragment's registerForActivityResult to a function value that takes a
 * String-to-Boolean contract and its callback and returns the launcher.
 */
package brarono.be.nebula.ui.detail

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract

internal class DetailFragmentOnCreateViewClosure(
    private val fragment: DetailFragment,
) : (ActivityResultContract<String, Boolean>, ActivityResultCallback<Boolean>) -> ActivityResultLauncher<String> {

    /**
     * The launcher is registered on the fragment, and the callback receives the Boolean result.
     */
    override fun invoke(
        contract: ActivityResultContract<String, Boolean>,
        callback: ActivityResultCallback<Boolean>,
    ): ActivityResultLauncher<String> = fragment.registerForActivityResult(contract, callback)
}
