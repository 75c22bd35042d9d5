/*
 * Decides per platform whether an action is offered: DELETE_ALL is allowed only where isAndroid is
 * false.
 */
package com.brarono.tv.androidlib.data.custompage.common

import be.brarono.models.PlatformType

import com.brarono.tv.androidlib.data.librarysettings.isAndroid

fun ActionType.isAllowed(platform: PlatformType) = when (this) {
    ActionType.DELETE_ALL -> !platform.isAndroid
}
