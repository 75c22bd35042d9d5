package com.brarono.andrometv.compose.android.screens.profile.components

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brarono.andrometv.compose.android.screens.profile.avatarPreviewData
import com.brarono.andrometv.compose.android.screens.profile.editProfilePreviewSettings
import com.brarono.andrometv.compose.android.screens.profile.profilePreviewSettings
import com.brarono.andrometv.compose.android.theme.currentAppColors

/**
 * Each preview lambda is kept as a val in a nested object, so one instance is created and reused
 * instead of a new lambda per call. AvatarListKtPreviews.lambda_3 needs at least one preview
 * avatar: on an empty list subList(0, -1) throws. It passes one avatar fewer than the count it
 * reports, so with six preview avatars the list gets five while six is passed. On an empty list,
 * firstOrNull makes the current id null.
 */
object ComposableSingletons {

    // Renamed from the Compose compiler's ComposableSingletons$AvatarListKt: that class is generated from AvatarList.kt too.
    object AvatarListKtPreviews {
        /** Avatar list with the preview avatars, five shown, the first one current */
        internal val lambda_1: @Composable () -> Unit = {
            AvatarList(
                avatarPreviewData,
                5,
                avatarPreviewData.firstOrNull()?.id,
                false,
                false,
                {},
                {}
            )
        }

        /** Avatar list with the preview avatars, five shown, the first one current */
        internal val lambda_2: @Composable () -> Unit = {
            AvatarList(
                avatarPreviewData,
                5,
                avatarPreviewData.firstOrNull()?.id,
                true,
                true,
                {},
                {}
            )
        }

        /** Avatar list without the last preview avatar, all preview avatars counted as shown */
        internal val lambda_3: @Composable () -> Unit = {
            val avatars = avatarPreviewData
                .subList(0, avatarPreviewData.size - 1)
            AvatarList(
                avatars,
                avatarPreviewData.size,
                avatarPreviewData.firstOrNull()?.id,
                false,
                true,
                {},
                {}
            )
        }
    }

    // Renamed from the Compose compiler's ComposableSingletons$EditProfileSettingKt: that class is generated from EditProfileSetting.kt too.
    object EditProfileSettingKtPreviews {

        /** Edit profile settings filled with the preview settings */
        internal val lambda_1: @Composable () -> Unit = {
            EditProfileSettings(editProfilePreviewSettings, {})
        }
    }

    // Renamed from the Compose compiler's ComposableSingletons$ProfileSettingKt: that class is generated from ProfileSetting.kt too.
    object ProfileSettingKtPreviews {

        /** Profile settings filled with the preview settings on the app background */
        internal val lambda_1: @Composable () -> Unit = {
            ProfileSettings(
                profilePreviewSettings,
                Modifier.background(currentAppColors.background)
            )
        }
    }
}
