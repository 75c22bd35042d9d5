/*
 * Semantics lambda that marks the receiving node invisibleToUser and hides it from accessibility
 * services.
 */
package com.brarono.andrometv.compose.android.screens.profile.components

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.invisibleToUser

internal object AvatarInvisibleToUser : (SemanticsPropertyReceiver) -> Unit {
    /**
     * The opt-in is required because invisibleToUser is an experimental Compose UI API.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        with(semanticsPropertyReceiver) {
            this.invisibleToUser()
        }
    }
}
