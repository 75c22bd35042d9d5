/*
 * Completion callback that logs the end of a prefetch run and calls Prefetcher.finish, which
 * releases the running flag and marks the work as successful.
 */
package com.brarono.tv.androidlib.workers.epg

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import com.brarono.tv.util.log.Log

internal class PrefetcherStartWorkClosure1x1x1x1(
        private val prefetcher: Prefetcher,
        private val completer: CallbackToFutureAdapter.Completer<ListenableWorker.Result>
) : () -> Unit {
    override fun invoke() {
        Log.e(Prefetcher.TAG, "Finished")
        prefetcher.finish(completer)
    }
}
