/*
 * While the owner is at least STARTED, this collects the avatar flow. On each success it sets up
 * the form in create or update mode, the catalog selection and a horizontal avatar RecyclerView.
 * After the first layout pass it selects the profile's current avatar and moves focus to it. An
 * error shows an error dialog, and any other Resource state is ignored.
 */
package brarono.be.nebula.ui.profile

import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import brarono.be.nebula.R
import brarono.be.nebula.ui.util.CenterLayoutManager
import be.brarono.models.ProfileElement
import com.brarono.tv.androidlib.data.profile.Avatar
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class EditProfileActivityOnProfileResponseInlinedCollectWithLifecycleClosure(
    private val owner: LifecycleOwner,
    private val flow: Flow<Resource<List<Avatar>, ErrorResponse>>,
    private val profile: ProfileElement?,
    private val activity: EditProfileActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // repeatOnLifecycle cancels the collection below STARTED and restarts it on each return,
        // so the setup below can run again.
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collect { value ->
                if (value is Resource.Success) {
                    val avatars = value.data

                    if (profile == null) activity.initCreateProfile()
                    else activity.initUpdateProfile(profile)

                    activity.initCatalogSelection()

                    // The layout manager and adapter are created anew on every success, replacing
                    // the previous ones.
                    activity.mRecyclerView = activity.findViewById(R.id.avatar_recycler_view)
                    activity.mLayoutManager = CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                    activity.mRecyclerView?.layoutManager = activity.mLayoutManager

                    activity.mAdapter = AvatarAdapter()
                    activity.mAdapter?.setData(avatars)
                    activity.mRecyclerView?.adapter = activity.mAdapter

                    // Once laid out, select and focus the avatar the profile currently uses
                    val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // The listener is removed first so it runs once, not on every later
                            // layout.
                            activity.mRecyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                            // It stays 0 when no avatar matches, as in create mode where profile
                            // is null. If several avatars match, the last one wins.
                            var focusedIndex = 0
                            for ((i, avatar) in avatars.withIndex()) {
                                // For example, with avatars [a, b, c] and a profile avatar of b, b
                                // is selected and focusedIndex becomes 1.
                                if (avatar.id == profile?.profile?.avatar) {
                                    activity.mAdapter?.mSelectedAvatar = avatar
                                    focusedIndex = i
                                }
                            }
                            activity.mAdapter?.setFocusedItemIndex(focusedIndex)
                        }
                    }
                    activity.mRecyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
                } else if (value is Resource.Error) {
                    activity.dialogHost.showErrorDialog(value.error)
                }
            }
        }
    }
}
