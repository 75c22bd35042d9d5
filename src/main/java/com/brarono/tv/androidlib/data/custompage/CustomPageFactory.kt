/*
 * Turns a backend Page model into the app's own custom page: either a CMS page with converted rows
 * and filters, or a search page with one row per search row. create passes the page to convert,
 * which picks a builder by page type and returns null when the type is unsupported or the matching
 * payload is missing. Each row, banner, video and manifest goes through an overloaded convert that
 * returns null for invalid input. Those nulls are dropped, so the page is still built. Both
 * builders finish by copying the page properties onto every row.
 */
package com.brarono.tv.androidlib.data.custompage

import be.brarono.models.CmsCardSize
import be.brarono.models.CmsPage
import be.brarono.models.CmsPageProperty
import be.brarono.models.CmsRowType
import be.brarono.models.FocusType
import be.brarono.models.Page
import be.brarono.models.PageType
import be.brarono.models.SearchPage
import be.brarono.models.SearchRow

import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.core.ribbon.UrlRibbonCallFactory
import com.brarono.tv.androidlib.core.util.FocusTypeUtil
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType

object CustomPageFactory {
    fun create(page: Page): CustomPage? {
        return convert(page)
    }

    /**
     * Splits a [Page] in either a CmsPage or a SearchPage
     */
    private fun convert(page: Page): CustomPage? {
        val cmsPage = page.cmsPage
        val searchPage = page.searchPage

        // Both checks must pass. For example, a page typed CMS_PAGE whose cmsPage is null falls
        // through to the final else and yields null.
        return if (page.type == PageType.CMS_PAGE && cmsPage != null) {
            createCms(cmsPage, page)
        } else if (page.type == PageType.SEARCH_PAGE && searchPage != null) {
            createSearch(searchPage, page)
        } else {
            null
        }
    }

    /**
     * Creates a [com.brarono.tv.androidlib.data.custompage.cms.CmsPage]
     */
    private fun createCms(cmsPage: CmsPage, page: Page): com.brarono.tv.androidlib.data.custompage.cms.CmsPage? {
        if (page.type != PageType.CMS_PAGE) return null

        val newPage = com.brarono.tv.androidlib.data.custompage.cms.CmsPage()

        newPage.title = page.title ?: ""
        newPage.backgroundImage = page.backgroundImage
        newPage.properties = cmsPage.properties
        // The filters are derived from the properties just set, so this line must come after the
        // properties assignment.
        newPage.filters = extractFilters(newPage.properties)

        if (cmsPage.categoryTags != null) {
            newPage.categoryTags = cmsPage.categoryTags!!
        }

        // This is the focus of the freshly created page. Each row's focus is resolved against it,
        // so it is read before any row is converted.
        val pageFocus = newPage.focus
        val oldRows = cmsPage.rows
        val newRows: MutableList<com.brarono.tv.androidlib.data.custompage.cms.CmsRow> = mutableListOf()
        // Rows that convert to null are skipped, and the order of the rest is kept. For example,
        // [BANNER with no valid banners, valid RIBBON] becomes a single ribbon row.
        oldRows.forEach { row ->
            val newRow = convert(row, pageFocus)
            newRow?.let {
                newRows.add(it)
            }
        }
        newPage.rows = newRows

        // This runs after the rows are assigned, so every surviving row receives the same page
        // property list.
        this.addPageProperties(newPage.rows, newPage.properties)

        return newPage
    }

    /**
     * Creates a [com.brarono.tv.androidlib.data.custompage.search.SearchPage]
     */
    private fun createSearch(searchPage: SearchPage, page: Page): com.brarono.tv.androidlib.data.custompage.search.SearchPage? {
        if (page.type != PageType.SEARCH_PAGE) return null

        val newPage = com.brarono.tv.androidlib.data.custompage.search.SearchPage()
        newPage.title = page.title ?: ""
        newPage.backgroundImage = page.backgroundImage
        newPage.properties = searchPage.properties

        val oldRows = searchPage.rows
        // Unlike CMS rows, search rows are never filtered out, so the page always has as many rows
        // as the source.
        val newRows = oldRows.map { row -> this.convert(row) }.toMutableList()
        newPage.rows = newRows
        this.addPageProperties(newPage.rows, newPage.properties)

        val oldRowsForTypes = searchPage.rows
        // The types are listed in the same order as the rows, so index i of types matches index i
        // of rows.
        newPage.types = oldRowsForTypes.map { row -> row.type }.toMutableList()

        return newPage
    }

    /**
     * To a page there are only cmsRows added, they need some more information like the page properties. Take the page properties
     * and add them to the different rows
     */
    private fun addPageProperties(rows: List<com.brarono.tv.androidlib.data.custompage.cms.CmsRow>, pagePropeties: List<CmsPageProperty>) {
        // Every row gets the same list reference rather than its own copy.
        rows.forEach { row ->
            row.pageProperties = pagePropeties
        }
    }

    /**
     * A Page is only allowed to have specific properties. Go through the list if properties and extract all
     * filtertypes.
     */
    private fun extractFilters(pageProperties: List<be.brarono.models.CmsPageProperty>): List<CmsFilterType> {
        // Filters follow the order of the properties, and duplicate properties give duplicate
        // filters. For example, [VOD_FILTER_RATING, OTHER, VOD_FILTER_CATEGORY] gives [RATING,
        // CATEGORY].
        val filters: MutableList<CmsFilterType> = mutableListOf()

        pageProperties.forEach { property ->
            when (property) {
                be.brarono.models.CmsPageProperty.VOD_FILTER_CATEGORY -> filters.add(CmsFilterType.CATEGORY)
                be.brarono.models.CmsPageProperty.VOD_FILTER_PRODUCTIONYEAR -> filters.add(CmsFilterType.PRODUCTION_YEAR)
                be.brarono.models.CmsPageProperty.VOD_FILTER_RATING -> filters.add(CmsFilterType.RATING)
                else -> {}
            }
        }

        return filters
    }

    /**
     * Map a [be.brarono.models.CmsRow] to a [com.brarono.tv.androidlib.data.custompage.cms.CmsRow]
     */
    private fun convert(row: be.brarono.models.CmsRow, pageFocus: FocusType): com.brarono.tv.androidlib.data.custompage.cms.CmsRow? {
        val type = row.type

        // Only the field that matches the row type is read, and any other fields on the row are
        // ignored. A row of an unlisted type is dropped.
        return when (type) {
            CmsRowType.BANNER -> this.convert(row.banners)
            CmsRowType.RIBBON -> this.convert(row.ribbon, pageFocus)
            CmsRowType.GRID -> this.convert(row.grid, pageFocus)
            else -> null
        }
    }

    /**
     * Map a [be.brarono.models.SearchRow] to a [com.brarono.tv.androidlib.data.custompage.search.SearchRow]
     */
    private fun convert(searchRow: SearchRow): com.brarono.tv.androidlib.data.custompage.search.SearchRow {
        val row = com.brarono.tv.androidlib.data.custompage.search.SearchRow(searchRow.type)
        row.title = searchRow.title
        row.properties = searchRow.properties

        return row
    }

    /**
     * Map a [be.brarono.models.CmsRibbon] to a row of type [CmsRowType.RIBBON]
     */
    private fun convert(ribbon: be.brarono.models.CmsRibbon?, pageFocus: FocusType): com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon? {
        if (ribbon == null) return null
        if (ribbon.url.isEmpty()) return null // ribbon is invalid when the url is empty

        val row = com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon()
        row.title = ribbon.title

        // The ribbon holds no content itself. The request keeps a call factory built from the URL,
        // and that factory fetches the ribbon's items.
        val ribbonCallFactory = UrlRibbonCallFactory(url = ribbon!!.url)

        row.request = RibbonRequest(ribbonCallFactory)
        row.message = ribbon.message ?: ""
        // The row's own focus properties are combined with the focus of the enclosing page to give
        // the focus that applies to this row.
        row.focus = FocusTypeUtil.getResultingFocus(pageFocus, FocusTypeUtil.getFocusRibbonProperties(ribbon.properties))
        row.properties = ribbon.properties
        // A missing card size falls back to NORMAL, so the row always has a size.
        row.cardSize = ribbon.cardSize ?: CmsCardSize.NORMAL

        return row
    }

    /**
     * Map a [be.brarono.models.CmsGrid] to a row of type [CmsRowType.GRID]
     */
    private fun convert(grid: be.brarono.models.CmsGrid?, pageFocus: FocusType): com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid? {
        if (grid == null) return null
        if (grid!!.url.isEmpty()) return null

        val row = com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid()

        row.title = grid.title
        // A grid row keeps the raw URL, whereas a ribbon row wraps its URL in a request.
        row.url = grid.url
        row.message = grid.message ?: ""
        // Focus is resolved the same way as for ribbons, from the page focus and this grid's
        // properties.
        row.focus = FocusTypeUtil.getResultingFocus(pageFocus, FocusTypeUtil.getFocusRibbonProperties(grid.properties))
        row.properties = grid.properties

        return row
    }

    /**
     * Map a list of [be.brarono.models.CmsBanner] to a row of type [CmsRowType.BANNER]
     */
    private fun convert(banners: List<be.brarono.models.CmsBanner>?): com.brarono.tv.androidlib.data.custompage.cms.CmsRowBanner? {
        // A null or empty list gives no row.
        if (banners.isNullOrEmpty()) return null

        val newBanners: MutableList<com.brarono.tv.androidlib.data.custompage.cms.CmsBanner> = mutableListOf()
        banners.forEach { banner ->
            val newBanner = this.convert(banner)
            newBanner?.let {
                newBanners.add(it)
            }
        }

        // check if some valid banners are in the list
        if (newBanners.isEmpty()) return null

        return com.brarono.tv.androidlib.data.custompage.cms.CmsRowBanner(newBanners)
    }

    /**
     * Map a [be.brarono.models.CmsBanner] to a [com.brarono.tv.androidlib.data.custompage.cms.CmsBanner]
     */
    private fun convert(banner: be.brarono.models.CmsBanner): com.brarono.tv.androidlib.data.custompage.cms.CmsBanner? {
        // The action is converted first, because a missing or disallowed action makes the banner
        // invalid.
        val action = this.convert(banner.action)
        if (banner.image.isEmpty() || action == null) return null // banner is invalid if no image or action is available

        // A missing time becomes 0. A null video result does not drop the banner; the banner is
        // kept without video.
        val newBanner = com.brarono.tv.androidlib.data.custompage.cms.CmsBanner(banner.id, banner.image, banner.time ?: 0, action, banner.size, this.convert(banner.video),
                banner.overlay)

        return newBanner
    }

    /**
     * Map a [be.brarono.models.AssetAction] to a [AssetAction]
     */
    private fun convert(action: be.brarono.models.AssetAction?): com.brarono.tv.androidlib.data.asset.AssetAction? = action?.let { AssetAction.fromAssetAction(it) }?.takeIf { it.isAllowed }

    /**
     * Map a [be.brarono.models.CmsBannerVideo] to a [com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideo]
     */
    private fun convert(bannerVideo: be.brarono.models.CmsBannerVideo?): com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideo? {
        if (bannerVideo == null) return null

        val time = bannerVideo.time
        // A null or empty manifest list means the video is dropped.
        val manifests: MutableList<com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideoManifest> = convertManifests(bannerVideo.manifests) ?: return null
        // The source list may have been non-empty while none of its manifest types were
        // recognised. That gives an empty list here, which also drops the video.
        if (manifests.isEmpty()) return null

        return com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideo(time, manifests)
    }

    /**
     * Map a list of [be.brarono.models.CmsBannerVideoManifest] to a list of
     * [com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideoManifest]
     */
    private fun convertManifests(manifests: List<be.brarono.models.CmsBannerVideoManifest>?): MutableList<com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideoManifest>? {
        // A non-null result can still be empty, because manifests with unrecognised types are
        // skipped below.
        if (manifests.isNullOrEmpty()) return null

        val newManifests: MutableList<com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideoManifest> = mutableListOf()
        manifests.forEach { manifest ->
            val newManifest = convert(manifest)
            newManifest?.let {
                newManifests.add(it)
            }
        }

        return newManifests
    }

    /**
     * Map [be.brarono.models.CmsBannerVideoManifest] to [com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideoManifest]
     */
    private fun convert(manifest: be.brarono.models.CmsBannerVideoManifest): com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideoManifest? {
        // The type is matched by its string form, and a type that is not recognised drops this
        // manifest.
        val newType = com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideoManifestType.fromString(manifest.type.toString()) ?: return null
        return com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideoManifest(newType, manifest.manifest)
    }
}
