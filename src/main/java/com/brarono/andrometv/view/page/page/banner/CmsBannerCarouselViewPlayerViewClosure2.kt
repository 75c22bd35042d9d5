package com.brarono.andrometv.view.page.page.banner

import android.content.Context

/**
 * Creates the banner video player and inserts it into the banner container just below the overlay.
 */
internal class CmsBannerCarouselViewPlayerViewClosure2(
  private val context: Context,
  private val carouselView: CmsBannerCarouselView
) : () -> CmsBannerVideoPlayerView {
  override fun invoke(): CmsBannerVideoPlayerView {
    val videoView = CmsBannerVideoPlayerView(context, null, carouselView::videoFinished)
    // indexOfChild gives -1 when the overlay is absent. Clamping to 0 puts the player at the
    // bottom instead of appending it on top.
    val overlayIndex = carouselView.bannerContainer.indexOfChild(carouselView.overlayView).coerceAtLeast(0)

    videoView.tag = "BANNER_PLAYER_TAG"

    // Inserting at the overlay's index shifts the overlay up one, so the overlay draws over the
    // video.
    carouselView.bannerContainer.addView(videoView, overlayIndex)

    return videoView
  }
}
