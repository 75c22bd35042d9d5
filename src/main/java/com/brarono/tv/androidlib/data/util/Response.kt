package com.brarono.tv.androidlib.data.util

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
    fun makeNullable(): Response<R, E> {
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
