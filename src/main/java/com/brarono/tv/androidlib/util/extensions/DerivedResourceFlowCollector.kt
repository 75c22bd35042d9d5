package com.brarono.tv.androidlib.util.extensions

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Resource
import kotlinx.coroutines.flow.FlowCollector

/**
 * A FlowCollector that collects a flow of Resource<T, ErrorResponse> and emits a new flow of Resource<R, ErrorResponse> based on the transform function.
 *
 * @param collector The FlowCollector to which the transformed Resource<R, ErrorResponse> elements will be emitted.
 * @param transform The transform function that takes an element of type T and returns an element of type R.
 *
 * @constructor Creates an instance of DerivedResourceFlowCollector.
 */
class DerivedResourceFlowCollector<T, R>(
    private val collector: FlowCollector<Resource<R, ErrorResponse>>,
    private val transform: (T) -> R) : kotlinx.coroutines.flow.FlowCollector<Resource<T, ErrorResponse>> {
    /**
     * Collects an element from the original flow, transforms it using the transform function,
     * and emits it to the collector.
     *
     * @param value The original value of type Resource<T, ErrorResponse> to be transformed.
     */
    override suspend fun emit(value: Resource<T, ErrorResponse>) {
        // The when is used as a value with no else branch, so every Resource case is mapped. Only
        // Success carries data through transform.
        val resource: Resource<R, ErrorResponse> = when (value) {
            is Resource.Success -> {
                Resource.Success(transform(value.data))
            }
            is Resource.Error -> {
                // A new Error is built because the type parameter changes from T to R. The same
                // error value is passed on.
                Resource.Error(value.error)
            }
            is Resource.Loading -> {
                // Loading carries nothing over, so a fresh Loading of the new type is emitted.
                Resource.Loading()
            }
        }

        collector.emit(resource)
    }
}
