package com.brarono.tv.androidlib.core.net;

/**
 * Receives the result of a successful request (a {@code BusinessRequest}, a repository call).
 * Failures go to an {@link ErrorListener}.
 *
 * @param <T> type of the result
 */
@FunctionalInterface
public interface ResponseListener<T> {
    void onSuccess(T response);
}
