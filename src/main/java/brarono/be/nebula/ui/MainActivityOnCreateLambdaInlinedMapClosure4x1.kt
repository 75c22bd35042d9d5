/*
 * On each collection, maps each back-stack list from upstream through NavRootFlowCollector to true
 * when it is not on the navigation root.
 */
package brarono.be.nebula.ui

internal class MainActivityOnCreateLambdaInlinedMapClosure4x1(
    private val upstream: kotlinx.coroutines.flow.Flow<List<Any?>>
) : kotlinx.coroutines.flow.Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        upstream.collect(NavRootFlowCollector(collector))
    }
}
