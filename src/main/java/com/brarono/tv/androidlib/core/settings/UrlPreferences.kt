/*
 * Keeps the platform base, image and thumbnail URLs as nullable stored strings, and each getter
 * returns null until its URL has been set.
 */
package com.brarono.tv.androidlib.core.settings

import com.brarono.tv.androidlib.core.util.SharedPreferenceProperties
import com.brarono.tv.androidlib.services.util.RetrofitServiceGenerator

object UrlPreferences : SharedPreferenceProperties<UrlPreferences.Key>() {
    enum class Key(override val property: String) : HasProperty {
        BASE_URL("PLATFORM_SETTINGS_BASE_URL"),
        IMAGE_URL("PLATFORM_SETTINGS_IMAGE_URL"),
        THUMBNAIL_URL("PLATFORM_SETTINGS_THUMBNAIL_URL")
    }

    var baseUrl: String?
        get() = getString(Key.BASE_URL)
        set(value) {
            // RetrofitServiceGenerator is given the new base URL before the value is stored,
            // whereas the image and thumbnail setters only store their values.
            RetrofitServiceGenerator.changeApiBaseUrl(value)
            setString(Key.BASE_URL, value)
        }

    var imageUrl: String?
        get() = getString(Key.IMAGE_URL)
        set(value) {
            setString(Key.IMAGE_URL, value)
        }

    var thumbnailUrl: String?
        get() = getString(Key.THUMBNAIL_URL)
        set(value) {
            setString(Key.THUMBNAIL_URL, value)
        }
}
