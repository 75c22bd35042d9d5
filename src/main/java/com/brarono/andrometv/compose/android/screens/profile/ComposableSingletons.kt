package com.brarono.andrometv.compose.android.screens.profile

import androidx.compose.runtime.Composable

object ComposableSingletons {

    //region AuthenticatedProfileKt -------------------------------------------------------------------------------
    object AuthenticatedProfileKt {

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
}
