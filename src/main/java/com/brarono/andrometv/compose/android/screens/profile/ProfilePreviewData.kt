/*
 * Declares fixed, immutable sample lists of avatar models and settings entries for the profile
 * screens. The avatar list and the three settings lists are built once at file load from
 * hard-coded literals and share no state. The settings lists mix plain text rows, web link rows
 * and one selectable list row, and some titles are deliberately long.
 */
package com.brarono.andrometv.compose.android.screens.profile

import com.brarono.andrometv.view.model.profile.AvatarModel
import com.brarono.andrometv.view.model.settings.Setting
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

/**
 * Five avatars with distinct ids that all share the same image value, so layouts with several
 * avatars can be checked without real images.
 */
internal val avatarPreviewData: PersistentList<AvatarModel> = persistentListOf(
    AvatarModel(id = "placeholder-id-1", label = "User 1", imageUrl = "placeholder"),
    AvatarModel(id = "placeholder-id-2", label = "User 3", imageUrl = "placeholder"),
    AvatarModel(id = "placeholder-id-3", label = "User 3", imageUrl = "placeholder"),
    AvatarModel(id = "placeholder-id-4", label = "User 4", imageUrl = "placeholder"),
    AvatarModel(id = "placeholder-id-5", label = "User 5", imageUrl = "placeholder"),
)

/**
 * Two rows reuse a very long title, once with a long value and once with a one-character value,
 * and the second link row has a very long title, so text truncation can be seen in each case.
 */
internal val profilePreviewSettings: PersistentList<Setting> = persistentListOf(
    Setting.TextSetting(title = "tvapp.example", value = "2.4.0"),
    Setting.TextSetting(title = "Username", value = "foobar"),
    Setting.TextSetting(title = "Environment", value = "developBranovexProvider"),
    Setting.TextSetting(title = "Git hash", value = "216feaa74"),
    Setting.TextSetting(title = "Build timestamp", value = "2023-07-13T12:59Z"),
    Setting.TextSetting(
        title = "Build timestamp long text to test ellipsis with longer text",
        value = "2023-07-13T12:59Z",
    ),
    Setting.TextSetting(
        title = "Build timestamp long text to test ellipsis with longer text",
        value = "2",
    ),
    Setting.WebLinkSetting(
        title = "Privacy policy",
        url = "www.example.org",
    ),
    Setting.WebLinkSetting(
        title = "Privacy policy long text to test ellipsis with a super long text",
        url = "www.example.org",
    ),
)

/**
 * Same as the list above, but without the Username row and without the long-title rows.
 */
internal val unauthenticatedPreviewSettings: PersistentList<Setting> = persistentListOf(
    Setting.TextSetting(title = "tvapp.example", value = "2.4.0"),
    Setting.TextSetting(title = "Environment", value = "developBranovexProvider"),
    Setting.TextSetting(title = "Git hash", value = "216feaa74"),
    Setting.TextSetting(title = "Build timestamp", value = "2023-07-13T12:59Z"),
    Setting.WebLinkSetting(title = "Privacy policy", url = "www.example.org"),
)

/**
 * The list row's currentOptionKey equals the key of its only option, so the current choice points
 * at an option that exists.
 */
internal val editProfilePreviewSettings: PersistentList<Setting> = persistentListOf(
    Setting.TextSetting(title = "Name", value = "MyProfileName"),
    Setting.ListSetting(
        title = "Catalog",
        key = "placeholder",
        currentOptionKey = "placeholder",
        options = persistentListOf(
            Setting.ListSetting.Companion.ListSettingOption(key = "placeholder", label = "placeholder"),
        ),
    ),
)
