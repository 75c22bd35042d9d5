/*
 * Keeps composable lambdas as fixed values in nested singleton objects, so every read returns the
 * same lambda instance instead of building a new one. The second lambda draws the settings screen
 * from five preview categories, and both of its two-argument callbacks ignore their input. The
 * first lambda draws nothing.
 */
package com.brarono.andrometv.compose.android.screens.settings

import androidx.compose.runtime.Composable
import com.brarono.andrometv.compose.android.components.settings.settingsScreenAutoplayPreviewData
import com.brarono.andrometv.compose.android.components.settings.settingsScreenBuildInfoPreviewData
import com.brarono.andrometv.compose.android.components.settings.settingsScreenNpvrPreviewData
import com.brarono.andrometv.compose.android.components.settings.settingsScreenReminderPreviewData
import com.brarono.andrometv.compose.android.components.settings.settingsScreenStbPreviewData
import kotlinx.collections.immutable.persistentListOf

object ComposableSingletons {
    /**
     * Groups the lambdas used for the settings screen; they are internal, so code outside this
     * module cannot read them.
     */
    object SettingsScreenKt {
        /**
         * Lambda-1: empty composable content.
         */
        internal val `lambda-1`: @Composable () -> Unit = {}

        /**
         * Lambda-2: shows [SettingsScreen] with the preview settings categories and no-op callbacks.
         */
        internal val `lambda-2`: @Composable () -> Unit = {
            SettingsScreen(
                persistentListOf(
                    settingsScreenNpvrPreviewData,
                    settingsScreenReminderPreviewData,
                    settingsScreenAutoplayPreviewData,
                    settingsScreenStbPreviewData,
                    settingsScreenBuildInfoPreviewData,
                ),
                { _, _ -> },
                { _, _ -> }
            )
        }
    }
}
