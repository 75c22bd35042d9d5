/*
 * Builds the Compose content of the recording dialog activity. The selected device and the list of
 * settings are kept as remembered state and shown through the themed RecordingDialog. Every edit,
 * whether made inline or through a separate settings dialog, is written back into that list.
 * Confirm hands the current settings to the activity along with the subscription or recording
 * group, and cancel reports a canceled result and closes the activity.
 */
package brarono.be.nebula.ui.recordings

import android.app.Activity

import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import brarono.be.nebula.ui.dialog.showSettingsDialog

import be.brarono.models.Subscription

import com.brarono.andrometv.compose.android.screens.recordings.RecordingDialog
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.view.model.settings.Setting
import com.brarono.andrometv.view.model.settings.withUpdatedSetting
import com.brarono.tv.androidlib.data.recording.RecordingGroup

import kotlinx.collections.immutable.ImmutableList

internal class RecordingDialogActivityOnCreateClosure(
    private val boxes: List<String>,
    private val subscription: Subscription?,
    private val recordingGroup: RecordingGroup?,
    private val defaultRecordingDevice: String?,
    private val activity: RecordingDialogActivity,
    private val isEdit: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Starts from defaultRecordingDevice, which may be null, and is changed only by
        // onSettingChanged below.
        val selectedDevice = remember { mutableStateOf(defaultRecordingDevice) }
        // The settings are rebuilt whenever another recording device is selected
        val settings: MutableState<ImmutableList<Setting>> = remember(boxes, selectedDevice.value, subscription, recordingGroup) {
            // Because selectedDevice.value is a key, picking another device replaces this state
            // with fresh settings from getSettings, so edits already made to the old list are not
            // carried over.
            mutableStateOf(activity.getSettings(boxes, selectedDevice.value, subscription, recordingGroup))
        }
        Theme {
            // The onSettingChanged lambda is remembered per settings state object, so it is
            // created again when that state is replaced after a device change.
            RecordingDialog(
                settings = settings.value,
                confirmButtonText = activity.getConfirmButtonText(isEdit),
                cancelButtonText = activity.getCancelButtonText(isEdit),
                modifier = Modifier.widthIn(max = 400.dp),
                showSettingsDialog = { setting ->
                    activity.dialogHost.showSettingsDialog(
                        setting = setting,
                        onSettingUpdated = { draftSetting ->
                            settings.value = settings.value.withUpdatedSetting(
                                newSetting = draftSetting,
                            )
                        },
                    )
                },
                onSettingChanged = remember(settings) {
                    { setting ->
                        settings.value = settings.value.withUpdatedSetting(setting)
                        // The device setting is read from the list after the update, so a device
                        // change made through this setting shows up here.
                        val newDevice = RecordingDialogActivity.getDeviceId(settings.value)
                        // Only a non-null key that differs from the current selection updates it,
                        // and that update triggers the settings rebuild above.
                        if (newDevice?.key != null && newDevice.key != selectedDevice.value) {
                            selectedDevice.value = newDevice.key
                        }
                    }
                },
                onConfirm = {
                    activity.onConfirm(
                        subscription = subscription,
                        recordingGroup = recordingGroup,
                        settings = settings.value,
                    )
                },
                onCancel = {
                    activity.setResult(Activity.RESULT_CANCELED)
                    activity.finish()
                }
            )
        }
    }
}
