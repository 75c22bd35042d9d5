/*
 * Clears expired schedules from the prefetcher's persistent store, then fetches channel blocks and
 * loads them through a follow-up closure that carries the same completer, so removal always
 * precedes loading.
 */
package com.brarono.tv.androidlib.workers.epg

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import kotlinx.coroutines.CoroutineScope

internal class PrefetcherStartWorkClosure1x1(
        private val prefetcher: Prefetcher,
        private val completer: CallbackToFutureAdapter.Completer<ListenableWorker.Result>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        prefetcher.persistentStore.removeOld(Prefetcher.getScheduleExpirationTime())
        // The completer is passed on so the follow-up closure can finish the worker's future.
        prefetcher.getChannelBlocks { prefetcher.loadBlocks(it, PrefetcherStartWorkClosure1x1x1x1(prefetcher, completer)) }
    }
}
