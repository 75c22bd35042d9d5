/*
 * Callback stub that approves any tab index it receives.
 */
package com.brarono.andrometv.compose.android.components

internal object TopMenuBarTopMenuComponentPreviewClosure1x1 : (Int) -> Boolean {
    override fun invoke(index: Int): Boolean = true
}
