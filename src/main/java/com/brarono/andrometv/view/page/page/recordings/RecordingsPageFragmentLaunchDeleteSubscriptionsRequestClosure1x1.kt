/*
 * A suspending body that only calls refreshPage on the given fragment and ignores the scope it
 * receives.
 */
package com.brarono.andrometv.view.page.page.recordings

import kotlinx.coroutines.CoroutineScope

internal class RecordingsPageFragmentLaunchDeleteSubscriptionsRequestClosure1x1(
    private val fragment: RecordingsPageFragment
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.refreshPage()
    }
}
