/*
 * Hosts the detail screens for articles, bundles, EPG programs, VOD items and series, picking one
 * from the DetailScreen stored in the fragment arguments. onCreateView reads that argument and
 * sets up a Compose view whose TopLevelScreen builds the matching view model. TopLevelScreen then
 * points the scroll and transition controller references at that view model and starts collecting
 * its UI events on the view lifecycle. Those events lead back into the fragment's helpers, which
 * open bundles or series, play EPG, VOD or trailer content, or show alert, list and login dialogs
 * through a shared DialogHost.
 */
package brarono.be.nebula.ui.detail

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import brarono.be.nebula.databinding.FragmentDetailBinding
import brarono.be.nebula.ui.dialog.DialogHost
import brarono.be.nebula.ui.notification.NotificationPermissionDialogActivityLauncher
import brarono.be.nebula.ui.player.StartPlaybackHelper
import brarono.be.nebula.ui.recordings.RecordingDialogActivityLauncher
import brarono.be.nebula.ui.util.ActionMethodClickHandler
import brarono.be.nebula.ui.util.IntentResolver
import brarono.be.nebula.ui.util.TransitionProvider

import be.brarono.models.AssetType
import be.brarono.models.ProposedVodUpsellBundle

import com.brarono.andrometv.compose.android.components.ThemedSurface
import com.brarono.andrometv.compose.android.screens.article.ArticleDetailScreen
import com.brarono.andrometv.compose.android.screens.detail.DetailScreen as DetailScreenComposable
import com.brarono.andrometv.compose.android.screens.general.ErrorScreen
import com.brarono.andrometv.view.common.util.autocleared.autoCleared
import com.brarono.andrometv.view.model.detail.ArticleDetailViewModel
import com.brarono.andrometv.view.model.detail.BundleDetailViewModel
import com.brarono.andrometv.view.model.detail.DetailInfo
import com.brarono.andrometv.view.model.detail.DetailViewModel
import com.brarono.andrometv.view.model.detail.EpgDetailViewModel
import com.brarono.andrometv.view.model.detail.ScrollController
import com.brarono.andrometv.view.model.detail.SeriesDetailViewModel
import com.brarono.andrometv.view.model.detail.TransitionController
import com.brarono.andrometv.view.model.detail.VodDetailViewModel
import com.brarono.andrometv.view.model.detail.uievent.DetailUiEvent
import com.brarono.andrometv.view.model.util.Orientation
import com.brarono.tv.androidlib.business.vod.VodCommon
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.business.vod.VodDetailRequest
import com.brarono.tv.androidlib.business.vod.VodTrailer
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.page.ActionMethod

import java.lang.ref.WeakReference

import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * DetailFragment is used for the detail screens. Examples are:
 * - [Articles][DetailScreen.Article]
 * - [VOD][DetailScreen.Vod]
 * - [Series][DetailScreen.Series]
 * - [EPG][DetailScreen.Epg]
 * - [Bundles][DetailScreen.Bundle]
 */
class DetailFragment : Fragment() {

    /**
     * Does nothing if no ScrollController view model has been set, or if the weakly held one has
     * already been collected.
     */
    fun scrollToTop() {
        scrollController?.get()?.scrollToTop()
    }

    /**
     * @param screen the [DetailScreen] to show. If this is null, an error will be shown.
     */
    @Composable
    internal fun TopLevelScreen(screen: DetailScreen?, orientation: Orientation, dialogHost: DialogHost) {
        // Runs on every composition, so each branch sets the controllers and restarts event
        // collection again. The previous collector job is cancelled first, which keeps at most one
        // detail collector and one article collector running at a time.
        when (screen) {
            is DetailScreen.Article -> {
                // The view model is created lazily by the viewModels delegate, with the screen
                // passed into its factory producer so it can be built for this item.
                val viewModel: ArticleDetailViewModel by viewModels(
                    factoryProducer = DetailFragmentTopLevelScreenVmClosure2(screen),
                )
                setControllers(viewModel)
                // Articles use their own event collector and the ArticleDetailScreen, with no
                // dialog host, unlike the four DetailViewModel branches below.
                collectArticleUiEvents(viewModel)
                ArticleDetailScreen(viewModel = viewModel, orientation = orientation)
            }

            is DetailScreen.Bundle -> {
                val viewModel: BundleDetailViewModel by viewModels(
                    factoryProducer = DetailFragmentTopLevelScreenVmClosure4(screen),
                )
                setControllers(viewModel)
                collectDetailUiEvents(viewModel, dialogHost)
                DetailScreenComposable(model = viewModel, orientation = orientation)
            }

            is DetailScreen.Epg -> {
                val viewModel: EpgDetailViewModel by viewModels(
                    factoryProducer = DetailFragmentTopLevelScreenVmClosure6(screen),
                )
                setControllers(viewModel)
                collectDetailUiEvents(viewModel, dialogHost)
                DetailScreenComposable(model = viewModel, orientation = orientation)
            }

            is DetailScreen.Vod -> {
                val viewModel: VodDetailViewModel by viewModels(
                    factoryProducer = DetailFragmentTopLevelScreenVmClosure8(screen),
                )
                setControllers(viewModel)
                collectDetailUiEvents(viewModel, dialogHost)
                DetailScreenComposable(model = viewModel, orientation = orientation)
            }

            is DetailScreen.Series -> {
                val viewModel: SeriesDetailViewModel by viewModels(
                    factoryProducer = DetailFragmentTopLevelScreenVmClosure10(screen),
                )
                setControllers(viewModel)
                collectDetailUiEvents(viewModel, dialogHost)
                DetailScreenComposable(model = viewModel, orientation = orientation)
            }

            is DetailScreen.Page,
            null -> {
                // A Page screen or a missing argument clears both controllers so that scroll and
                // transition callbacks become no-ops, and then shows an error screen.
                setControllers(null)
                ErrorScreen(ErrorResponse("error_detail_incorrect_arguments"))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The exit transition is set here, before any view exists, so it applies when this
        // fragment is replaced.
        exitTransition = TransitionProvider.getExitTransition(resources)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        val binding = FragmentDetailBinding.inflate(inflater, container, false)
        // A single DialogHost backed by the binding's dialog compose view is shared by the
        // permission launcher and every dialog this fragment shows.
        val dialogHost = DialogHost(binding.dialogComposeView)
        // The launcher is held through autoCleared, so it only lives as long as the current view.
        permissionLauncher =
            NotificationPermissionDialogActivityLauncher(DetailFragmentOnCreateViewClosure(this), dialogHost)
        val arguments = arguments
        // Get screen argument
        val screen: DetailScreen? = if (arguments != null) {
            // The typed getParcelable overload is only used above API 33. API 33 and older take
            // the deprecated untyped call, which is cast to DetailScreen? by the declared type.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                arguments.getParcelable(Arguments.SCREEN.name, DetailScreen::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments.getParcelable(Arguments.SCREEN.name)
            }
        } else {
            null
        }
        binding.composeView.apply {
            // Disposing the composition when the view tree lifecycle is destroyed ties it to the
            // fragment's view rather than to the fragment itself.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            setContent {
                // Reading LocalConfiguration makes this recompose on rotation. Any orientation
                // other than landscape, including square or undefined, maps to PORTRAIT.
                val orientation =
                    if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Orientation.LANDSCAPE
                    } else {
                        Orientation.PORTRAIT
                    }

                // The closure is given the fragment, screen, orientation and dialog host and is
                // invoked inside ThemedSurface.
                val content = DetailFragmentOnCreateViewClosure2x1x1(
                    this@DetailFragment,
                    screen,
                    orientation,
                    dialogHost,
                )
                ThemedSurface { content() }
            }
        }

        // The root view is returned, and the binding is not stored in a field.
        return binding.root
    }

    /**
     * Notifies the [TransitionController] when the enter transition starts and finishes.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Only enter animations with a real animation resource get the listener. A nextAnim of 0
        // means no animation, so both that case and exit animations fall through to the default.
        if (enter && nextAnim != 0) {
            val anim = AnimationUtils.loadAnimation(activity, nextAnim)
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    // If no TransitionController view model is set yet, or it has been collected,
                    // the notification is silently dropped.
                    transitionController?.get()?.setEnterTransitionRunning()
                }

                override fun onAnimationRepeat(animation: Animation?) = Unit

                override fun onAnimationEnd(animation: Animation?) {
                    transitionController?.get()?.setEnterTransitionFinished()
                }
            })
            return anim
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    /**
     * Set the [ScrollController] and [TransitionController] to the correct (optional) ViewModel.
     */
    private fun setControllers(viewModel: Any?) {
        // Only a view model implementing the interface is kept. Any other value, including null,
        // clears the reference, so a stale controller from a previous screen is never reused.
        scrollController = if (viewModel is ScrollController) WeakReference(viewModel) else null
        // A weak reference means the fragment does not keep the view model reachable by itself, so
        // get() may return null at any time.
        transitionController = if (viewModel is TransitionController) WeakReference(viewModel) else null
    }

    private fun <T : DetailInfo> collectDetailUiEvents(
        viewModel: DetailViewModel<T>,
        dialogHost: DialogHost,
    ) {
        val uiEvents = viewModel.uiEvents
        // The job from an earlier composition is cancelled before the new one starts, so events
        // are not handled twice.
        detailUiEventsJob?.cancel()
        // Launching in the view lifecycle scope cancels collection when the view is destroyed.
        detailUiEventsJob = viewLifecycleOwner.lifecycleScope.launch(
            block = DetailFragmentCollectDetailUiEventsInlinedCollectWithLifecycleClosure(this, uiEvents, this, dialogHost),
        )
    }

    internal fun toggleReminder(recording: DetailUiEvent.ToggleReminder) {
        // This uses the fragment's lifecycleScope rather than the view lifecycle scope, so the
        // work is bound to the fragment instead of its view.
        lifecycleScope.launch(block = DetailFragmentToggleReminderClosure(recording))
    }

    /**
     * Shows a dialog to select the correct bundle to open.
     */
    internal fun openBundle(
        dialogHost: DialogHost,
        bundles: List<ProposedVodUpsellBundle>,
    ) {
        // Ignore if list if empty
        if (bundles.isEmpty()) return
        // If just one bundle open with single click
        if (bundles.size == 1) {
            // With exactly one bundle, its detail opens directly and no choice dialog is shown.
            openBundle(bundles.first())
        } else {
            // The selected position is used as an index into bundles, so this relies on the dialog
            // options being built in the same order as the list.
            dialogHost.showListDialog(
                items = VodCommon.getBundleDialogOptionsTypedArray(bundles)
                    .toImmutableList(),
                onItemSelected = { _, selectedPosition -> openBundle(bundles[selectedPosition]) },
                title = Translation.detailBtnBundle,
            )
        }
    }

    /**
     * Opens the bundle's detail page as a BUNDLE asset with the DETAIL method, passing null for
     * the final argument.
     */
    private fun openBundle(bundle: ProposedVodUpsellBundle) = ActionMethodClickHandler.performAction(
        activity = activity,
        action = AssetAction(
            type = AssetType.BUNDLE,
            id = bundle.bundleId,
            method = ActionMethod.DETAIL,
        ),
        null,
    )

    /**
     * Starts [AssetAction] for the selected series.
     */
    internal fun openSeries(assetType: AssetType, seriesId: String) = ActionMethodClickHandler.performAction(
        activity = activity,
        action = AssetAction(assetType, seriesId, ActionMethod.DETAIL, null),
        null,
    )

    private fun collectArticleUiEvents(viewModel: ArticleDetailViewModel) {
        val uiEvents = viewModel.uiEvents
        articleUiEventsJob?.cancel()
        // Mirrors collectDetailUiEvents, but uses the article job and passes no dialog host.
        articleUiEventsJob = viewLifecycleOwner.lifecycleScope.launch(
            block = DetailFragmentCollectArticleUiEventsInlinedCollectWithLifecycleClosure(this, uiEvents, this),
        )
    }

    /**
     * Created when the fragment is constructed, not per view, so it outlives view recreation.
     */
    internal val recordingDialogActivityLauncher = RecordingDialogActivityLauncher(this)

    /**
     * The setter is private, and the value is assigned only in onCreateView.
     */
    internal var permissionLauncher by autoCleared<NotificationPermissionDialogActivityLauncher>()
        private set

    /**
     * Checks if media can be played and starts the [StartPlaybackHelper] after.
     */
    internal fun playEpg(dialogHost: DialogHost, epgEpisode: DetailUiEvent.PlayEpg) {
        // The order of checks matters: a missing session always prompts login first, even for
        // blacked-out content.
        when {
            UserPreferences.sessionId == null -> showLoginRequest(epgEpisode.onPlayDialogClosed, dialogHost)

            // The comparison is against false, so null watchRights skips the blackout dialog and
            // falls through to playback. For example, watchRights == null leads to the else
            // branch.
            epgEpisode.watchRights?.isAnyStreamTypeWatchable == false -> showAlertDialog(
                dialogHost = dialogHost,
                title = Translation.errorTitle,
                message = Translation.errorBlackout,
                onDismiss = epgEpisode.onPlayDialogClosed,
            )

            else -> {
                // The helper receives the program, recording group and origin flags before start()
                // is called. onPlayDialogClosed is passed on so the caller is told when playback
                // dialogs close.
                StartPlaybackHelper(dialogHost, epgEpisode.onPlayDialogClosed)
                    .setProgramInfo(epgEpisode.programInfo)
                    .setActivity(activity)
                    .setRecording(epgEpisode.recordingGroup)
                    .setFromRecordings(epgEpisode.isRecording)
                    .setFromSeriesDetail(epgEpisode.isSeries)
                    .start()
            }
        }
    }

    /**
     * Shows a list dialog to choose trailer
     */
    internal fun playTrailer(dialogHost: DialogHost, vod: VodDetail) = vod.trailers.let { trailers ->
        if (trailers.size == 1) {
            // Single trailer, start playback directly
            trailers.first().let { trailer ->
                startTrailerPlayback(dialogHost, vod, VodTrailer(trailer.stream, trailer.price))
            }
        } else if (trailers.size > 1) {
            // Multiple trailers, show list
            dialogHost.showListDialog(
                title = Translation.detailBtnTrailer,
                items = VodCommon.getTrailersDialogOptionsTypeArray(trailers)
                    .toImmutableList(),
                onItemSelected = DetailFragmentPlayTrailerClosure(trailers, this, dialogHost, vod),
            )
        }
    }

    /**
     *  Checks if media can be played and starts the [StartPlaybackHelper] after.
     */
    internal fun playVod(
        dialogHost: DialogHost,
        vodId: String,
        isSeries: Boolean,
        isWatchable: Boolean,
        onPlayDialogClosed: () -> Unit,
    ) {
        // Login is required only when there is no session and the item is not already watchable.
        // For example, sessionId == null with isWatchable == true still fetches and plays.
        when {
            // Otherwise the VOD detail is fetched fresh, after clearing the purchase cache, so
            // playback uses the current purchase state rather than the VodDetail already shown.
            UserPreferences.sessionId == null && !isWatchable -> showLoginRequest(onPlayDialogClosed, dialogHost)
            else -> VodDetailRequest(vodId)
                .clearPurchaseCache()
                .responseListener { vod ->
                    StartPlaybackHelper(dialogHost, onPlayDialogClosed)
                        .setFromSeriesDetail(isSeries)
                        .setActivity(activity)
                        .setVod(vod)
                        .start()
                }
                .failureListener(object : ErrorListener() {
                    // Any request failure shows a generic streaming error with no title.
                    // Dismissing it runs onPlayDialogClosed, so the caller is still notified.
                    override fun onError(error: ErrorResponse) = showAlertDialog(
                        dialogHost = dialogHost,
                        title = null,
                        message = Translation.errorStreaming,
                        onDismiss = onPlayDialogClosed,
                    )
                })
                .get()
        }
    }

    /**
     * Show a login request popup.
     * If the log in button is clicked, the login redirect is started.
     * @param onPlayDialogClosed this lambda is run after the user has chosen an action with the popup.
     */
    private fun showLoginRequest(
        onPlayDialogClosed: () -> Unit,
        dialogHost: DialogHost,
    ) {
        // Both buttons end by calling onPlayDialogClosed. Confirm calls it right after starting
        // the login redirect activity with its skip button enabled.
        dialogHost.showAlertDialog(
            message = Translation.profileLoginRequestPopupTitle,
            confirmButtonText = Translation.loginLogin,
            onConfirm = {
                startActivity(
                    IntentResolver.getLoginRedirect(
                        skipButton = true,
                    ),
                )
                onPlayDialogClosed()
            },
            cancelButtonText = Translation.popupBtnCancel,
            onCancel = DetailFragmentShowLoginRequestClosure2(onPlayDialogClosed),
        )
    }

    /**
     * Trailer playback passes null as the close callback, so nothing is told when its dialogs
     * close.
     */
    internal fun startTrailerPlayback(dialogHost: DialogHost, vod: VodDetail, trailer: VodTrailer) =
        StartPlaybackHelper(dialogHost, null)
            .setActivity(activity)
            .setVod(vod)
            .trailer(trailer)
            .start()

    /**
     * The same callback is wired to both confirm and cancel, so onDismiss runs whichever way the
     * dialog is closed.
     */
    internal fun showAlertDialog(dialogHost: DialogHost, title: String?, message: String?, onDismiss: () -> Unit) =
        dialogHost.showAlertDialog(
            title = title,
            message = message,
            onConfirm = onDismiss,
            onCancel = onDismiss,
        )

    /**
     * Set only in setControllers, and read by scrollToTop.
     */
    private var scrollController: WeakReference<ScrollController>? = null

    /**
     * Set only in setControllers, and read by the enter animation listener.
     */
    private var transitionController: WeakReference<TransitionController>? = null

    /**
     * Kept so that a recomposition can cancel the previous DetailViewModel event collector.
     */
    private var detailUiEventsJob: Job? = null

    /**
     * Kept so that a recomposition can cancel the previous article event collector.
     */
    private var articleUiEventsJob: Job? = null

    companion object {
        /**
         * The screen is stored under the SCREEN enum name, which is the same key onCreateView
         * reads back.
         */
        fun newInstance(screen: DetailScreen) = DetailFragment().apply {
            arguments = bundleOf(
                Arguments.SCREEN.name to screen,
            )
        }

        /**
         * The enum constant's name serves as the bundle key for fragment arguments.
         */
        enum class Arguments {
            SCREEN,
        }
    }
}
