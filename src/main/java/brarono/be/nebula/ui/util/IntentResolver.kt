package brarono.be.nebula.ui.util

import android.content.Intent
import brarono.be.nebula.ui.BraronoTvActivity
import brarono.be.nebula.ui.MainActivity
import brarono.be.nebula.ui.boot.LoginActivity
import brarono.be.nebula.ui.boot.SplashScreen
import brarono.be.nebula.ui.detail.DetailActivity
import brarono.be.nebula.ui.player.PlayerActivity
import be.brarono.models.CmsPageProperty
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider.Companion.context
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.page.UrlMapping
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.ui.detail.DetailOrigin
import java.io.Serializable

/**
 * Create an [Intent] for the needed activity.
 *
 * The [Intent] can be used to start new activities.
 */
object IntentResolver {

    /**
     * Retrieves an [Intent] for the [MainActivity].
     *
     * @param url [UrlMapping] will be put into intent
     * @param newTask `true` to start the activity in a new, cleared task
     * @return Intent
     */
    fun getIntentForMainActivity(url: UrlMapping?, newTask: Boolean): Intent {
        val intent = Intent(context, MainActivity::class.java)
        url?.let { intent.putExtra("REDIRECT", it) }
        // NEW_TASK with CLEAR_TASK removes every activity of the task, so MainActivity becomes its
        // root. Otherwise REORDER_TO_FRONT brings an existing MainActivity forward instead of
        // stacking a second one.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }
        return intent
    }

    /**
     * Get a [Intent] to Login screen.
     *
     * @param skipButton Enable or disable skip button of the login screen.
     */
    fun getLoginRedirect(skipButton: Boolean) =
        Intent(context, LoginActivity::class.java)
            .putExtra("skip_button", skipButton)

    /**
     * Retrieves an [Intent] for the DetailActivity to load the detail for the article element selected by the user.
     *
     * @param id id of the article
     * @return [Intent] object for usage with startActivity()
     */
    fun getIntentForArticle(id: String): Intent =
        Intent(context, DetailActivity::class.java).apply {
            // REORDER_TO_FRONT reuses a DetailActivity already in the task rather than stacking
            // another copy.
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            putExtra("ARTICLE_ID", id)
        }

    /**
     * Get intent to open epg program detail.
     *
     * @param programInfo program with its schedule
     * @return Intent, null if epg program detail cannot be opened
     * @see canOpenShowDetail
     */
    fun getIntentForProgram(programInfo: ProgramInfoWithSchedule?): Intent? =
        getIntentForProgram(programInfo, true)

    /**
     * Get intent to open epg program detail. If active activity can be reused the intent won't start a new activity.
     *
     * @param programInfo program with its schedule
     * @return Intent, null if epg program detail cannot be opened
     * @see canOpenShowDetail
     */
    fun getIntentForProgram(programInfo: ProgramInfoWithSchedule?, reuseActivity: Boolean): Intent? {
        // Returns null for a missing program or an adult one. In the adult case a warning dialog
        // is also shown, so callers must not show their own error for null.
        if (!canOpenShowDetail(programInfo)) return null

        val intent = Intent(context, DetailActivity::class.java).apply {
            putExtra("PROGRAM_ID", programInfo?.program?.programId)
            putExtra("SCHEDULE_ID", programInfo?.schedule?.scheduleId)
        }
        // Without reuse, a new DetailActivity is stacked even if one is already open.
        if (reuseActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }
        return intent
    }

    /**
     * Check if epg program detail can be opened.
     *
     * @param programInfo program
     * @return boolean
     * @see getIntentForProgram
     */
    private fun canOpenShowDetail(programInfo: ProgramInfoWithSchedule?): Boolean {
        // This is not a pure check: for adult programs it shows the warning dialog on the current
        // activity before returning false.
        if (programInfo == null) return false

        return if (programInfo.program.adult) {
            AlertDialogHelper.showAlertDialog(BraronoTvActivity.mCurrentActivity, null, Translation.detailAdultWarning)
            false
        } else {
            true
        }
    }

    /**
     * Retrieves an [Intent] for the DetailActivity to load the detail for the VOD element selected by the user.
     *
     * @param id id of the vod
     * @return [Intent] object for usage with startActivity()
     */
    fun getIntentForVod(id: String?): Intent = getIntentForVod(id, true)

    /**
     * Retrieves an [Intent] for the DetailActivity to load the detail for the VOD element selected by the user.
     *
     * @param id id of the vod
     * @param reuseActivity flag to reuse existing activity
     * @return [Intent] object for usage with startActivity()
     */
    fun getIntentForVod(id: String?, reuseActivity: Boolean): Intent {
        val intent = Intent(context, DetailActivity::class.java).apply {
            putExtra("VOD_ID", id)
        }
        if (reuseActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }
        return intent
    }

    /**
     * Get intent to open epg program detail of recording.
     *
     * @return Intent, null if epg program detail cannot be opened
     */
    fun getIntentForProgram(
        programId: String?,
        scheduleId: String?,
        adult: Boolean,
        recordingGroup: RecordingGroup?,
        fromRecordingDevice: String?
    ): Intent? = getIntentForProgram(programId, scheduleId, adult, recordingGroup, true, fromRecordingDevice)

    /**
     * Get intent to open epg program detail. If active activity can be reused the intent won't start a new activity.
     *
     * @return Intent, null if epg program detail cannot be opened
     */
    fun getIntentForProgram(
        programId: String?,
        scheduleId: String?,
        adult: Boolean,
        recordingGroup: RecordingGroup?,
        reuseActivity: Boolean,
        fromRecordingDevice: String?
    ): Intent? {
        // Adult content never gets an intent. The warning dialog is shown here instead, and
        // callers must handle the null result.
        if (adult) {
            AlertDialogHelper.showAlertDialog(BraronoTvActivity.mCurrentActivity, null, Translation.detailAdultWarning)
            return null
        }

        val intent = Intent(context, DetailActivity::class.java).apply {
            putExtra("PROGRAM_ID", programId)
            putExtra("SCHEDULE_ID", scheduleId)
            putExtra("RECORDING_GROUP", recordingGroup)
        }
        if (reuseActivity)    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        // DETAIL_ORIGIN and RECORDING_DEVICE are added only when a recording device is given. A
        // null device leaves both extras out.
        if (fromRecordingDevice != null) {
            intent.putExtra(
                "DETAIL_ORIGIN",
                DetailOrigin.RECORDING
            )
            intent.putExtra(
                "RECORDING_DEVICE",
                fromRecordingDevice
            )
        }
        return intent
    }

    /**
     * Retrieves an [Intent] for the DetailActivity to load the detail for the Bundle element selected by the user.
     *
     * @param id id of the Bundle
     * @return [Intent] object for usage with startActivity()
     */
    fun getIntentForBundle(id: String): Intent =
        Intent(context, DetailActivity::class.java).apply {
            putExtra("BUNDLE_ID", id)
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }

    /**
     * Retrieves an [Intent] for the DetailActivity to load the detail for the TV series element selected by the user.
     *
     * @param id id of the TV series
     */
    fun getIntentForTVSeries(id: String): Intent =
        Intent(context, DetailActivity::class.java).apply {
            putExtra("EPG_SERIES_ID", id)
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }

    /**
     * Retrieves an [Intent] for the DetailActivity to load the detail for the Page element selected by the user.
     *
     * @param pageId id of the Page
     * @param pageType type of the page
     * @param properties properties needed for loading page data of page type
     * @return [Intent] object for usage with startActivity()
     */
    fun getIntentForPage(pageId: String, pageType: PageType, properties: List<CmsPageProperty>): Intent =
        Intent(context, DetailActivity::class.java).apply {
            putExtra("PAGE_ID", pageId)
            putExtra("PAGE_TYPE", pageType)
            // pass the list as is when it is already serializable
            if (properties is Serializable) {
                putExtra("PAGE_PROPERTIES", properties)
            } else {
                putExtra("PAGE_PROPERTIES", ArrayList(properties))
            }
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }

    /**
     * Gets an [Intent] for the [PlayerActivity].
     *
     * @param playbackInfo playbackInfo
     * @return [Intent] object for usage with startActivity()
     */
    fun getIntentForPlayback(playbackInfo: PlaybackInfo?): Intent =
        Intent(context, PlayerActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            putExtra("PLAYBACK_INFO", playbackInfo)
        }

    /**
     * Retrieves an [Intent] for the SplashScreen to clear the task.
     *
     * @return [Intent]
     */
    fun getIntentForSplashScreen(): Intent =
        Intent(context, SplashScreen::class.java).apply {
            // NEW_TASK with CLEAR_TASK drops every activity of the current task, so the app starts
            // again from the splash screen.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
}
