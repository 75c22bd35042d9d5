/*
 * Extension helpers on Resource: type checks, and chaining that passes only Success data onward
 * while Error and Loading carry through in kind.
 */
@file:JvmName("ResourceKt")

package com.brarono.tv.androidlib.data.util

fun <R, E> Resource<R, E>.isSuccess(): Boolean {
    return this is Resource.Success
}

fun <R, E> Resource<R, E>.isError(): Boolean {
    return this is Resource.Error
}

fun <R, E> Resource<R, E>.isLoading(): Boolean {
    return this is Resource.Loading
}

/**
 * Unlike map, transform returns a whole Resource, so a Success can become Error or Loading.
 */
fun <R, E, S> Resource<R, E>.mapSuccessToOther(transform: (R) -> Resource<S, E>): Resource<S, E> {
    return when(this) {
        is Resource.Success -> transform(data)
        is Resource.Error -> Resource.Error(error)
        is Resource.Loading -> Resource.Loading()
    }
}

fun <R : Any, E> Resource<R?, E>.mapNullToError(error: E): Resource<R, E> {
    return when(this) {
        is Resource.Success -> {
            // The local copy lets the null check smart-cast data to non-null; for example,
            // Success(null) becomes Error(error).
            val data = data
            if (data == null) {
                Resource.Error(error)
            } else {
                Resource.Success(data)
            }
        }
        is Resource.Error -> Resource.Error(this.error)
        is Resource.Loading -> Resource.Loading()
    }
}
