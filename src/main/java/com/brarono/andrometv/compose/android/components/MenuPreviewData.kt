/*
 * Sample menu data for previews: titles for a top bar, a bottom-bar list that ends in a More
 * entry, and entries for a more page. The long labels check ellipsis and line limits.
 */
package com.brarono.andrometv.compose.android.components

import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.view.model.menu.BottomMenuItem
import com.brarono.andrometv.view.model.menu.BottomMenuItem.IconBottomMenuItem
import com.brarono.andrometv.view.model.menu.BottomMenuItem.MoreBottomMenuItem
import com.brarono.andrometv.view.model.menu.MorePageMenuItem
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

val topMenuBarPreviewData = persistentListOf("Recent", "Favorites", "Guide", "My World", "Search")

/**
 * The type is a PersistentList, which is also an ImmutableList, so this can be passed straight to
 * BottomMenuBar. The last entry is a MoreBottomMenuItem, the one item that reports repeat taps.
 */
val bottomBarPreviewData: PersistentList<BottomMenuItem> = persistentListOf(
    IconBottomMenuItem("Now", R.drawable.ic_now),
    IconBottomMenuItem("Catch-up", R.drawable.ic_catchup),
    IconBottomMenuItem("OnDemand", R.drawable.ic_on_demand),
    IconBottomMenuItem("MyWorld longer text to test ellipsis", R.drawable.ic_my_stuff),
    MoreBottomMenuItem("More")
)

/**
 * Only the first entry passes true as the last argument, so previews show both values of that
 * flag.
 */
val moreMenuPreviewData = persistentListOf(
    MorePageMenuItem("Now", R.drawable.ic_now, null, true),
    MorePageMenuItem("Client Area", R.drawable.ic_now, null, false),
    MorePageMenuItem("Menu item with longer text to test ellipsis and maxlines", R.drawable.ic_now, "", false),
)
