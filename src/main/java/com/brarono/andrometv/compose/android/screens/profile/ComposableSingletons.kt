/*
 * Supplies ready-made composable lambdas that render the profile screens with fixed preview data.
 * The authenticated variants all share avatarPreviewData and profilePreviewSettings and differ
 * only in two boolean arguments and one button label. The unauthenticated variant passes every
 * avatar plus two no-op callback objects. Each lambda is a val, so it is created once and reused
 * on every access.
 */
package com.brarono.andrometv.compose.android.screens.profile

import androidx.compose.runtime.Composable

/**
 * Acts only as a namespace for the two nested preview holders and keeps no state of its own.
 */
@Suppress("UndocumentedPublicClass")
object ComposableSingletons {

    //region AuthenticatedProfileKt -------------------------------------------------------------------------------
    // Renamed from the Compose compiler's ComposableSingletons$AuthenticatedProfileKt: that class is generated from AuthenticatedProfile.kt too.
    object AuthenticatedProfileKtPreviews {

        /**
         * Passes every avatar except the last, the full count and the first avatar's id. With 5
         * entries it lists 4 and reports 5. avatarPreviewData needs at least one entry, or
         * subList(0, -1) throws. The first flag is true, the fifth is false and the label is
         * "Manage profiles".
         */
        internal val `lambda-1`: @Composable () -> Unit = {
            AuthenticatedProfile(
                true,
                avatarPreviewData.subList(0, avatarPreviewData.size - 1),
                avatarPreviewData.size,
                avatarPreviewData.firstOrNull()?.id,
                false,

                "Manage profiles",
                "Log out",

                profilePreviewSettings,
                {},
                {},
                {},
                {}
            )
        }

        /**
         * Identical to `lambda-1` apart from the first argument, which is false here.
         */
        internal val `lambda-2`: @Composable () -> Unit = {
            AuthenticatedProfile(
                false,
                avatarPreviewData.subList(0, avatarPreviewData.size - 1),
                avatarPreviewData.size,
                avatarPreviewData.firstOrNull()?.id,
                false,

                "Manage profiles",
                "Log out",

                profilePreviewSettings,
                {},
                {},
                {},
                {}
            )
        }

        /**
         * Sets both the first and fifth flags to true and swaps the first label to "Done".
         */
        internal val `lambda-3`: @Composable () -> Unit = {
            AuthenticatedProfile(
                true,
                avatarPreviewData.subList(0, avatarPreviewData.size - 1),
                avatarPreviewData.size,
                avatarPreviewData.firstOrNull()?.id,
                true,

                "Done",
                "Log out",

                profilePreviewSettings,
                {},
                {},
                {},
                {}
            )
        }
    }
    //endregion AuthenticatedProfileKt ----------------------------------------------------------------------------

    // Renamed from the Compose compiler's ComposableSingletons$UnauthenticatedProfileKt: that class is generated from UnauthenticatedProfile.kt too.
    @Suppress("UndocumentedPublicClass")
    object UnauthenticatedProfileKtPreviews {
        /**
         * Unauthenticated profile filled with preview data.
         */
        @Suppress("UndocumentedPublicClass")
        internal val lambda_1: @Composable () -> Unit = {
            UnauthenticatedProfile(
                catalogs = avatarPreviewData,
                currentCatalogId = avatarPreviewData.firstOrNull()?.id,
                loginButtonText = "Login",
                settings = unauthenticatedPreviewSettings,
                onCatalogSelected = ComposableSingletonsUnauthenticatedProfileKtClosure1x1,
                onClickLogin = ComposableSingletonsUnauthenticatedProfileKtClosure1x2,
            )
        }
    }
}
