package com.brarono.andrometv.view.page.page.banner

import android.view.View

import androidx.lifecycle.ViewTreeLifecycleOwner

class CmsBannerCarouselViewSpecialInlinedDoOnDetachClosure(
  private val target: View,
  private val carouselView: CmsBannerCarouselView
) : View.OnAttachStateChangeListener {

  override fun onViewAttachedToWindow(view: View) {
  }

  override fun onViewDetachedFromWindow(view: View) {
    target.removeOnAttachStateChangeListener(this)

    ViewTreeLifecycleOwner.get(carouselView)
      ?.lifecycle
      ?.removeObserver(carouselView)
  }
}
