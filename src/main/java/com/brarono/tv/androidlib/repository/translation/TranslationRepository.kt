package com.brarono.tv.androidlib.repository.translation

import be.brarono.models.NameValuePair
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.TrnKey

/**
 * Holds the texts (and genre names) that the bootstrap config delivers, by name.
 * A text may hold placeholders {0}, {1}, ... that the parameters of [get] fill in.
 * A name without a text yields the name itself.
 */
class TranslationRepository private constructor() {

    @Volatile
    private var translations: Map<String, String> = emptyMap()

    @Volatile
    private var genres: Map<String, String> = emptyMap()

    @Volatile
    private var locale: String = ""

    fun setTranslations(list: List<NameValuePair>?) {
        translations = list.orEmpty().associate { it.name to it.value }
    }

    fun setGenres(list: List<NameValuePair>?) {
        genres = list.orEmpty().associate { it.name to it.value }
    }

    fun setLocale(locale: String) {
        this.locale = locale
    }

    fun getLocale(): String = locale

    fun hasTranslation(name: String): Boolean = translations.containsKey(name)

    fun get(key: TrnKey): String = get(key.value)

    fun get(key: TrnKey, parameters: List<String>): String = get(key.value, parameters)

    fun get(name: String): String = translations[name] ?: name

    fun get(name: String, parameters: List<String>): String =
        parameters.foldIndexed(get(name)) { index, text, parameter -> text.replace("{$index}", parameter) }

    fun getTranslationWithDefaultValue(name: String, defaultValue: String): String = translations[name] ?: defaultValue

    /**
     * The text of the family [keyPrefix] for [postfix], else [default].
     */
    fun getPrefixTranslation(keyPrefix: TrnKey, postfix: String, default: String = postfix): String =
        translations[keyPrefix.value + postfix] ?: default

    /**
     * The text of the error [name]; else the text of [defaultError] when that names one, else [defaultError] itself.
     */
    fun getError(name: String?, defaultError: String): String =
        name?.let { translations[it] } ?: translations[defaultError] ?: defaultError

    fun getError(error: ErrorResponse?, defaultError: TrnKey): String = getError(error?.errorCode, defaultError.value)

    fun getGenre(name: String): String = genres[name] ?: name

    companion object {
        private val instance = lazy { TranslationRepository() }

        fun getInstance(): TranslationRepository = instance.value
    }
}
