/*
 * Extension properties wrap ribbon lists and CustomPage.Data into the detail wrapper types, and a
 * shared empty page data value is also provided.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.andrometv.view.model.detail.tabs.DetailTabItem
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import kotlinx.collections.immutable.ImmutableList

/**
 * One shared instance wrapping a default-constructed CustomPage.Data.
 */
val emptyPageData = ImmutablePageData(CustomPage.Data())

val ImmutableList<CmsRowRibbon>.immutableWrapper: DetailTabItem.Ribbons
    get() = DetailTabItem.Ribbons(this)

val CustomPage.Data.immutableWrapper: ImmutablePageData
    get() = ImmutablePageData(this)
