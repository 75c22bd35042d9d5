/*
 * Tab-selection callback stub that accepts every requested index.
 */
package com.brarono.andrometv.compose.android.components

internal object TopMenuBarTopMenuComponentOneItemPreviewClosure1x1 : (Int) -> Boolean {
    override fun invoke(index: Int): Boolean = true
}
