/*
 * Gives the banner carousel one interface over two inflated layouts, the Android one and the
 * Android TV one, so calling code can reach the banner views without knowing which layout was
 * used. Each factory inflates its generated binding and wraps it in an anonymous object that
 * copies the view references once.
 */
package com.brarono.andrometv.view.page.page.banner

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.brarono.andrometv.view.page.databinding.BannerCarouselAndroidBinding
import com.brarono.andrometv.view.page.databinding.BannerCarouselAndroidtvBinding

/**
 * Exposes the three banner slots, the page indicator, the overlay and the wrapper views as
 * read-only references fixed at inflation.
 */
interface CarouselBinding {
  val previousBanner: CmsBannerView
  val currentBanner: CmsBannerView
  val nextBanner: CmsBannerView
  val pageIndicator: CmsBannerPageIndicatorView
  val overlay: CmsBannerOverlayView
  val bannerRoundedCornersWrapper: FrameLayout
  val bannerContainer: ConstraintLayout
  val bannerFocusWrapper: FrameLayout
  /**
   * This is typed as ViewGroup because the Android layout supplies a LinearLayout here and the TV
   * layout supplies a FrameLayout.
   */
  val bannerDecorator: ViewGroup

  companion object {
    /**
     * Inflates the Android layout and passes attachToParent straight to the generated inflate, so
     * the caller decides whether the root joins parent.
     */
    fun inflateForAndroid(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): CarouselBinding {
      val binding = BannerCarouselAndroidBinding.inflate(inflater, parent, attachToParent)
      return object : CarouselBinding {
        override val previousBanner: CmsBannerView = binding.previousBanner
        override val currentBanner: CmsBannerView = binding.currentBanner
        override val nextBanner: CmsBannerView = binding.nextBanner
        override val pageIndicator: CmsBannerPageIndicatorView = binding.pageIndicator
        override val overlay: CmsBannerOverlayView = binding.overlay
        override val bannerRoundedCornersWrapper: FrameLayout = binding.bannerRoundedCornersWrapper
        override val bannerContainer: ConstraintLayout = binding.bannerContainer
        override val bannerFocusWrapper: FrameLayout = binding.bannerFocusWrapper
        override val bannerDecorator: LinearLayout = binding.bannerDecorator
      }
    }

    /**
     * Uses the same mapping as inflateForAndroid but reads from the TV layout, whose decorator is
     * a FrameLayout.
     */
    fun inflateForAndroidTV(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): CarouselBinding {
      val binding = BannerCarouselAndroidtvBinding.inflate(inflater, parent, attachToParent)
      return object : CarouselBinding {
        override val previousBanner: CmsBannerView = binding.previousBanner
        override val currentBanner: CmsBannerView = binding.currentBanner
        override val nextBanner: CmsBannerView = binding.nextBanner
        override val pageIndicator: CmsBannerPageIndicatorView = binding.pageIndicator
        override val overlay: CmsBannerOverlayView = binding.overlay
        override val bannerRoundedCornersWrapper: FrameLayout = binding.bannerRoundedCornersWrapper
        override val bannerContainer: ConstraintLayout = binding.bannerContainer
        override val bannerFocusWrapper: FrameLayout = binding.bannerFocusWrapper
        override val bannerDecorator: FrameLayout = binding.bannerDecorator
      }
    }
  }
}
