/*
 * One-shot detach listener: when target detaches, it stops listening and removes carouselView as
 * an observer of its view-tree lifecycle owner.
 */
package com.brarono.andrometv.view.page.page.banner

import android.view.View

import androidx.lifecycle.findViewTreeLifecycleOwner

class CmsBannerCarouselViewSpecialInlinedDoOnDetachClosure(
  private val target: View,
  private val carouselView: CmsBannerCarouselView
) : View.OnAttachStateChangeListener {

  override fun onViewAttachedToWindow(view: View) {
  }

  override fun onViewDetachedFromWindow(view: View) {
    target.removeOnAttachStateChangeListener(this)

    // Nothing is removed if no owner is found.
    carouselView.findViewTreeLifecycleOwner()
      ?.lifecycle
      ?.removeObserver(carouselView)
  }
}
