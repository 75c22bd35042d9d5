/*
 * Turns an error code and message into a LOG/LOG_ERROR event and passes it to LogManager, with no
 * filtering of empty or repeated values.
 */
package com.brarono.tv.androidlib.core.log.modules

import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent

internal object LogError {
    fun error(code: String, message: String) {
        LogEvent.create(CategoryType.LOG, CategorySubType.LOG_ERROR)
            .property("code", code)
            .property("message", message)
            .let { LogManager.addEvent(it) }
    }
}
