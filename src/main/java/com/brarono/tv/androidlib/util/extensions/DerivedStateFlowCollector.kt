package com.brarono.tv.androidlib.util.extensions

import kotlinx.coroutines.flow.FlowCollector

/**
 * A FlowCollector that collects a flow of type T and emits a new flow of type R based on the transform function.
 *
 * @param collector The FlowCollector to which the transformed elements will be emitted.
 * @param transform The transform function that takes an element of type T and returns an element of type R.
 *
 * @constructor Creates an instance of DerivedStateFlowCollector.
 */
class DerivedStateFlowCollector<T, R>(
    private val collector: FlowCollector<R>,
    private val transform: (T) -> R) : kotlinx.coroutines.flow.FlowCollector<T> {
    /**
     * Collects an element from the original flow, transforms it using the transform function,
     * and emits it to the collector.
     *
     * @param value The original value to be transformed.
     */
    override suspend fun emit(value: T) = collector.emit(transform(value))
}
