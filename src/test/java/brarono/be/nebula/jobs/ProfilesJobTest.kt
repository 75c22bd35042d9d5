package brarono.be.nebula.jobs

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import backend.AppStart
import backend.BackendServer
import be.brarono.models.ProfileElement
import be.brarono.models.ProfileElementData
import brarono.be.nebula.ui.profile.EditProfileActivity
import brarono.be.nebula.ui.profile.EditProfileActivityInitCreateProfileClosure1x1
import com.brarono.tv.androidlib.core.settings.UserPreferences
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Profiles (JOBS: create, edit, delete) on the edit screen the profile page opens, signed in. */
@RunWith(RobolectricTestRunner::class)
class ProfilesJobTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = AppStart.backend()
        val (access, refresh) = server.storedSession()
        UserPreferences.sessionId = access
        UserPreferences.refreshToken = refresh
        AppStart.launch()
    }

    @After
    fun stop() = server.stop()

    /** The edit screen for a new profile (as "create profile" opens it), with [name] typed and the main catalog chosen. */
    private fun newProfileScreen(name: String): EditProfileActivity {
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, Intent()).setup().get()
        AppStart.settle(5_000) { server.requests.any { it.startsWith("GET /aa/v1/avatar") } }
        edit.viewModel.setProfileName(name)
        edit.viewModel.selectCatalog("cat-main")
        AppStart.settle(500)
        return edit
    }

    /** What the save button does: the screen's profile data, sent when it is complete. */
    private fun save(edit: EditProfileActivity) {
        val data = EditProfileActivity::class.java.getDeclaredMethod("currentProfileData")
            .apply { isAccessible = true }.invoke(edit) as ProfileElementData? ?: return
        edit.lifecycleScope.launch(block = EditProfileActivityInitCreateProfileClosure1x1(edit, data))
        AppStart.settle(5_000) { edit.isFinishing }
    }

    private fun posts() = server.requests.filter { it.startsWith("POST /aa/v1/profile") }

    @Test
    fun newProfileIsCreatedAndTheScreenCloses() {
        val edit = newProfileScreen("Kim")
        save(edit)
        assertTrue(posts().toString(), posts().size == 1)
        assertTrue(edit.isFinishing)
    }

    /** The mistake the screen checks for: a profile without a name is not sent. */
    @Test
    fun profileWithoutANameIsNotSent() {
        val edit = newProfileScreen(" ")
        save(edit)
        assertTrue(posts().toString(), posts().isEmpty())
    }

    @Test
    fun deletingAProfileRemovesItAtTheBackend() {
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, Intent().putExtra("PROFILE_ID", "profile-2")).setup().get()
        edit.onDeleteProfile(ProfileElement("profile-2", ProfileElementData("Sam", "av-2", "cat-kids"), "", false))
        AppStart.settle(5_000) { edit.isFinishing }
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("DELETE /aa/v1/profile/profile-2") })
    }
}
