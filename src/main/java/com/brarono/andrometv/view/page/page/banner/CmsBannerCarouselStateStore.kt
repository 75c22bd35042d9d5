package com.brarono.andrometv.view.page.page.banner

/**
 * In-memory store for the state of each banner carousel, keyed by index.
 */
class CmsBannerCarouselStateStore {
  private val bannerCarouselStates: MutableMap<Int, CmsBannerCarouselState> = mutableMapOf()

  fun getStateForIndex(index: Int): CmsBannerCarouselState? {
    return bannerCarouselStates[index]
  }

  fun setStateForIndex(index: Int, state: CmsBannerCarouselState) {
    // Indexes at or below NO_ID (-1) are dropped, so a carousel without an id never stores state.
    if (index <= NO_ID) return

    bannerCarouselStates[index] = state
  }

  companion object {
    const val NO_ID = -1
  }
}
