/*
 * Shows each ribbon of a ribbon tab as an embedded CmsRibbonView, stacked top-down in a full-width
 * column, and shows nothing for any other kind of tab item.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import be.brarono.models.FocusType

import com.brarono.andrometv.view.model.detail.tabs.DetailTabItem
import com.brarono.andrometv.view.page.rows.ribbon.CmsRibbonView
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.page.PageType

/**
 * The ribbons of a ribbon tab (episodes, included, related, recordings), one ribbon view each.
 */
@Composable
fun DetailRibbonRows(
    tabItem: DetailTabItem,
    pageData: CustomPage.Data,
    modifier: Modifier = Modifier,
) {
    if (tabItem !is DetailTabItem.Ribbons) return
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        // The factory creates one view per ribbon; update binds that ribbon with the page data,
        // the DETAIL page type and FocusType.ANY after creation, and again when recomposition
        // brings new values.
        tabItem.ribbons.forEach { ribbon ->
            AndroidView(
                factory = { context -> CmsRibbonView(context) },
                modifier = Modifier.fillMaxWidth(),
                update = { it.setRibbon(ribbon, PageType.DETAIL, pageData, FocusType.ANY) },
            )
        }
    }
}
