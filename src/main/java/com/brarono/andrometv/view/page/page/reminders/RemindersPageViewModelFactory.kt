/*
 * A factory that creates a RemindersPageViewModel for a ViewModelProvider. It throws
 * IllegalArgumentException for any requested class that is neither RemindersPageViewModel nor a
 * supertype of it.
 */
package com.brarono.andrometv.view.page.page.reminders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RemindersPageViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(RemindersPageViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        @Suppress("UNCHECKED_CAST")
        return RemindersPageViewModel() as T
    }
}
