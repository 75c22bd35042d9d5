/*
 * A function object that returns EnvironmentConfig.isAndroidTvOttOrStb, read fresh on each
 * invocation.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import com.brarono.tv.androidlib.core.config.EnvironmentConfig

internal object FilterOverviewAdapterIsTvClosure2 : () -> Boolean {
    override fun invoke(): Boolean = EnvironmentConfig.isAndroidTvOttOrStb
}
