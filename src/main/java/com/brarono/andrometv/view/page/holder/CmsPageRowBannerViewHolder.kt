/*
 * Shows a banner carousel row and keys its state in a shared carousel state store by the row's
 * index. Callers use the two-argument bindTo so that the index is set before the banner is bound,
 * and recycle resets it to -1.
 */
package com.brarono.andrometv.view.page.holder

import android.os.Parcelable

import com.brarono.andrometv.view.page.page.banner.CmsBannerCarouselStateStore
import com.brarono.andrometv.view.page.page.banner.CmsBannerCarouselView
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowBanner

class CmsPageRowBannerViewHolder(
    private val bannerCarouselView: CmsBannerCarouselView,
    private var bannerCarouselStateStore: CmsBannerCarouselStateStore
) : CmsPageRowViewHolder(bannerCarouselView) {

    // key into the carousel state store, -1 while unbound
    private var storeId: Int = -1

    override fun bindTo(row: CmsRow) {
        if (row is CmsRowBanner) {
            // When only the one-argument bindTo is called, storeId stays -1 from construction or
            // from the last recycle.
            bannerCarouselView.setBanner(row, bannerCarouselStateStore, storeId)
        }
    }

    fun bindTo(row: CmsRow, index: Int) {
        this.storeId = index

        this.bindTo(row)
    }

    override fun recycle(): Parcelable? {
        val state = super.recycle()

        bannerCarouselView.recycle()

        this.storeId = -1

        return state
    }
}
