/*
 * Acts as a suspending block that takes a CoroutineScope and never uses it. Collection lives
 * inside repeatOnLifecycle, and every click event is sent through the shared action handler on the
 * fragment's current activity.
 */
package brarono.be.nebula.ui.detail

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import brarono.be.nebula.ui.util.ActionMethodClickHandler

import com.brarono.andrometv.view.model.detail.ArticleButtonClickEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Collects article button clicks while the owner is at least STARTED and performs
 * the clicked element's action on the fragment's activity.
 */
class DetailFragmentCollectArticleUiEventsInlinedCollectWithLifecycleClosure(
    private val owner: LifecycleOwner,
    private val flow: Flow<ArticleButtonClickEvent>,
    private val fragment: DetailFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This call suspends until the owner is destroyed. Collection is cancelled whenever the
        // owner drops below STARTED and starts again, on a fresh collect, each time it returns.
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // If the fragment has no activity when an event arrives, the event is dropped without
            // any action.
            flow.collect { event ->
                fragment.activity?.let { act ->
                    val actionDetail = event.articleElementActionDetail
                    // Both arguments come from the same action detail: the asset action and its
                    // logArticleElementClick value.
                    ActionMethodClickHandler.performAction(
                        act,
                        actionDetail.assetAction,
                        actionDetail.logArticleElementClick,
                    )
                }
            }
        }
    }
}
