/*
 * Renders a top menu bar from a list of labels: exactly one label becomes centered single-line
 * text, while any other count becomes a tab row whose selected index lives in remembered state.
 * Tab clicks go through a caller-supplied callback that decides whether the selection moves. Three
 * previews render the bar with sample data.
 */
package com.brarono.andrometv.compose.android.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow

import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.theme.AppStyle
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.andrometv.compose.android.util.PreviewDevices

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * Component used to display the TopMenuBar of the application
 *
 * @param modifier Modifier of the TopBar
 */
@Composable
fun TopMenuBar(
    menuLabels: ImmutableList<String>,
    defaultMenuIndex: Int,
    onSelectedTabChange: (Int) -> Boolean,
    modifier: Modifier = Modifier,
) {
    // Keyed on both inputs, so the selection survives recomposition but resets whenever either
    // changes; for example, swapping labels [A,B,C] for [A,B] with default 1 puts the selection
    // back on 1.
    var selectedTabIndex by remember(menuLabels, defaultMenuIndex) { mutableIntStateOf(defaultMenuIndex) }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(currentAppColors.background),
        contentAlignment = Alignment.TopStart
    ) {
        // Only a one-label list takes this branch, where selectedTabIndex is never read; an empty
        // list falls through to the tab row.
        if (menuLabels.size == 1) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppStyle.bodyMargin)
                    .height(AppStyle.tabHeight),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label is clipped to one line with an ellipsis instead of wrapping, so the
                // row keeps its fixed tab height.
                TextOrHide(
                    text = menuLabels.first(),
                    color = currentAppColors.neutral,
                    style = currentAppFontStyle.menu,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }
        } else {
            TabRow(
                selectedTabIndex = selectedTabIndex,
                modifier = Modifier.align(Alignment.TopCenter),
            ) {
                // Each label's list position is its tab index, and that same index is what the
                // callback receives.
                menuLabels.forEachIndexed { index, label ->

                    val selected = selectedTabIndex == index

                    Tab(
                        text = label,
                        selected = selected,
                        onClick = {
                            // The selection only moves when the callback accepts the new tab
                            if (onSelectedTabChange(index)) {
                                // When the callback returns false, the state is left as it was;
                                // for example, with tab 0 selected and a rejected click on tab 2,
                                // tab 0 stays selected.
                                selectedTabIndex = index
                            }
                        },
                    )
                }
            }
        }
    }
}

@Composable
internal fun TopMenuComponentPreview(
    modifier: Modifier = Modifier
) {
    Theme {
        TopMenuBar(
            modifier = modifier,
            menuLabels = topMenuBarPreviewData,
            defaultMenuIndex = 1,
            onSelectedTabChange = { true }
        )
    }
}

/**
 * Passes defaultMenuIndex 1 with a single label, and the one-label branch never reads that index.
 */
@Composable
private fun TopMenuComponentOneItemPreview(
    modifier: Modifier = Modifier
) {
    Theme {
        TopMenuBar(
            modifier = modifier,
            menuLabels = persistentListOf<String>(topMenuBarPreviewData.first()),
            defaultMenuIndex = 1,
            onSelectedTabChange = { true }
        )
    }
}

/**
 * Draws the multi-tab bar inside a green background on each device configuration declared by
 * PreviewDevices.
 */
@PreviewDevices
@Composable
private fun TopMenuDevicesPreview() {
    ThemedSurface(
        modifier = Modifier.background(Color.Green)
    ) {
        TopMenuBar(
            menuLabels = topMenuBarPreviewData,
            defaultMenuIndex = 1,
            onSelectedTabChange = { true })
    }
}
