/*
 * Turns language codes into language names shown in the UI locale. That locale is built from
 * Translation.getLocale() when it has the form language_country, and otherwise falls back to the
 * device default.
 */
package com.brarono.tv.androidlib.core.util

import com.brarono.tv.androidlib.core.util.translation.Translation

import java.util.Locale

object LocaleManager {
    fun convertLocaleCodeToLanguages(localeCode: String?): String? {
        // A null code is returned as null.
        localeCode ?: return localeCode
        var localLocale = Locale.getDefault()
        Translation.getLocale()?.split("_")?.let { localeLang ->
            if (localeLang.isNotEmpty() && localeLang.size > 1) {
                localLocale = Locale(localeLang[0], localeLang[1])
            }
        }

        var localeValue = Locale(localeCode).getDisplayLanguage(localLocale)
        // The first letter is upper-cased because some languages write these names in lower case.
        localeValue = localeValue.capitalize()
        return localeValue
    }

    fun convertLocaleCodeToLanguages(localeCode: List<String>?): ArrayList<String> {
        val localeList = ArrayList<String>()
        localeCode ?: return localeList

        var localLocale = Locale.getDefault()
        Translation.getLocale()?.split("_")?.let { localeLang ->
            if (localeLang.isNotEmpty() && localeLang.size > 1) {
                localLocale = Locale(localeLang[0], localeLang[1])
            }
        }

        for (lang in localeCode) {
            // "none", in any case, maps to the translated no-subtitle label instead of a language
            // name.
            if (lang.lowercase() == "none") {
                localeList.add(Translation.playerSubtitleNone)
                continue
            }

            var localeValue = Locale(lang).getDisplayLanguage(localLocale)
            localeValue = localeValue.capitalize()
            localeList.add(localeValue)
        }

        return localeList
    }
}
