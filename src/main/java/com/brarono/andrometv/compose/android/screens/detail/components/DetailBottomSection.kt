/*
 * Draws the lower part of a detail screen: a row of tabs built from the tab map, and under it the
 * content of the selected tab. The selected tab is the entry matching the requested type, or else
 * the map's first entry. Its position in the map's iteration order sets which tab the row
 * highlights. Ribbon-type tabs pass their item and the page data to DetailRibbonRows. The
 * more-info tab shows the detail info's moreInfo in a centred box with a capped width. The
 * highlight follows selectedTabType, so it moves only when the caller passes in a new type.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import com.brarono.andrometv.compose.android.components.Tab
import com.brarono.andrometv.compose.android.components.TabRow
import com.brarono.andrometv.compose.android.components.ThemedSurface
import com.brarono.andrometv.compose.android.screens.detail.DetailStyle
import com.brarono.andrometv.compose.android.theme.AppStyle
import com.brarono.andrometv.compose.android.util.PreviewDevices
import com.brarono.andrometv.view.model.detail.DetailInfo
import com.brarono.andrometv.view.model.detail.tabs.DetailTabItem
import com.brarono.andrometv.view.model.detail.tabs.DetailTabType
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.util.extensions.indexOfOrNull
import com.brarono.tv.androidlib.util.extensions.orZero
import kotlinx.collections.immutable.ImmutableMap

@Composable
fun DetailBottomSection(
    detailInfo: DetailInfo,
    isVisible: Boolean,
    tabMap: ImmutableMap<DetailTabType, DetailTabItem>,
    selectedTabType: DetailTabType?,
    pageData: CustomPage.Data,
    onTabSelected: (DetailTabType) -> Unit,
    modifier: Modifier = Modifier,
) {
    // When the map is empty or the section is hidden, nothing is emitted, so neither the tab row
    // nor the content takes up space.
    if (tabMap.isNotEmpty() && isVisible) {
        val tabEntries = tabMap.entries
        // Fall back to the first tab when the requested one is not present
        val selectedTab = tabEntries.find { it.key == selectedTabType } ?: tabEntries.firstOrNull()
        // The index is found by comparing entries in a list copy of the same entries the tab was
        // picked from. For example, with EPISODES then MORE_INFO, a request for MORE_INFO gives
        // index 1, while a request for RELATED falls back to EPISODES and gives 0.
        val selectedTabIndex = tabEntries.toList().indexOfOrNull(selectedTab) ?: 0

        Column(
            modifier = modifier,
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            TabRow(
                selectedTabIndex = selectedTabIndex,
                modifier = Modifier.widthIn(
                    max = DetailStyle.maxMoreInfoWidth,
                ),
            ) {
                tabEntries.forEach { (tabKey, _) ->
                    val title = if (LocalInspectionMode.current) {
                        tabKey.name
                    } else {
                        tabKey.getTranslation()
                    }
                    // The click handler is built from onTabSelected and this tab's key. The
                    // selected flag comes from selectedTabType, so clicking does not change the
                    // highlight by itself.
                    Tab(
                        text = title,
                        selected = tabKey == selectedTab?.key,
                        onClick = DetailBottomSectionDetailBottomSectionClosure2x1x1x1x1(onTabSelected, tabKey),
                    )
                }
            }

            // Animating the content size smooths the height change when switching between tabs
            // whose content differs in size.
            Box(
                modifier = Modifier
                    .padding(vertical = AppStyle.bodyMargin)
                    .animateContentSize(
                        animationSpec = tween(),
                    ),
            ) {
                // Four tab types share the ribbon rendering, and any other type leaves this box
                // empty. Inside a matched branch the key was non-null, so selectedTab.value can be
                // read there.
                when (selectedTab?.key) {
                    DetailTabType.EPISODES,
                    DetailTabType.INCLUDED,
                    DetailTabType.RELATED,
                    DetailTabType.RECORDINGS,
                        -> {
                        DetailRibbonRows(
                            tabItem = selectedTab.value,
                            pageData = pageData,
                        )
                    }

                    DetailTabType.MORE_INFO -> {
                        // Filling the width with top-centre alignment centres the more-info
                        // section, which is capped at the same maximum width as the tab row.
                        Box(
                            modifier = Modifier
                                .padding(horizontal = AppStyle.bodyMargin)
                                .fillMaxWidth(),
                            contentAlignment = Alignment.TopCenter,
                        ) {
                            DetailMoreInfoSection(
                                info = detailInfo.moreInfo,
                                modifier = Modifier.widthIn(
                                    max = DetailStyle.maxMoreInfoWidth,
                                ),
                            )
                        }
                    }

                    else -> {
                    }
                }
            }
        }
    }
}

@PreviewDevices
@Composable
private fun DetailBottomSectionPreview() {
    // Both previews render only an empty themed surface, with no tab data.
    ThemedSurface { }
}

@PreviewDevices
@Composable
private fun DetailBottomSectionTabOverflowPreview() {
    ThemedSurface { }
}
