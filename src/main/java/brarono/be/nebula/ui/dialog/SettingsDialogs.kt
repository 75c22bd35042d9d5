/*
 * Opens a settings dialog chosen by the setting's kind: list settings get a list dialog keyed by
 * option index, and text settings get a text input dialog prefilled with the current value. Both
 * report an updated copy of the setting through onSettingUpdated, while cancelling the text dialog
 * reports nothing.
 */
package brarono.be.nebula.ui.dialog

import com.brarono.andrometv.view.model.settings.Setting
import com.brarono.tv.util.assertInDebug

import kotlinx.collections.immutable.toImmutableList

/**
 * Depending on the [setting] this can show a list dialog or a text input dialog
 */
fun DialogHost.showSettingsDialog(setting: Setting.DialogSetting, onSettingUpdated: (Setting) -> Unit) {
    when (setting) {
        is Setting.ListSetting -> showListSettingsDialog(setting, onSettingUpdated)
        is Setting.TextSetting -> showTextSettingsDialog(setting, onSettingUpdated)
    }
}

private fun DialogHost.showTextSettingsDialog(
    setting: Setting.TextSetting,
    onSettingUpdated: (Setting) -> Unit,
) {
    // Only editable text settings are expected here; a non-editable one fails assertInDebug.
    assertInDebug(setting.editable)

    with(setting) {
        // Confirm hands back the setting with its value replaced by the typed text; cancel is a
        // no-op, so the setting stays as it was.
        showTextInputDialog(
            initialText = value,
            onConfirm = { text -> onSettingUpdated(copy(value = text)) },
            onCancel = {},
            placeHolderText = placeHolder
        )
    }
}

private fun DialogHost.showListSettingsDialog(
    setting: Setting.ListSetting,
    onSettingUpdated: (Setting) -> Unit,
) {
    val values = setting.options.map { it.label }.toImmutableList()
    // Maps the current key to its position, e.g. keys [a, b, c] with current key b give 1; with no
    // matching key indexOfFirst yields -1, which is passed on as the selected index.
    val currentIndex = setting.options.indexOfFirst { it.key == setting.currentOptionKey }
    // The label argument is ignored; the option is found by index, and an index outside options
    // ends the callback without an update.
    val onOptionSelected: (value: String, index: Int) -> Unit = onOptionSelected@{ _, index ->
        val option = setting.options.getOrNull(index) ?: return@onOptionSelected
        val updatedSetting = setting.copy(currentOptionKey = option.key)
        onSettingUpdated(updatedSetting)
    }

    showListDialog(
        items = values,
        onItemSelected = onOptionSelected,
        selectedItemIndex = currentIndex,
    )
}
