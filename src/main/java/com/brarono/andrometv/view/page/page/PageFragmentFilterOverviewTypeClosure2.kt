/*
 * Chooses the filter overview style: ANDROID_TV_BUTTONS when EnvironmentConfig.isAndroidTvOttOrStb
 * is true, and ANDROID_BUTTONS otherwise.
 */
package com.brarono.andrometv.view.page.page

import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterOverviewType
import com.brarono.tv.androidlib.core.config.EnvironmentConfig

internal object PageFragmentFilterOverviewTypeClosure2 : () -> FilterOverviewType {
    override fun invoke(): FilterOverviewType =
        if (EnvironmentConfig.isAndroidTvOttOrStb) FilterOverviewType.ANDROID_TV_BUTTONS
        else FilterOverviewType.ANDROID_BUTTONS
}
