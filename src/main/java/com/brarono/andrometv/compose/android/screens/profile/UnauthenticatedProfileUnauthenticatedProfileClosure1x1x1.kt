/*
 * Provides one shared no-argument callback whose only action is calling assertInDebug.
 */
package com.brarono.andrometv.compose.android.screens.profile

import com.brarono.tv.util.assertInDebug

internal object UnauthenticatedProfileUnauthenticatedProfileClosure1x1x1 : () -> Unit {
    override fun invoke() {
        assertInDebug()
    }
}
