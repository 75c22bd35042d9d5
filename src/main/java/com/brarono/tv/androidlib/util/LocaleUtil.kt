package com.brarono.tv.androidlib.util

import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import java.util.Locale

object LocaleUtil {

    /**
     * The locale of the device as the app found it at start, else the default locale.
     */
    val currentLocale: Locale
        get() = ApplicationContextProvider.locale ?: Locale.getDefault()
}
