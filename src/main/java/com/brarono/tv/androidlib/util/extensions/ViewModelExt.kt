/*
 * Extension functions that turn flows into StateFlows held in the ViewModel's viewModelScope, so
 * their collection stops when that scope is cancelled. Each builder ends in stateIn, where the
 * initial value is what collectors see until the first upstream emission. The sharing strategy
 * defaults to Eagerly, so upstream collection begins as soon as the StateFlow is created. Several
 * builders map or combine Resource values (Success, Error, Loading), forwarding errors and loading
 * states and applying the caller's transform only to successful data.
 */
package com.brarono.tv.androidlib.util.extensions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.isError
import com.brarono.tv.androidlib.data.util.isLoading
import com.brarono.tv.androidlib.data.util.isSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

/**
 * The provider is invoked once, at call time, and the flow it returns is passed to the overload
 * below.
 */
fun <T> ViewModel.viewModelStateFlow(
    initialValue: T,
    sharingStrategy: SharingStarted = SharingStarted.Eagerly,
    flowProvider: () -> Flow<T>
): StateFlow<T> = viewModelStateFlow(initialValue, sharingStrategy, flowProvider.invoke())

@Suppress("SuspendFunctionOnCoroutineScope")
fun <T> ViewModel.viewModelStateFlow(
    initialValue: T,
    sharingStrategy: SharingStarted = SharingStarted.Eagerly,
    flow: Flow<T>
): StateFlow<T> = flow.stateIn(viewModelScope, sharingStrategy, initialValue)

/**
 * The initial value is computed right away from parentFlow.value on the calling thread, so the
 * result never shows a placeholder. The transform runs again for every upstream value.
 */
fun <S, T> ViewModel.derivedStateFlow(
    parentFlow: StateFlow<S>,
    sharingStrategy: SharingStarted = SharingStarted.Eagerly,
    transform: (S) -> T
): StateFlow<T> = parentFlow
    .map { transform(it) }
    .stateIn(viewModelScope, sharingStrategy, transform(parentFlow.value))

/**
 * Loading and Error both map to defaultValue. The suspend transform receives the successful data
 * as its receiver.
 */
fun <S, T> ViewModel.derivedSuccessFlow(
    parentFlow: StateFlow<Resource<S, ErrorResponse>>,
    defaultValue: T,
    sharingStrategy: SharingStarted = SharingStarted.Eagerly,
    transform: suspend S.() -> T
): StateFlow<T> = parentFlow
    .map { if (it is Resource.Success<S, ErrorResponse>) transform(it.data) else defaultValue }
    .stateIn(viewModelScope, sharingStrategy, defaultValue)

/**
 * An Error is rebuilt with the same error object, and Loading becomes a fresh Loading. Until the
 * mapped flow emits, initialValue is shown, which defaults to Loading.
 */
fun <S, T> ViewModel.derivedResourceFlow(
    parentFlow: StateFlow<Resource<S, ErrorResponse>>,
    initialValue: Resource<T, ErrorResponse> = Resource.Loading(),
    sharingStrategy: SharingStarted = SharingStarted.Eagerly,
    transform: S.() -> T
): StateFlow<Resource<T, ErrorResponse>> = parentFlow
    .map<Resource<S, ErrorResponse>, Resource<T, ErrorResponse>> { resourceA ->
        when (resourceA) {
            is Resource.Success -> Resource.Success(resourceA.data.transform())
            is Resource.Error -> Resource.Error(resourceA.error)
            is Resource.Loading -> Resource.Loading()
        }
    }.stateIn(viewModelScope, sharingStrategy, initialValue)

/**
 * This overload needs an explicit initialValue because the suspend transform cannot be run
 * synchronously to seed the StateFlow.
 */
@Suppress("SuspendFunctionOnCoroutineScope")
fun <S, T> ViewModel.derivedStateFlow(
    parentFlow: StateFlow<S>,
    initialValue: T,
    sharingStrategy: SharingStarted = SharingStarted.Eagerly,
    transform: suspend (S) -> T
): StateFlow<T> = parentFlow
    .map(transform)
    .stateIn(viewModelScope, sharingStrategy, initialValue)

/**
 * combine re-runs the transform whenever either flow changes, passing the latest value of each.
 */
fun <S, T, R> ViewModel.combinedStateFlow(
    flowA: StateFlow<S>,
    flowB: StateFlow<T>,
    initialValue: R,
    sharingStrategy: SharingStarted = SharingStarted.Eagerly,
    transform: suspend (S, T) -> R
): StateFlow<R> = combine(flowA, flowB, transform)
    .stateIn(viewModelScope, sharingStrategy, initialValue)

fun <S, T, U, R> ViewModel.combinedStateFlow(
    flowA: StateFlow<S>,
    flowB: StateFlow<T>,
    flowC: StateFlow<U>,
    initialValue: R,
    sharingStrategy: SharingStarted = SharingStarted.Eagerly,
    transform: suspend (S, T, U) -> R
): StateFlow<R> = combine(flowA, flowB, flowC, transform)
    .stateIn(viewModelScope, sharingStrategy, initialValue)

/**
 * Both resources must succeed before transform runs. The result starts as Loading.
 */
fun <S, T, R> ViewModel.combinedResourceFlow(
    flowA: StateFlow<Resource<S, ErrorResponse>>,
    flowB: StateFlow<Resource<T, ErrorResponse>>,
    sharingStrategy: SharingStarted = SharingStarted.Eagerly,
    transform: (S, T) -> R
): StateFlow<Resource<R, ErrorResponse>> = combinedStateFlow(
    flowA,
    flowB,
    Resource.Loading(),
    sharingStrategy
) { resourceA, resourceB ->
    when {
        // A's error takes precedence, so when both flows fail only A's error is surfaced.
        resourceA is Resource.Error -> Resource.Error(resourceA.error)
        resourceB is Resource.Error -> Resource.Error(resourceB.error)
        // Errors are checked before Loading, so if A is Loading and B is Error, the result is B's
        // Error rather than Loading.
        resourceA is Resource.Loading || resourceB is Resource.Loading -> Resource.Loading()
        resourceA is Resource.Success && resourceB is Resource.Success -> Resource.Success(
            transform(
                resourceA.data,
                resourceB.data
            )
        )
        else -> Resource.Error(ErrorResponse("combinedResourceFlow failed! resourceA=$resourceA resourceB=$resourceB"))
    }
}

/**
 * A gates the result. B only decides whether transform receives its data or null.
 */
fun <S, T, R> ViewModel.combineWithOptionalFlow(
    flowA: StateFlow<Resource<S, ErrorResponse>>,
    flowB: StateFlow<Resource<T, ErrorResponse>>,
    sharingStrategy: SharingStarted = SharingStarted.Eagerly,
    transform: (S?, T?) -> R
): StateFlow<Resource<R, ErrorResponse>> = combinedStateFlow(
    flowA,
    flowB,
    Resource.Loading(),
    sharingStrategy
) { resourceA, resourceB ->
    when {
        // Only A's error is propagated. An Error in B never reaches the caller.
        resourceA is Resource.Error -> Resource.Error(resourceA.error)
        // A Loading B still holds back the result, even when A has already succeeded.
        resourceA is Resource.Loading || resourceB is Resource.Loading -> Resource.Loading()
        resourceA is Resource.Success && resourceB is Resource.Success -> Resource.Success(
            transform(
                resourceA.data,
                resourceB.data
            )
        )
        // flowB is optional: a failed second resource still yields a result from the first
        resourceA is Resource.Success -> Resource.Success(transform(resourceA.data, null))
        else -> Resource.Error(ErrorResponse("combineWithOptionalFlow failed! resourceA=$resourceA resourceB=$resourceB"))
    }
}

/**
 * transformLatest cancels the inner flow from the previous Success when a new resource arrives.
 * Any non-Success value emits defaultValue once. Sharing is always Eagerly here.
 */
fun <S, T> ViewModel.flatmapSuccessFlow(
    sourceFlow: Flow<Resource<T, ErrorResponse>>,
    defaultValue: S,
    flowProducer: (T) -> Flow<S>
): StateFlow<S> = sourceFlow.transformLatest { resource ->
    when (resource) {
        is Resource.Success -> emitAll(flowProducer(resource.data))
        else -> emitAll(flow { emit(defaultValue) })
    }
}.stateIn(
    scope = viewModelScope,
    started = SharingStarted.Eagerly,
    defaultValue
)
