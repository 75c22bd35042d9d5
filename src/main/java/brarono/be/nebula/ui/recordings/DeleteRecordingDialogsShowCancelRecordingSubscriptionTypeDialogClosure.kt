/*
 * Converts the index of the picked option into a subscription type and passes it on: 0 gives
 * PROGRAM and 1 gives SEASON.
 */
package brarono.be.nebula.ui.recordings

import be.brarono.models.SubscriptionType

internal class DeleteRecordingDialogsShowCancelRecordingSubscriptionTypeDialogClosure(
    private val onSubscriptionTypeSelected: (SubscriptionType) -> Unit,
) : (String, Int) -> Unit {
    override fun invoke(label: String, index: Int) {
        onSubscriptionTypeSelected(
            when (index) {
                0 -> SubscriptionType.PROGRAM
                1 -> SubscriptionType.SEASON
                else -> SubscriptionType.SERIES
            }
        )
    }
}
