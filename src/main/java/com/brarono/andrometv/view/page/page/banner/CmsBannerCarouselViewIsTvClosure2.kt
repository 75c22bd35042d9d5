/*
 * Function object that returns EnvironmentConfig.isAndroidTvOttOrStb, reading it again on every
 * invoke instead of caching it.
 */
package com.brarono.andrometv.view.page.page.banner

import com.brarono.tv.androidlib.core.config.EnvironmentConfig

internal object CmsBannerCarouselViewIsTvClosure2 : () -> Boolean {
  override fun invoke(): Boolean = EnvironmentConfig.isAndroidTvOttOrStb
}
