/*
 * Reset levels keyed by integer codes 0 to 2.
 */
package com.brarono.tv.androidlib.data.util

enum class ResetLevels(val value: Int) {
    APP_RESET_DATA(0),
    FACTORY_RESET(1),
    FACTORY_RESET_ALL(2);

    companion object {
        /**
         * Unknown codes such as 3 yield null.
         */
        fun fromValue(value: Int): ResetLevels? {
            return entries.find { it.value == value }
        }
    }
}
