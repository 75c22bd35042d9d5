/*
 * Two-state result of a finished call, either success data or a typed error, with no loading
 * state. Its instance methods mirror Resource's accessors and mappers, and toResource converts it
 * into that three-state type. Top-level extensions add chaining, a side effect on error, and
 * concurrent awaiting of two deferred responses combined into one.
 */
package com.brarono.tv.androidlib.data.util

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.supervisorScope

sealed interface Response<R, E> {
    class Success<R, E>(val data: R) : Response<R, E>
    class Error<R, E>(val error: E) : Response<R, E>
    fun getOrNull(): R? {
        return when (this) {
            is Success -> data
            else -> null
        }
    }
    fun getErrorOrNull(): E? {
        return when (this) {
            is Error -> error
            else -> null
        }
    }
    /**
     * Widens the success type to nullable by building a new instance around the same value.
     */
    fun makeNullable(): Response<R?, E> {
        return when (this) {
            is Error -> Error(error)
            is Success -> Success(data)
        }
    }
    fun toResource(): Resource<R, E> {
        return when (this) {
            is Error -> Resource.Error(error)
            is Success -> Resource.Success(data)
        }
    }
    fun <S> map(transform: (R) -> S): Response<S, E> {
        return when (this) {
            is Error -> Error(error)
            is Success -> Success(transform(data))
        }
    }
    fun <S> mapError(transform: (E) -> S): Response<R, S> {
        return when (this) {
            is Error -> Error(transform(error))
            is Success -> Success(data)
        }
    }
}

/**
 * Like map, but the transform returns a Response, so a success can turn into an error.
 */
fun <R, E, S> Response<R, E>.remapSuccess(transform: (result: R) -> Response<S, E>):
    Response<S, E> = when (this) {
    is Response.Success -> transform(data)
    is Response.Error -> Response.Error(error = error)
}

/** Runs [action] on the error of an error response; returns this response. */
fun <R, E> Response<R, E>.onError(action: (E) -> Unit): Response<R, E> = also { if (it is Response.Error) action(it.error) }

fun <R, E> Response<R, E>.isSuccess(): Boolean = this is Response.Success

fun <R, E> Response<R, E>.isError(): Boolean = this is Response.Error

// Starts both deferreds so they run concurrently, then awaits them in order.
suspend fun <R1, R2, E1, E2, K : Deferred<Response<R1, E1>>, V : Deferred<Response<R2, E2>>>
    Pair<K, V>.awaitSuccess(): Response<Pair<R1, R2>, Pair<Response<R1, E1>, Response<R2, E2>>> =
    supervisorScope {
        first.start()
        second.start()

        val responseA = first.await()
        val responseB = second.await()

        // The second is awaited even when the first failed, and success needs both. For example,
        // if A succeeds and B fails, the result is Error(A to B), so the error carries both
        // original responses, including the one that succeeded.
        if (responseA.isSuccess() && responseB.isSuccess()) {
            Response.Success(
                (responseA as Response.Success).data to
                    (responseB as Response.Success).data
            )
        } else {
            Response.Error(responseA to responseB)
        }
    }
