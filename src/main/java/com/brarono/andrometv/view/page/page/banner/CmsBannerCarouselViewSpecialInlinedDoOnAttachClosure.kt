/*
 * One-shot attach listener: when target first attaches, it stops listening and makes carouselView
 * observe the lifecycle of its view-tree owner.
 */
package com.brarono.andrometv.view.page.page.banner

import android.view.View

import androidx.lifecycle.findViewTreeLifecycleOwner

class CmsBannerCarouselViewSpecialInlinedDoOnAttachClosure(
  private val target: View,
  private val carouselView: CmsBannerCarouselView
) : View.OnAttachStateChangeListener {

  override fun onViewAttachedToWindow(view: View) {
    target.removeOnAttachStateChangeListener(this)

    // Nothing is registered if no owner is found.
    carouselView.findViewTreeLifecycleOwner()
      ?.lifecycle
      ?.addObserver(carouselView)
  }

  override fun onViewDetachedFromWindow(view: View) {
  }
}
