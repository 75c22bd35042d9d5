/*
 * Lists the dialog kinds and decides which of them ClosableDialogFragment closes on an exit key.
 */
package com.brarono.andrometv.view.common.dialogs

enum class DialogFragmentType {
    BUNDLE_BUTTON, RENT, ALERT, INCORRECT_TIME_ALERT, TEXT_INPUT, FILTER,
    SWITCH_CATALOG, REMINDER_NOTIFICATION, LIST, DVR_PROGRAM_CONFLICT,
    DVR_NO_FREE_SPACE_ERROR, DVR_SERIES_SCHEDULED, DVR_STOP_RECORDING,
    DVR_STOP_SERIES_RECORDING, DVR_ALREADY_RECORDED, DVR_ALREADY_SCHEDULED, DELETE, LOGIN, LOGOUT,
    UPDATE, OK_CANCEL, STILL_WATCHING, CHANNEL_UPSELL, PLAYER_SETTINGS, OPTIONS,
    SELECTION_LIST, DVBC_SCAN, SIMPLE_LIST;

    companion object {
        /**
         * Built lazily on first lookup, it holds every constant except DVR_ALREADY_RECORDED,
         * DVR_ALREADY_SCHEDULED and UPDATE, so dialogs of those three types get no exit-key
         * listener.
         */
        private val activeCases by lazy {
            listOf(
                BUNDLE_BUTTON,
                RENT,
                ALERT,
                INCORRECT_TIME_ALERT,
                TEXT_INPUT,
                FILTER,
                SWITCH_CATALOG,
                REMINDER_NOTIFICATION,
                LIST,
                DVR_PROGRAM_CONFLICT,
                DVR_NO_FREE_SPACE_ERROR,
                DVR_SERIES_SCHEDULED,
                DVR_STOP_RECORDING,
                DVR_STOP_SERIES_RECORDING,
                DELETE,
                LOGIN,
                LOGOUT,
                OK_CANCEL,
                STILL_WATCHING,
                CHANNEL_UPSELL,
                PLAYER_SETTINGS,
                OPTIONS,
                SELECTION_LIST,
                DVBC_SCAN,
                SIMPLE_LIST
            )
        }

        /**
         * Does a linear search over the list: LOGIN returns true, while UPDATE returns false. A
         * newly added constant returns false until it is also added to the list.
         */
        fun shouldCloseFragment(type: DialogFragmentType): Boolean {
            return activeCases.contains(type)
        }
    }
}
