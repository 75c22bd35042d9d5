/*
 * Queues the instant log work request when run as a suspend closure.
 */
package com.brarono.tv.androidlib.core.log

import kotlinx.coroutines.CoroutineScope

internal class LogManagerFlushClosure : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    LogManager.queueInstantLogWorkRequest()
  }
}
