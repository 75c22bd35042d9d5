/*
 * Chooses the start padding in pixels for CMS rows from dimension resources. Android builds use
 * one fixed value. Otherwise there is a menu and a non-menu variant, each with or without the
 * margin subtracted, as minusMargin asks.
 */
package com.brarono.andrometv.view.page.common

import android.content.Context
import com.brarono.andrometv.view.common.menu.HasPermanentMenu
import com.brarono.andrometv.view.page.R
import com.brarono.tv.androidlib.core.config.EnvironmentConfig

object CmsRowPaddingProvider {
    fun getPaddingStart(context: Context, minusMargin: Boolean = true): Int {
        val dimenResId = when {
            EnvironmentConfig.isAndroid -> {
                R.dimen.cms_row_padding_start_android
            }

            // Checked only when EnvironmentConfig.isAndroid is false, and only if the context
            // object itself implements HasPermanentMenu.
            context is HasPermanentMenu -> {
                when (minusMargin) {
                    true -> R.dimen.cms_row_padding_start_plus_menu_minus_margin
                    else -> R.dimen.cms_row_padding_start_plus_menu
                }
            }

            else -> {
                when (minusMargin) {
                    true -> R.dimen.cms_row_padding_start_minus_margin
                    else -> R.dimen.cms_row_padding_start
                }
            }
        }
        return context.resources.getDimensionPixelSize(dimenResId)
    }
}
