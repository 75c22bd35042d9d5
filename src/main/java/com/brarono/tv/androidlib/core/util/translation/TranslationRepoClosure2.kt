/*
 * A singleton function object that returns TranslationRepository.getInstance() each time it is
 * invoked.
 */
package com.brarono.tv.androidlib.core.util.translation

import com.brarono.tv.androidlib.repository.translation.TranslationRepository

internal object TranslationRepoClosure2 : () -> TranslationRepository {
    override fun invoke(): TranslationRepository {
        return TranslationRepository.getInstance()
    }
}
