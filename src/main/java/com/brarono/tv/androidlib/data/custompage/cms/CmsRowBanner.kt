/*
 * A BANNER-type row that carries the list of banners to show.
 */
package com.brarono.tv.androidlib.data.custompage.cms

class CmsRowBanner(
        val banners: List<CmsBanner>) : CmsRow(CmsRowType.BANNER)
