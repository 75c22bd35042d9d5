package com.brarono.andrometv.compose.android.screens.profile

import androidx.compose.runtime.Composable

@Suppress("UndocumentedPublicClass")
object ComposableSingletons {
    @Suppress("UndocumentedPublicClass")
    object UnauthenticatedProfileKt {
        /**
         * Unauthenticated profile filled with preview data.
         */
        @Suppress("UndocumentedPublicClass")
        internal val lambda_1: @Composable () -> Unit = {
            UnauthenticatedProfile(
                avatars = avatarPreviewData,
                selectedId = avatarPreviewData.firstOrNull()?.id,
                selectedCatalog = "Login",
                settings = unauthenticatedPreviewSettings,
                selectCatalog = ComposableSingletonsUnauthenticatedProfileKtClosure1x1,
                login = ComposableSingletonsUnauthenticatedProfileKtClosure1x2,
            )
        }
    }
}
