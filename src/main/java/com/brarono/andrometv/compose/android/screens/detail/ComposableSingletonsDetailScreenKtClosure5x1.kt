/*
 * Callback object that takes a DetailTabType and ignores it, so any call does nothing.
 */
package com.brarono.andrometv.compose.android.screens.detail

import com.brarono.andrometv.view.model.detail.tabs.DetailTabType

internal object ComposableSingletonsDetailScreenKtClosure5x1 : (DetailTabType) -> Unit {
    override fun invoke(it: DetailTabType) {
    }
}
