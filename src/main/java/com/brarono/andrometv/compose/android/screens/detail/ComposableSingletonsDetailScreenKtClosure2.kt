/*
 * Draws the portrait detail screen with fixed inputs: the EPG preview data, an empty tab list and
 * page data, and callbacks that do nothing. Nothing is read from state, so every run draws the
 * same screen.
 */
package com.brarono.andrometv.compose.android.screens.detail

import androidx.compose.runtime.Composable

import com.brarono.andrometv.view.model.detail.emptyPageData
import com.brarono.andrometv.view.model.detail.tabs.createEmptyTabs
import com.brarono.andrometv.view.model.detail.tabs.DetailTabType

internal object ComposableSingletonsDetailScreenKtClosure2 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Arguments are positional, so each literal's meaning follows DetailScreenPortrait's
        // parameter order. The list of three tab types is turned into empty tabs by
        // createEmptyTabs, and MORE_INFO is passed next as a single tab type. The five trailing
        // lambdas ignore any call.
        DetailScreenPortrait(
                            detailInfoEpgPreviewData,
                            false,
                            true,
                            true,
                            listOf(
                                    DetailTabType.EPISODES,
                                    DetailTabType.RELATED,
                                    DetailTabType.MORE_INFO,
                                ).createEmptyTabs(),
                            DetailTabType.MORE_INFO,
                            emptyPageData,
                            0.7f,
                            true,
                            true,
                            {},
                            {},
                            {},
                            {},
                            {},
                        )
    }
}
