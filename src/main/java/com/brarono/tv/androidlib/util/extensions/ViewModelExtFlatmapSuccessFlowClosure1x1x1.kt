package com.brarono.tv.androidlib.util.extensions

import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow body that only emits the given default value.
 */
internal class ViewModelExtFlatmapSuccessFlowClosure1x1x1<R>(
    private val defaultValue: R) : suspend (FlowCollector<R>) -> Unit {

    /**
     * Emits the default value to the given FlowCollector.
     */
    override suspend operator fun invoke(
        collector: FlowCollector<R>
    ) {
        // Emits exactly one value and then completes.
        collector.emit(defaultValue)
    }
}
