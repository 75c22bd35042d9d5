/*
 * Wraps another ErrorListener and forwards only the first error it receives. The atomic getAndSet
 * keeps later errors, even ones from other threads, from getting through.
 */
package com.brarono.tv.androidlib.core.net

import com.brarono.tv.androidlib.core.util.ErrorResponse
import java.util.concurrent.atomic.AtomicBoolean

class SingleErrorListener(val errorListener: ErrorListener) : ErrorListener() {

    private var hasHandledError = AtomicBoolean(false)

    override fun onError(error: ErrorResponse) {
        if (!hasHandledError.getAndSet(true)) {
            errorListener.onError(error)
        }
    }
}
