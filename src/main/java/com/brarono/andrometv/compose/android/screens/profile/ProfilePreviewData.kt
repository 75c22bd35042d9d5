package com.brarono.andrometv.compose.android.screens.profile

import com.brarono.andrometv.view.model.profile.AvatarModel
import com.brarono.andrometv.view.model.settings.Setting
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

internal val avatarPreviewData: PersistentList<AvatarModel> = persistentListOf(
    AvatarModel(id = "placeholder-id-1", username = "User 1", imageId = "placeholder"),
    AvatarModel(id = "placeholder-id-2", username = "User 3", imageId = "placeholder"),
    AvatarModel(id = "placeholder-id-3", username = "User 3", imageId = "placeholder"),
    AvatarModel(id = "placeholder-id-4", username = "User 4", imageId = "placeholder"),
    AvatarModel(id = "placeholder-id-5", username = "User 5", imageId = "placeholder"),
)

internal val profilePreviewSettings: PersistentList<Setting> = persistentListOf(
    Setting.TextSetting(name = "tvapp.example", value = "2.4.0"),
    Setting.TextSetting(name = "Username", value = "foobar"),
    Setting.TextSetting(name = "Environment", value = "developBranovexProvider"),
    Setting.TextSetting(name = "Git hash", value = "216feaa74"),
    Setting.TextSetting(name = "Build timestamp", value = "2023-07-13T12:59Z"),
    Setting.TextSetting(
        name = "Build timestamp long text to test ellipsis with longer text",
        value = "2023-07-13T12:59Z",
    ),
    Setting.TextSetting(
        name = "Build timestamp long text to test ellipsis with longer text",
        value = "2",
    ),
    Setting.WebLinkSetting(
        name = "Privacy policy",
        url = "www.example.org",
    ),
    Setting.WebLinkSetting(
        name = "Privacy policy long text to test ellipsis with a super long text",
        url = "www.example.org",
    ),
)

internal val unauthenticatedPreviewSettings: PersistentList<Setting> = persistentListOf(
    Setting.TextSetting(name = "tvapp.example", value = "2.4.0"),
    Setting.TextSetting(name = "Environment", value = "developBranovexProvider"),
    Setting.TextSetting(name = "Git hash", value = "216feaa74"),
    Setting.TextSetting(name = "Build timestamp", value = "2023-07-13T12:59Z"),
    Setting.WebLinkSetting(name = "Privacy policy", url = "www.example.org"),
)

internal val editProfilePreviewSettings: PersistentList<Setting> = persistentListOf(
    Setting.TextSetting(name = "Name", value = "MyProfileName"),
    Setting.ListSetting(
        name = "Catalog",
        value = "placeholder",
        selectedId = "placeholder",
        options = persistentListOf(
            Setting.ListSetting.Companion.ListSettingOption(id = "placeholder", name = "placeholder"),
        ),
    ),
)
