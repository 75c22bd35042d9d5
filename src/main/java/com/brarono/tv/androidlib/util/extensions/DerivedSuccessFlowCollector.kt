package com.brarono.tv.androidlib.util.extensions

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Resource
import kotlinx.coroutines.flow.FlowCollector

/**
 * A wrapper for a FlowCollector that emits a derived value based on a transformation function,
 * but is only called on successful results.
 */
class DerivedSuccessFlowCollector<T>(
    private val collector: FlowCollector<T>,
    private val transform: suspend (T) -> T,
    private val defaultValue: T) : kotlinx.coroutines.flow.FlowCollector<Resource<T, ErrorResponse>> {
    override suspend fun emit(
        value: Resource<T, ErrorResponse>) {
        // Error and Loading both become defaultValue, so downstream cannot tell them apart or see
        // the error.
        val newValue = if (value is Resource.Success) {
            transform(value.data)
        } else {
            defaultValue
        }
        collector.emit(newValue)
    }
}
