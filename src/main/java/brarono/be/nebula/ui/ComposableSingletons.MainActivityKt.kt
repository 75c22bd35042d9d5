/*
 * Keeps one shared composable lambda that shows no content.
 */
package brarono.be.nebula.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("ktlint:standard:class-naming")
internal object `ComposableSingletons$MainActivityKt` {
    @Suppress("UNCHECKED_CAST")
    @JvmField
    internal var `lambda-1`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1046693064,
            false,
        ) { composer: Composer, `$changed`: Int ->
            if (`$changed` and 0xb == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return@composableLambdaInstance
            }
        } as Function2<Composer, Int, Unit>
}
