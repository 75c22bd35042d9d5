package com.brarono.tv.androidlib.core.util.adapters

/** Converts an [I] into an [O] and back. */
interface TwoWayAdapter<I, O> : OneWayAdapter<I, O> {
    fun reverse(input: O): I
}
