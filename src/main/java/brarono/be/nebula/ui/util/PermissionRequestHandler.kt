/*
 * Asks for the notification permission for reminders, then checks whether exact alarms can be
 * scheduled. A request takes one of three branches: notifications already granted, a rationale
 * dialog first, or a direct system request through the launcher. The granted branch and the
 * launcher's grant callbacks lead to showRequestAlarmPermissionDialog, which can offer a dialog
 * that opens the settings screen. Dialogs go through a DialogHost, and the context and active
 * activity are read from ApplicationContextProvider each time a method runs.
 */
package brarono.be.nebula.ui.util

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import brarono.be.nebula.ui.dialog.DialogHost
import brarono.be.nebula.ui.notification.NotificationPermissionDialogActivityLauncher
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider.Companion.getActiveActivity
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider.Companion.getContext
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.ui.alarmScheduler.AlarmScheduler
import com.brarono.tv.androidlib.util.IntentUtil

object PermissionRequestHandler {

    fun requestNotificationPermission(
        launcher: NotificationPermissionDialogActivityLauncher?,
        dialogHost: DialogHost,
        isReminderSet: Boolean,
        askAlarmPermissionIfNotificationIsGranted: Boolean = true
    ) {
        // Without a context or an active activity, the request is dropped silently.
        val context = getContext() ?: return
        val activity = getActiveActivity() ?: return

        // reminder already set; no permission request needed
        if (isReminderSet) return

        when {
            // When notifications are already allowed, the alarm check follows only if
            // askAlarmPermissionIfNotificationIsGranted is true.
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED -> {
                // permission granted
                if (!askAlarmPermissionIfNotificationIsGranted) return
                showRequestAlarmPermissionDialog(dialogHost)
            }
            // When the system asks for a rationale, the permission request is launched only after
            // the user confirms the dialog.
            ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.POST_NOTIFICATIONS
            ) -> {
                showNotificationRationaleDialog(dialogHost, launcher)
            }
            else -> {
                // The alarm dialog uses the DialogHost that the launcher provides as the
                // callback's receiver, not the dialogHost argument. With a null launcher, this
                // branch does nothing.
                launcher?.launchRequestPermission(
                    onPermissionGranted = { showRequestAlarmPermissionDialog(this) }
                )
            }
        }
    }

    private fun showRequestAlarmPermissionDialog(dialogHost: DialogHost) {
        val context = getContext()
        val activity = getActiveActivity()

        // The exact-alarm permission exists only from Android 12 (API 31), so earlier versions
        // skip the check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return

        val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as? AlarmManager? ?: return
        // When exact alarms are already allowed, no dialog is shown. On confirm, the settings
        // intent is built for the activity captured when this method ran.
        if (!AlarmScheduler.canScheduleExactAlarms(alarmManager)) {
            showAlarmRationaleDialog(dialogHost) {
                activity?.startActivity(IntentUtil.getIntentForSettings(activity))
            }
        }
    }

    private fun showAlarmRationaleDialog(dialogHost: DialogHost, onConfirm: () -> Unit) {
        dialogHost.showAlertDialog(
            title = Translation.popUpRequestAlarmPermissionTitle,
            message = Translation.popUpRequestAlarmPermissionBody,
            confirmButtonText = Translation.popupBtnOk,
            onConfirm = onConfirm,
            cancelButtonText = Translation.popupBtnClose
        )
    }

    /**
     * On confirm, the system permission request is launched with showRequestAlarmPermissionDialog
     * as its grant callback.
     */
    private fun showNotificationRationaleDialog(
        dialogHost: DialogHost,
        launcher: NotificationPermissionDialogActivityLauncher?
    ) {
        dialogHost.showAlertDialog(
            title = Translation.popUpRequestNotificationPermissionTitle,
            message = Translation.popUpRequestNotificationPermissionBody,
            confirmButtonText = Translation.popupBtnOk,
            onConfirm = {
                launcher?.launchRequestPermission(this::showRequestAlarmPermissionDialog)
            },
            cancelButtonText = Translation.popupBtnClose
        )
    }
}
