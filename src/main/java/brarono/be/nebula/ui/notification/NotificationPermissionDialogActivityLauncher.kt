/*
 * Requests the notification permission on devices where it exists and runs a caller-supplied
 * action against the dialog host once it is granted. The permission launcher is registered when
 * the object is constructed. Each request stores one pending action, which the result callback
 * runs and then clears. On Android versions below 13 nothing is launched and the action never
 * runs.
 */
package brarono.be.nebula.ui.notification

import android.Manifest
import android.os.Build
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import brarono.be.nebula.ui.dialog.DialogHost

class NotificationPermissionDialogActivityLauncher(
  registerForActivityResult: (ActivityResultContracts.RequestPermission, ActivityResultCallback<Boolean>) -> ActivityResultLauncher<String>,
  dialogHost: DialogHost
) {
  /**
   * Holds only the latest request's action, so a second launch before the result arrives replaces
   * the first.
   */
  private var onPermissionGranted: (DialogHost.() -> Unit)? = null

  private val launcher = registerForActivityResult(ActivityResultContracts.RequestPermission(), ActivityResultCallback { isGranted ->
    if (isGranted) {
      onPermissionGranted?.invoke(dialogHost)
    }
    // Cleared on both grant and denial, so a stale action cannot run on a later result.
    onPermissionGranted = null
  })

  fun launchRequestPermission(onPermissionGranted: DialogHost.() -> Unit) {
    launch(onPermissionGranted)
  }

  private fun launch(onPermissionGranted: DialogHost.() -> Unit) {
    // The callback is never reached below API 33, so no action runs there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      this.onPermissionGranted = onPermissionGranted
      launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
  }
}
