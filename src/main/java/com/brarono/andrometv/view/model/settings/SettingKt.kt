@file:JvmName("SettingKt")

package com.brarono.andrometv.view.model.settings

import com.brarono.andrometv.view.model.settings.Setting.ListSetting
import com.brarono.andrometv.view.model.settings.Setting.ListSetting.Companion.ListSettingOption
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/** get a [Setting] by its key. returns null if none is found or it is not of type [T] */
inline fun <reified T : Setting> List<Setting>.findSetting(key: String): T? {
    // Only the first entry with the key is checked; if it is not a T, null is returned even when a
    // later entry would match.
    return this.find { it.key == key } as? T
}

/** gets the currently selected list option.
 *
 * @return null if no list is found for [key] or if the list has no currently selected option */
fun List<Setting>.getSelectedListOption(key: String): ListSettingOption? {
    val setting = this.find { it.key == key } as? ListSetting
    return setting?.getCurrentOption()
}

/** updates the [Setting] which has the same key as [newSetting] */
fun ImmutableList<Setting>.withUpdatedSetting(newSetting: Setting): ImmutableList<Setting> {
    // Every entry with that key is replaced, so shared keys update all of them at once.
    return this.map { if (it.key == newSetting.key) newSetting else it }.toImmutableList()
}
