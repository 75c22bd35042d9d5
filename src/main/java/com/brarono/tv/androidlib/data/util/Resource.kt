/*
 * Three-state result of a load: success with data, a typed error, or loading with no payload.
 * Accessors return null for states they don't match, and the mappers rebuild the result with new
 * type parameters.
 */
package com.brarono.tv.androidlib.data.util

sealed interface Resource<R, E> {
    data class Success<R, E>(val data: R) : Resource<R, E>
    data class Error<R, E>(val error: E) : Resource<R, E>
    /**
     * Loading is a plain class, not a data class, so two Loading instances are never equal under
     * ==.
     */
    class Loading<R, E> : Resource<R, E>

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

    // A loading resource has no response of its own, so the caller supplies one
    fun toResponse(loadingResponse: Response<R, E>): Response<R, E> {
        return when (this) {
            is Success -> Response.Success(data)
            is Loading -> loadingResponse
            is Error -> Response.Error(error)
        }
    }

    /**
     * transform runs only for Success; Error keeps its error and Loading becomes a fresh instance.
     */
    fun <S> map(transform: (R) -> S): Resource<S, E> {
        return when (this) {
            is Error -> Error(error)
            is Loading -> Loading()
            is Success -> Success(transform(data))
        }
    }

    fun <S> mapError(transform: (E) -> S): Resource<R, S> {
        return when (this) {
            is Error -> Error(transform(error))
            is Loading -> Loading()
            is Success -> Success(data)
        }
    }
}
