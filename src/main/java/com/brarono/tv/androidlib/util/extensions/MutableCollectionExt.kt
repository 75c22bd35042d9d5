/*
 * Mutating helpers: skip adding null elements, or clear a collection and refill it in place.
 */
package com.brarono.tv.androidlib.util.extensions

fun <E> MutableCollection<E>.addNotNull(element: E?) {
    if (element == null) {
        return
    }
    add(element)
}

fun <E> MutableCollection<E>.replaceAll(elements: Collection<E>) {
    clear()
    addAll(elements)
}
