package com.brarono.tv.androidlib.core.util.adapters

/** Converts an [I] into an [O]. */
interface OneWayAdapter<I, O> {
    fun adapt(input: I): O
}
