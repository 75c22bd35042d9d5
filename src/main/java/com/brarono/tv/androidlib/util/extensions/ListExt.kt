package com.brarono.tv.androidlib.util.extensions

fun <E> List<E>.appendNotNull(element: E?): List<E> {
    return element?.let { this + element } ?: this
}

fun <E> List<E>.addedAt(index: Int, element: E): List<E> {
    return if (index >= size) {
        this + element
    } else {
        subList(0, index) + element + subList(index, size)
    }
}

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
