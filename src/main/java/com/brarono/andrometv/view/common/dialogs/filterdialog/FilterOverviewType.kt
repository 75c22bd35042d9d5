/*
 * The three layouts a filter overview can take; the item adapter passes the chosen one to each
 * view holder.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

enum class FilterOverviewType {
    ANDROID_BUTTONS,
    ANDROID_SIDEBAR,
    ANDROID_TV_BUTTONS
}
