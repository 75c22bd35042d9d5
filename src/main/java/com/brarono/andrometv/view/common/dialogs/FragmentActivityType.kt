/*
 * Decides which activity types ClosableFragmentActivity closes on an exit key.
 */
package com.brarono.andrometv.view.common.dialogs

enum class FragmentActivityType {
    BRARONO_FRAGMENT_ACTIVITY, PINCODE_CHANGE_DIALOG, STILL_WATCHING_DIALOG, WATCH_NOW_DIALOG;

    companion object {
        /**
         * Holds three of the four constants; the first constant is left out, so activities of that
         * type keep normal key dispatch.
         */
        private val activeCases by lazy {
            listOf(
                PINCODE_CHANGE_DIALOG,
                STILL_WATCHING_DIALOG,
                WATCH_NOW_DIALOG
            )
        }

        fun shouldCloseActivity(type: FragmentActivityType): Boolean {
            return activeCases.contains(type)
        }
    }
}
