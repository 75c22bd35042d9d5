/*
 * Holds the countdown in seconds before autoplay starts, exposed as a read-only StateFlow. Callers
 * tick once per second, check isFinished, and reset to the starting value. The Factory supplies
 * the starting count as a constructor argument.
 */
package com.brarono.andrometv.view.model.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class AutoplayViewModel(private val countdownSeconds: Int) : ViewModel() {
    companion object {
        class Factory(
            private val countdownSeconds: Int,
        ) : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AutoplayViewModel(countdownSeconds) as T
        }
    }

    private val _secondsBeforeStart = MutableStateFlow(countdownSeconds)
    val secondsBeforeStart = _secondsBeforeStart.asStateFlow()

    /**
     * Uses less-than-or-equal because ticking is not bounded, so the value can go below zero.
     */
    fun isFinished() = secondsBeforeStart.value <= 0

    fun tickSecond() {
        _secondsBeforeStart.update { it - 1 }
    }

    fun reset() {
        // Restores the starting count given to the constructor, e.g. 10, regardless of the current
        // value.
        _secondsBeforeStart.update { countdownSeconds }
    }
}
