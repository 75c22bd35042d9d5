package brarono.be.nebula.ui

import brarono.be.nebula.ui.util.extensions.onNavigationRoot

// Forwards whether the back stack has left the navigation root.
internal class NavRootFlowCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<Boolean>
) : kotlinx.coroutines.flow.FlowCollector<List<Any?>> {
    /**
     * The cast checks no elements, so a non-NavBackStackEntry element fails only when it is read.
     */
    override suspend fun emit(value: List<Any?>) {
        @Suppress("UNCHECKED_CAST")
        collector.emit(!(value as List<androidx.navigation.NavBackStackEntry>).onNavigationRoot)
    }
}
