/*
 * Filters device rights by device type, dropping entries whose device type counts as a set-top box
 * and keeping those with no device type.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.PlatformType
import com.brarono.tv.androidlib.data.librarysettings.isStb

fun List<ChannelRightDeviceType>.filterNotStb(): List<ChannelRightDeviceType> {
    return this.filterNot { it.deviceType?.isStb == true }
}

val ChannelRightDeviceType.isAndroidTvStbDevice: Boolean
    get() = deviceType == PlatformType.ANDROIDTV_STB
