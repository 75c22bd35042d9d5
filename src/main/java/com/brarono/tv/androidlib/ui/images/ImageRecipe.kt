/*
 * Names the server-side image variants the app can request, each tied to a recipe string. A string
 * ending in a dash is a prefix that still needs a density appended, while other strings are used
 * whole. toString yields that string, and fromBannerSize picks one of the three banner prefixes
 * from a CMS aspect ratio.
 */
package com.brarono.tv.androidlib.ui.images

import be.brarono.models.CmsBannerAspectRatio

enum class ImageRecipe(val value: String) {
    AUTOPLAY_BACKGROUND("autoplay-background-"),
    AUTOPLAY_BACKGROUND_MOBILE("autoplay-background-mobile-"),
    EPGCARD("epg-card-"),
    VODCARD("vod-card-"),
    /**
     * Shares its prefix with VODCARD, just as EPGDETAIL shares EPGCARD's, so each pair requests
     * the same image variant.
     */
    VODDETAIL("vod-card-"),
    DETAIL_POSTER("card-landscape-large-4"),
    EPGDETAIL("epg-card-"),
    CHANNEL("channel-1"),
    CHANNEL_EPG_CARD("channel-epg-card-1"),
    BANNER("banner-1"),
    BANNER7X1("banner-7x1-"),
    BANNER7X2("banner-7x2-"),
    BANNER7X3("banner-7x3-"),
    EPGBOXCOVER("epg-card-4"),
    VODBOXCOVER("vod-card-4"),
    RIBBONICON("ribbon-icon-1"),
    DETAILBACKGROUND("detail-backdrop-1"),
    ARTICLE_CARD("article-card-"),
    ARTICLE_WALLPAPER("article-wallpaper-"),
    BREAKVERTISEMENT("breakvertising-1"),
    AVATAR("avatar-3"),
    SHOP("shop"),
    CUSTOM_BACKGROUND("custom-background-"),
    CARD_LANDSCAPE_SMALL("card-landscape-small-"),
    CARD_LANDSCAPE_MEDIUM("card-landscape-medium-"),
    CARD_LANDSCAPE_NORMAL("card-landscape-normal-"),
    CARD_LANDSCAPE_LARGE("card-landscape-large-"),
    CARD_LANDSCAPE_EXTRA_LARGE("card-landscape-extra-large-"),
    CARD_PORTRAIT_SMALL("card-portrait-small-"),
    CARD_PORTRAIT_MEDIUM("card-portrait-medium-"),
    CARD_PORTRAIT_NORMAL("card-portrait-normal-"),
    CARD_PORTRAIT_LARGE("card-portrait-large-"),
    CARD_PORTRAIT_EXTRA_LARGE("card-portrait-extra-large-");

    /**
     * True for complete strings such as "channel-1" or "shop", and false for prefixes like
     * "vod-card-".
     */
    fun hasDensity(): Boolean {
        return !needsDensity()
    }

    private fun needsDensity(): Boolean {
        return value.endsWith("-")
    }

    override fun toString(): String {
        return value
    }

    companion object {
        /**
         * The when is exhaustive over the enum, so a new aspect ratio fails to compile until it is
         * mapped here.
         */
        fun fromBannerSize(bannerSize: CmsBannerAspectRatio): ImageRecipe = when (bannerSize) {
            CmsBannerAspectRatio.ASPECT_RATIO_7_1 -> BANNER7X1
            CmsBannerAspectRatio.ASPECT_RATIO_7_2 -> BANNER7X2
            CmsBannerAspectRatio.ASPECT_RATIO_7_3 -> BANNER7X3
        }
    }
}
