package com.brarono.andrometv.view.page.page.banner

import android.view.View

import androidx.lifecycle.ViewTreeLifecycleOwner

class CmsBannerCarouselViewSpecialInlinedDoOnAttachClosure(
  private val target: View,
  private val carouselView: CmsBannerCarouselView
) : View.OnAttachStateChangeListener {

  override fun onViewAttachedToWindow(view: View) {
    target.removeOnAttachStateChangeListener(this)

    ViewTreeLifecycleOwner.get(carouselView)
      ?.lifecycle
      ?.addObserver(carouselView)
  }

  override fun onViewDetachedFromWindow(view: View) {
  }
}
