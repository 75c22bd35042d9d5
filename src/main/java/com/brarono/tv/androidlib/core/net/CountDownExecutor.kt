/*
 * Invokes the completion callback at most once, on the first countDown that brings the
 * lock-guarded counter to zero or below.
 */
package com.brarono.tv.androidlib.core.net

import java.util.concurrent.locks.ReentrantLock

class CountDownExecutor(
  startCount: Int,
  onCompletion: () -> Unit
) {

  private val lock = ReentrantLock()

  private var counter = startCount
  private var completion: (() -> Unit)? = onCompletion

  fun countDown() {
    lock.lock()
    if (--counter <= 0) {
      completion?.invoke()
      completion = null
    }
    lock.unlock()
  }
}
