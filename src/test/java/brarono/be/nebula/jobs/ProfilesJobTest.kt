package brarono.be.nebula.jobs

import android.content.Intent
import backend.AppStart
import backend.BackendServer
import be.brarono.models.ProfileElement
import be.brarono.models.ProfileElementData
import brarono.be.nebula.ui.profile.EditProfileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import android.view.MotionEvent
import android.view.View
import brarono.be.nebula.R
import brarono.be.nebula.ui.MainActivity
import brarono.be.nebula.ui.profile.ProfileFragment
import com.brarono.andrometv.view.model.profile.AuthenticatedProfileViewModel
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.data.page.PageType
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.allViews
import com.brarono.tv.androidlib.core.util.translation.Translation
import org.robolectric.shadows.ShadowDialog

/** The Compose nodes shown under [view]. */
internal fun composeNodes(view: View): List<SemanticsNode> {
    fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    return view.allViews.filterIsInstance<RootForTest>().flatMap { it.semanticsOwner.rootSemanticsNode.all() }.toList()
}

/** Clicks the Compose node under [view] whose text holds [text]. */
internal fun clickText(view: View, text: String) = composeNodes(view)
    .first { SemanticsActions.OnClick in it.config && text in it.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString() }
    .config[SemanticsActions.OnClick].action!!.invoke()

/** Types [text] in the text input dialog the screen shows and presses its confirm button. */
internal fun typeInDialog(text: String) {
    val field = { composeNodes(ShadowDialog.getLatestDialog().window!!.decorView).firstOrNull { SemanticsActions.SetText in it.config } }
    AppStart.settle(5_000) { ShadowDialog.getLatestDialog()?.isShowing == true && field() != null }
    field()!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    AppStart.settle(200)
    clickText(ShadowDialog.getLatestDialog().window!!.decorView, Translation.popupBtnOk)
    AppStart.settle(500)
}

/** Profiles (JOBS: create, edit, delete) on the edit screen the profile page opens, signed in. */
@RunWith(RobolectricTestRunner::class)
class ProfilesJobTest {

    private lateinit var server: BackendServer
    private lateinit var main: MainActivity

    @Before
    fun start() {
        server = AppStart.backend()
        signIn(server)
        main = AppStart.launch() as MainActivity
    }

    /**
     * The view model of the profile page (what its profile and manage clicks call), opened from the menu item the
     * signed-in app adds when the operator allows profile switching.
     */
    private fun profilePage(): AuthenticatedProfileViewModel {
        main.setMenu(MenuManager.menu!!.items.first { it.pageType == PageType.CLIENT_AREA_PAGE }, null)
        AppStart.settle(5_000) { server.requests.any { it.startsWith("GET /aa/v1/profile") } }
        return (AppStart.currentFragment(main) as ProfileFragment).viewModel
    }

    private fun asked(request: String) = AppStart.settle(5_000) { server.requests.any { it.startsWith(request) } }

    /** A tap in the middle of [view]. */
    private fun tap(view: View) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, it, view.width / 2f, view.height / 2f, 0))
        AppStart.settle(100)
    }

    @Test
    fun choosingAProfileSwitchesTheDeviceToIt() {
        profilePage().selectProfile("profile-2")
        assertTrue(server.requests.toString(), asked("PUT /aa/v1/device/dev-1/profile/profile-2"))
        // the main screen then loads the menu and the channels again, for the new profile
        val menus = { server.requests.count { it.startsWith("GET /cms/v1/menu") } }
        val channels = { server.requests.count { it.startsWith("GET /epg/v5/channel?") || it == "GET /epg/v5/channel" } }
        val before = channels()
        AppStart.settle(5_000) { menus() == 2 && !MenuManager.mRequestMenuInProgress && channels() > before }
        AppStart.settle(1_000) // their answers are stored before the test ends: a load left open blocks later tests' loads
        assertEquals(2, menus())
    }

    /** In manage mode a profile opens its edit screen, whose save button sends the new name. */
    @Test
    fun managedProfileIsEditedOnItsScreen() {
        val profiles = profilePage()
        profiles.toggleEditMode()
        AppStart.settle(200)
        profiles.selectProfile("profile-2")
        AppStart.settle(1_000)
        val edit = open(shadowOf(main).nextStartedActivity ?: shadowOf(main.application).nextStartedActivity)
        AppStart.settle(5_000) { edit.viewModel.profileName.value == "Sam" }
        rename(edit, "Samira")
        save(edit)
        assertTrue(server.requests.toString(), asked("PUT /aa/v1/profile/profile-2"))
    }

    /** The edit screens opened, destroyed after each test: a live Compose screen keeps later Compose tests from idling. */
    private val screens = mutableListOf<ActivityController<EditProfileActivity>>()

    private fun open(intent: Intent) = Robolectric.buildActivity(EditProfileActivity::class.java, intent).also { screens += it }.setup().get()

    @After
    fun stop() {
        screens.forEach { it.pause().stop().destroy() }
        leaveNoSession()
        server.stop()
    }

    /** The edit screen for a new profile (as "create profile" opens it), with [name] typed and the main catalog chosen. */
    private fun newProfileScreen(name: String): EditProfileActivity {
        val edit = open(Intent())
        AppStart.settle(5_000) { server.requests.any { it.startsWith("GET /aa/v1/avatar") } }
        rename(edit, name)
        edit.viewModel.selectCatalog("cat-main")
        AppStart.settle(500)
        return edit
    }

    /** Types [name] in the dialog of the screen's name row. */
    private fun rename(edit: EditProfileActivity, name: String) {
        clickText(edit.window.decorView, Translation.profilePropertyName)
        typeInDialog(name)
    }

    /** Taps the screen's save button and waits for the screen to close (it stays open when nothing is sent). */
    private fun save(edit: EditProfileActivity) {
        tap(edit.findViewById(R.id.save_button))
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

    /** The avatars cannot be loaded: the edit screen says so instead of staying blank. */
    @Test
    fun failedAvatarListIsShownOnTheEditScreen() {
        server = serveOnItsPort(server, BackendServer.defaultDataFile().readText().replace("\"avatars\":", "\"noAvatars\":"))
        val edit = open(Intent())
        AppStart.settle(5_000) { server.requests.any { it.startsWith("GET /aa/v1/avatar") } }
        // an alert with its OK button shows
        val alert = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog -> composeNodes(dialog.window!!.decorView)
            .any { Translation.popupBtnOk in it.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString() } } == true }
        AppStart.settle(2_000, alert)

        assertTrue(server.requests.toString(), alert())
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
        val edit = open(Intent().putExtra("PROFILE_ID", "profile-2"))
        edit.onDeleteProfile(ProfileElement("profile-2", ProfileElementData("Sam", "av-2", "cat-kids"), "", false))
        AppStart.settle(5_000) { edit.isFinishing }
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("DELETE /aa/v1/profile/profile-2") })
    }
}
