/*
 * Fans provisioning results out to registered listeners, each stored under an integer key. A
 * listener added with a reserved Key replaces any listener already under that key, while plain
 * adds get a fresh random key. Errors and successes are forwarded to every stored listener, and
 * all map access happens under the instance lock.
 */
package com.brarono.tv.androidlib.business.boot

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.ErrorResponse

import java.util.Random

/**
 * Observer for the provisioning process.
 */
class ProvisionObserver : ErrorListener(), ResponseListener<Unit> {

    /** Keeps a reference to the observing listeners */
    private val listeners: MutableMap<Int, Listener> = mutableMapOf()

    @Synchronized
    fun add(listener: Listener) {
        listeners[getNewKey()] = listener
    }

    @Synchronized
    fun addKeyed(listener: Listener, key: Key) {
        listeners[key.value] = listener
    }

    @Synchronized
    fun remove(listener: Listener) {
        // Matching is by identity. filter copies the matches into a list first, so the removals do
        // not alter the map while it is being iterated.
        listeners.entries
            .filter { it.value === listener }
            .forEach { listeners.remove(it.key) }
    }

    @Synchronized
    fun removeKey(key: Key) {
        listeners.remove(key.value)
    }

    private fun getNewKey(): Int {
        var key = getRandomKey()
        while (listeners.containsKey(key))
            key = getRandomKey()
        return key
    }

    // Random key above the highest reserved Key value
    private fun getRandomKey(): Int {
        val random = Random()
        // maxOrNull orders enum entries by declaration order, not by value. With only
        // SPLASHSCREEN(1), base is 2, so random keys fall in 2 to Int.MAX_VALUE - 1 and never hit
        // a reserved key.
        val base = (Key.entries.maxOrNull()?.value ?: 0) + 1
        return random.nextInt(Int.MAX_VALUE - base) + base
    }

    @Synchronized
    override fun onError(error: ErrorResponse) {
        listeners.forEach { it.value.onError(error) }
    }

    @Synchronized
    override fun onSuccess(response: Unit) {
        listeners.forEach { it.value.onSuccess(Unit) }
    }

    interface Listener {
        fun onError(error: ErrorResponse) {}
        fun onSuccess(response: Unit) {}
    }

    /**
     * Using these specific keys, you can prevent duplicate observing.
     */
    enum class Key(val value: Int) {
        SPLASHSCREEN(1)
    }
}
