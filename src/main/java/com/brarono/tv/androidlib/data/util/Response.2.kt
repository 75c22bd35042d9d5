package com.brarono.tv.androidlib.data.util

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.supervisorScope

fun <R, E, S> Response<R, E>.remapSuccess(transform: (result: R) -> Response<S, E>):
    Response<S, E> = when (this) {
    is Response.Success -> transform(data)
    is Response.Error -> Response.Error(error = error)
}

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

        if (responseA.isSuccess() && responseB.isSuccess()) {
            Response.Success(
                (responseA as Response.Success).data to
                    (responseB as Response.Success).data
            )
        } else {
            Response.Error(responseA to responseB)
        }
    }
