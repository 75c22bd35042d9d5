/*
 * Turns an asset action, usually from a click, into one of several outcomes, chosen by its method
 * and then its type: opening a detail or page screen, toggling a favorite, showing a channel list,
 * posting a recordings event, or starting playback. Everything runs through performAction, which
 * needs an Activity that holds a DialogHost for its alerts. Network-backed branches either launch
 * on a shared main-thread scope or use request listeners, so the navigation they cause happens
 * after performAction has returned. Play and trailer actions need a session; without one the
 * action is stored and a login prompt is shown, and actionAfterLogin replays the stored action and
 * clears it.
 */
package brarono.be.nebula.ui.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import brarono.be.nebula.ui.MainActivity
import brarono.be.nebula.ui.dialog.DialogHost
import brarono.be.nebula.ui.dialog.DialogHostHolder
import brarono.be.nebula.ui.player.PlayerActivity
import brarono.be.nebula.ui.player.StartPlaybackHelper

import be.brarono.models.AssetType
import be.brarono.models.CmsPageProperty

import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfoRequest
import com.brarono.tv.androidlib.business.vod.VodDetailRequest
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.asset.extra.ActionExtra
import com.brarono.tv.androidlib.data.asset.extra.ActionExtraPage
import com.brarono.tv.androidlib.data.asset.extra.ActionExtraRecording
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.isBanner
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.data.util.isError
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.assertNotNull
import com.brarono.tv.util.log.Log

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

object ActionMethodClickHandler {
    private const val TAG = "ActionMethodClickHandler"

    /**
     * Every coroutine launched by performAction uses this single scope.
     */
    private val requestScope = ThreadHelper.provideMainScope()

    /**
     * Set to true when a login prompt is shown for a stored action; it is cleared on cancel, on
     * replay, or through setActionAfterLogin.
     */
    private var actionAfterLogin: Boolean = false
    private var action: AssetAction? = null
    /**
     * Read through isBanner when starting VOD or trailer playback, so the banner flag follows
     * whatever value was last assigned here.
     */
    internal var categorySubType: CategorySubType? = null
    private var categoryType: CategoryType? = null

    internal val epgRepository = EpgRepository.getInstance()

    /**
     * Listens for click events on a given view and performs the action if available
     */
    fun actionMethodClickListener(
        activity: Activity?,
        view: View?,
        action: AssetAction?,
        analyticsCallback: (() -> CategoryType?)?
    ) {
        view?.setOnClickListener {
            // Falls back to the view's context; if neither is an Activity, performAction receives
            // null and returns at once.
            val checkActivity = (activity ?: (view.context as? Activity))
            performAction(
                activity = checkActivity,
                action = action,
                analyticsCallback = analyticsCallback
            )
        }
    }

    /**
     * Attempts to perform the action
     */
    fun redirectAction(activity: Activity, action: AssetAction) {
        performAction(
            activity = activity,
            action = action,
            analyticsCallback = null
        )
    }

    /**
     * Replays the action stored by the login branch with no analytics callback. If nothing was
     * stored, the null action reaches the "type not supported" alert. Clearing happens only after
     * the replay has been dispatched.
     */
    fun actionAfterLogin(activity: Activity) {
        performAction(
            activity = activity,
            action = this.action,
            analyticsCallback = null
        )
        resetAction()
    }

    /**
     * Only an ActionExtraRecording yields data: its recording group paired with that recording's
     * device. A null extra or any other extra type gives (null, null).
     */
    private fun getExtraRecordingIntentData(extras: ActionExtra?): Pair<RecordingGroup?, String?> =
        extras?.let {
            if (extras is ActionExtraRecording) {
                val recordingGroup = extras.recordingGroup
                recordingGroup to recordingGroup.recording.device
            } else {
                null to null
            }
        } ?: (null to null)

    fun performAction(
        activity: Activity?,
        action: AssetAction?,
        analyticsCallback: (() -> CategoryType?)?
    ) {
        Log.d(TAG, "Perform action callback=${analyticsCallback != null} action=$action")

        if (activity == null) {
            return
        }

        // Alerts need a DialogHost, so the method returns silently when the activity is not a
        // DialogHostHolder or has no host.
        val host = assertNotNull((activity as? DialogHostHolder)?.dialogHost) ?: return
        // The callback is invoked on every call, even when the action later turns out to be
        // unusable.
        val category = analyticsCallback?.invoke()

        // Advertisement clicks set this playback flag before any branch runs, including the error
        // branch.
        if (category == CategoryType.ADVERTISEMENT) {
            PlaybackHelper.actionPerformed = true
        }

        // A null action and an action with a null type both end here with the same generic alert.
        if (action?.type == null) {
            host.showAlertDialog(
                Translation.getError(TrnKey.ERROR_TITLE),
                Translation.getError(
                    TrnKey.ERROR_BANNER_ACTION_TYPE_NOT_SUPPORTED,
                    TrnKey.ERROR_GENERAL
                )
            )
        } else if (action.method == ActionMethod.DETAIL) {
            Log.d(TAG, "detail action")
            // A null intent means either there is no synchronous screen to open or the branch
            // navigates on its own later.
            val intent: Intent? = when (action.type) {
                AssetType.PROGRAM -> {
                    val (recording, device) = getExtraRecordingIntentData(action.extra)
                    IntentResolver.getIntentForProgram(
                        programId = action.id,
                        scheduleId = null,
                        adult = false,
                        recordingGroup = recording,
                        fromRecordingDevice = device
                    )
                }
                AssetType.SERIES -> IntentResolver.getIntentForTVSeries(action.id)
                AssetType.VOD -> IntentResolver.getIntentForVod(action.id)
                AssetType.BUNDLE -> IntentResolver.getIntentForBundle(action.id)
                // The program info is fetched first. Any error other than "gone" shows an alert
                // and stops. A "gone" error continues with null info, so the recording extra can
                // still supply the program id.
                AssetType.SCHEDULE -> {
                    requestScope.launch {
                        val programInfoResult = epgRepository.getProgramInfoFromSchedule(action.id)
                        if (programInfoResult is Response.Error) {
                            if (!programInfoResult.error.isStatusCodeGone()) {
                                host.showAlertDialog(message = Translation.getError(programInfoResult.error))
                                return@launch
                            }
                        }
                        startDetailActivityForSchedule(
                            action = action,
                            programInfo = programInfoResult.getOrNull(),
                            context = activity
                        )
                    }
                    // The coroutine handles navigation, so nothing is started synchronously here.
                    null
                }
                AssetType.CHANNEL -> {
                    // The channel detail work runs in the launched block, which gets the action,
                    // activity and host.
                    requestScope.launch(block = ActionMethodClickHandlerPerformActionClosure2(action, activity, host))
                    null
                }
                AssetType.ARTICLE -> IntentResolver.getIntentForArticle(action.id)
                AssetType.PAGE -> {
                    // The page jump shows its own errors or starts its own activity, so this
                    // branch returns no intent.
                    jumpToPage(activity, host, action)
                    null
                }
                else -> null
            }
            intent?.let { activity.startActivity(intent) }
        } else if (action.method == ActionMethod.FAVORITE) {
            // Toggles the favorite by type and id with no session check, because this branch comes
            // before the session test.
            FavoriteManager.toggleFavorite(action.type, action.id)
        } else if (action.method == ActionMethod.JUMP_TO_LIST) {
            // Only channels can be shown in the list; any other type is ignored without an alert.
            if (action.type != AssetType.CHANNEL) {
                return
            }
            // Outside MainActivity, or when the channel id is not found, nothing happens.
            val mainActivity = (activity as? MainActivity)
            mainActivity?.let {
                TVChannelManager.getCurrentChannel(action.id)?.let {
                    mainActivity.loadChannelToggleFragment(it)
                }
            }
        } else if (action.method == ActionMethod.JUMP_TO_RECORDINGS_FOLDER) {
            // Posts an event only for a recording extra; with any other extra, nothing is posted.
            val event = (action.extra as? ActionExtraRecording)?.toOpenRecordingGroupEvent()
            event?.let { EventBus.getDefault().post(it) }
        } else if (UserPreferences.sessionId != null) {
            // Built up front but used only by the trailer branch; the play branches start playback
            // by other means.
            val intent = Intent(
                ApplicationContextProvider.context,
                PlayerActivity::class.java
            )
            if (action.method == ActionMethod.PLAY) {
                when (action.type) {
                    AssetType.PROGRAM -> {
                        requestScope.launch(block = ActionMethodClickHandlerPerformActionClosure7(action, host, activity))
                    }
                    AssetType.VOD -> {
                        // Playback starts from the response listener, marked as coming from an
                        // action method and, when the banner check on categorySubType passes, from
                        // a banner.
                        VodDetailRequest(action.id)
                            .responseListener { vodDetails ->
                                StartPlaybackHelper(host).setActivity(activity)
                                    .setVod(vodDetails)
                                    .setFromBanner(categorySubType.isBanner)
                                    .setFromActionMethod(true)
                                    .start()
                            }.get()
                    }
                    AssetType.SCHEDULE -> {
                        requestScope.launch(block = ActionMethodClickHandlerPerformActionClosure6(action, host, activity))
                    }
                    AssetType.CHANNEL -> {
                        requestScope.launch(block = ActionMethodClickHandlerPerformActionClosure5(action, host, activity))
                    }
                    else -> {}
                }
            } else if (action.method == ActionMethod.PLAY_TRAILER) {
                // Uses only the first trailer. A VOD with no trailers, or a null detail, silently
                // does nothing.
                VodDetailRequest(action.id)
                    .responseListener { vodDetails ->
                        vodDetails?.trailers?.firstOrNull()?.let { trailer ->
                            PlaybackInfoRequest()
                                .vod(vodDetails)
                                .trailer(trailer)
                                .responseListener { playbackInfo ->
                                    intent.putExtra(
                                        "PLAYBACK_INFO",
                                        playbackInfo
                                    )
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    if (categorySubType.isBanner) {
                                        intent.putExtra("FROM_BANNER", true)
                                    }
                                    activity.startActivity(intent)
                                }.get()
                        }
                    }.get()
            }
        } else {
            // Stores the action and the analytics category so actionAfterLogin can replay them
            // after the user logs in.
            actionAfterLogin = true
            this.action = action
            this.categorySubType = categorySubType
            this.categoryType = category
            // Confirming hands the activity to the confirm handler. Cancelling clears only the
            // flag, so the stored action stays until it is reset or overwritten.
            host.showAlertDialog(
                message = Translation.profileLoginRequestPopupTitle,
                confirmButtonText = Translation.loginLogin,
                onConfirm = ActionMethodClickHandlerPerformActionClosure9(activity),
                cancelButtonText = Translation.popupBtnCancel,
                onCancel = {
                    actionAfterLogin = false
                }
            )
        }
    }

    /**
     * Takes the program id and the adult flag from the fetched program first, then from the
     * recording extra. Example: null info with a recording extra uses the recording's program and
     * adult values. If neither source gives both values, no screen is opened.
     */
    internal fun startDetailActivityForSchedule(
        action: AssetAction,
        programInfo: ProgramInfoWithSchedule?,
        context: Context?
    ) {
        if (context == null) {
            return
        }
        val program = programInfo?.program
        val (recording, device) = getExtraRecordingIntentData(action.extra)
        val programId = program?.programId ?: recording?.recording?.program ?: return
        val isAdult = program?.adult ?: recording?.recording?.adult ?: return
        IntentResolver.getIntentForProgram(
            programId = programId,
            scheduleId = action.id,
            adult = isAdult,
            recordingGroup = recording,
            fromRecordingDevice = device
        )?.let { context.startActivity(it) }
    }

    /**
     * The page extra is required and its properties are checked. A menu entry in MainActivity is
     * preferred; otherwise a standalone page activity is started.
     */
    private fun jumpToPage(activity: Activity?, dialogHost: DialogHost, action: AssetAction) {
        val extraPage = action.extra as? ActionExtraPage
        if (extraPage == null) {
            displayError(dialogHost, Translation.errorJumpPageNotAvailable)
            return
        }
        if (!canJumpToPage(extraPage)) {
            displayError(dialogHost, Translation.errorJumpPageNotAvailable)
            return
        }
        if (jumpToMenuPage(activity, action, extraPage)) {
            return
        }
        activity?.startActivity(
            IntentResolver.getIntentForPage(
                action.id,
                extraPage.pageType,
                extraPage.properties
            )
        )
    }

    /**
     * Pages that require adult access are always refused here, whatever recorders are available.
     */
    private fun canJumpToPage(extraPage: ActionExtraPage): Boolean {
        if (extraPage.properties.contains(CmsPageProperty.ADULT_REQUIRED)) {
            return false
        }
        return canJumpToPageWithRecorder(extraPage)
    }

    /**
     * When both recorder properties are present, either recorder is enough. Example: NPVR false
     * and LOCAL true gives true. A single property needs that exact recorder, and no property
     * allows the jump.
     */
    private fun canJumpToPageWithRecorder(extraPage: ActionExtraPage): Boolean {
        return when {
            extraPage.properties.containsAll(
                listOf(
                    CmsPageProperty.LOCAL_RECORDER_REQUIRED,
                    CmsPageProperty.NPVR_REQUIRED
                )
            ) -> {
                // Checked first because the single-property cases below would otherwise match a
                // page that lists both properties.
                STBManager.NPVR || STBManager.LOCAL
            }
            extraPage.properties.contains(CmsPageProperty.LOCAL_RECORDER_REQUIRED) -> {
                STBManager.LOCAL
            }
            extraPage.properties.contains(CmsPageProperty.NPVR_REQUIRED) -> {
                STBManager.NPVR
            }
            else -> true
        }
    }

    private fun jumpToMenuPage(
        activity: Activity?,
        action: AssetAction,
        extraPage: ActionExtraPage
    ): Boolean {
        val mainActivity = (activity as? MainActivity)
        mainActivity ?: return false
        // The first item becomes the menu and the optional second item is passed as its companion.
        // Outside MainActivity, or with no items found, the caller falls back to a page activity.
        val menuItems = MenuManager.findItemStack(extraPage.pageType, action.id)
        return if (!menuItems.isNullOrEmpty()) {
            mainActivity.setMenu(menuItems[0], menuItems.getOrNull(1))
            true
        } else {
            false
        }
    }

    private fun displayError(dialogHost: DialogHost, errorMessage: String) {
        dialogHost.showAlertDialog(Translation.errorTitle, errorMessage)
    }

    /**
     * Clears only the flag and the stored action; the stored category values stay until they are
     * next overwritten.
     */
    private fun resetAction() {
        actionAfterLogin = false
        action = null
    }

    fun getActionAfterLogin(): Boolean {
        return actionAfterLogin
    }

    /**
     * Lets other code set or clear the pending-login flag without touching the stored action.
     */
    fun setActionAfterLogin(actionAfterLogin: Boolean) {
        this.actionAfterLogin = actionAfterLogin
    }
}
