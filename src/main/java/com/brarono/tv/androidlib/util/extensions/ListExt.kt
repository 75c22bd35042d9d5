package com.brarono.tv.androidlib.util.extensions

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

fun <E> List<E>.appendNotNull(element: E?): List<E> {
    return element?.let { this + element } ?: this
}

fun <E> List<E>.addedAt(index: Int, element: E): List<E> {
    // An index at or past size appends; a negative index throws from subList.
    return if (index >= size) {
        this + element
    } else {
        subList(0, index) + element + subList(index, size)
    }
}

/**
 * A null element returns this list unchanged; otherwise every equal occurrence is dropped.
 */
fun <E> List<E>.without(element: E?): List<E> {
    if (element == null) return this
    return filter { it != element }
}

fun <E> List<E>.removedAt(index: Int): List<E> {
    return if (index < 0 || index >= size) {
        this
    } else {
        subList(0, index) + subList(index + 1, size)
    }
}

/** The index of [element] in this list, or null when it is not in it. */
fun <E> List<E>.indexOfOrNull(element: E): Int? = indexOf(element).takeIfNotNegative()

/**
 * Applies [transform] to every element concurrently; returns when all are done, with their results
 * as completed [Deferred]s in the order of the elements.
 */
suspend fun <T, R> Iterable<T>.mapAsync(transform: suspend (T) -> R): List<Deferred<R>> = coroutineScope {
    // If any transform throws, coroutineScope cancels the rest and rethrows.
    map { async { transform(it) } }
}
