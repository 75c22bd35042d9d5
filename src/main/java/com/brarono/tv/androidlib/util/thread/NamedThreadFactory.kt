/*
 * Creates threads numbered in creation order under one shared name prefix.
 */
package com.brarono.tv.androidlib.util.thread

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names the threads it creates "[name]-1", "[name]-2", ...
 */
class NamedThreadFactory(private val name: String) : ThreadFactory {

    private val count = AtomicInteger()

    /**
     * incrementAndGet keeps the numbers unique across concurrent calls, and the first thread gets
     * 1.
     */
    override fun newThread(runnable: Runnable): Thread = Thread(runnable, "$name-${count.incrementAndGet()}")
}
