/*
 * Registers a contract that takes a String and yields a Boolean on the given MainActivity, and
 * returns its launcher, so callers can pass the contract and callback as a plain function.
 */
package brarono.be.nebula.ui

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract

internal class MainActivityOnCreateClosure(
    private val activity: MainActivity
) : (ActivityResultContract<String, Boolean>, ActivityResultCallback<Boolean>) -> ActivityResultLauncher<String> {
    override fun invoke(
        contract: ActivityResultContract<String, Boolean>,
        callback: ActivityResultCallback<Boolean>
    ): ActivityResultLauncher<String> {
        // AndroidX throws IllegalStateException if this runs once the activity is STARTED or
        // later, so it must be invoked during onCreate or earlier.
        return activity.registerForActivityResult(contract, callback)
    }
}
