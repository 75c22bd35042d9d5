/*
 * Shows a stack of detail screens inside one activity. Each incoming intent is read into a
 * DetailScreen from its extras. If that asset is already on top, the top fragment is scrolled
 * back; otherwise a new fragment is pushed onto DetailStack and added over the earlier ones. When
 * the stack reports an overflow, the fragment it returns is dropped from the view without
 * animation. Back presses dismiss the error text or pop one screen, and the activity finishes once
 * nothing is left.
 */
package brarono.be.nebula.ui.detail

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import brarono.be.nebula.R
import brarono.be.nebula.databinding.ActivityDetailBinding
import brarono.be.nebula.ui.BraronoTvActivity
import brarono.be.nebula.ui.dialog.DialogHost
import brarono.be.nebula.ui.dialog.DialogHostHolder
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterContainer
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.andrometv.view.common.util.DetailStack
import com.brarono.tv.androidlib.core.log.modules.LogTrack
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.ui.detail.DetailOrigin

/**
 * Detail activity which manages a stack of detail pages.
 */
class DetailActivity : BraronoTvActivity(), FilterContainer, DialogHostHolder {

    /**
     * Lazy, so onCreate and dialogHost share one binding, inflated on its first access.
     */
    private val binding by lazy { ActivityDetailBinding.inflate(layoutInflater) }
    override val dialogHost by lazy { DialogHost(binding.dialogComposeView) }

    /**
     * Holds the added fragments in push order, keyed by asset type and id. It is not saved across
     * recreation, which is why onCreate clears restored fragments.
     */
    private val detailStack = DetailStack<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.slidein, R.anim.none)
        setContentView(binding.root)

        // After recreation, the fragment manager restores old fragments into the container while
        // detailStack starts empty. Removing them keeps the views in step with the stack before
        // the intent's screen is attached again.
        if (savedInstanceState != null) {
            supportFragmentManager.beginTransaction().apply {
                supportFragmentManager.fragments
                    .filter { it.id == binding.fragmentContainerView.id }
                    .forEach { remove(it) }
                commitAllowingStateLoss()
            }
        }

        // If the intent yields no screen, only the error text is shown and the stack stays empty.
        attachFragment(intent.getScreenForIntent())

        // Back is routed through popDetailScreen so that one screen is removed per press instead
        // of the whole activity closing.
        onBackPressedDispatcher.addCallback(this) {
            popDetailScreen()
        }
    }

    override fun onPause() {
        super.onPause()

        overridePendingTransition(R.anim.none, R.anim.slideout)
    }

    /**
     * A later intent adds its screen on top of the existing stack.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        attachFragment(intent.getScreenForIntent())
    }

    /**
     * All four filter calls do nothing when the stack is empty or the top fragment is not a
     * FilterContainer.
     */
    override fun setFilterFragment(filterFragment: Fragment) {
        peekCurrentFilterContainer()?.setFilterFragment(filterFragment)
    }

    override fun clearFilterFragment(alterVisibility: Boolean) {
        peekCurrentFilterContainer()?.clearFilterFragment()
    }

    override fun showFilterFragment() {
        peekCurrentFilterContainer()?.showFilterFragment()
    }

    override fun hideFilterFragment() {
        peekCurrentFilterContainer()?.hideFilterFragment()
    }

    private fun peekCurrentFilterContainer() = detailStack.peek() as? FilterContainer

    private fun attachFragment(screen: DetailScreen?) {
        // The error is shown without touching the stack, so earlier screens stay underneath.
        if (screen == null) {
            showError(Translation.errorLoadDetails)
            return
        }

        // Asking for the asset already on top pushes no duplicate. For example, opening the same
        // VOD id twice just scrolls it.
        if (detailStack.hasTop(screen.assetType, screen.assetId)) {
            reopenDetail()
        } else {
            // Only Page screens get PageDetailFragment; every other screen kind gets
            // DetailFragment.
            val fragment: Fragment = if (screen is DetailScreen.Page) {
                PageDetailFragment.newInstance(
                    screen.pageId,
                    screen.pageType,
                    screen.pageProperties
                )
            } else {
                DetailFragment.newInstance(screen)
            }

            // Logging
            screen.logPageUrl?.let { url ->
                LogTrack.pageView(url)
                // Both log calls run only when the screen has a logPageUrl.
                LogTrack.loadDetail(url, screen.assetType, screen.assetId)
            }

            // The push happens before the transaction, so stack order matches the order in which
            // fragments are added to the container.
            detailStack.push(screen.assetType, screen.assetId, fragment)

            supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(R.anim.slidein, R.anim.none)
                // Add rather than replace keeps earlier fragments in the container, so they
                // reappear when the one above is removed.
                add(binding.fragmentContainerView.id, fragment)
                commitAllowingStateLoss()
            }
            // Run after the push, because the new entry may be what makes the stack overflow.
            updateBackStack()
        }
    }

    private fun reopenDetail() {
        val fragment = detailStack.peek()
        // Only DetailFragment is scrolled; a PageDetailFragment on top is left as it is.
        if (fragment is DetailFragment) {
            fragment.scrollToTop()
        }
    }

    private fun updateBackStack() {
        // Returns early when the stack holds no fragment to drop.
        val fragmentToRemove = detailStack.removeIfOverflows() ?: return
        removeFragmentFromViewStack(fragmentToRemove, false)
    }

    private fun removeFragmentFromViewStack(fragment: Fragment, animated: Boolean = true) {
        // An evicted fragment lies beneath the visible one, so its exit transition is cleared and
        // it vanishes silently.
        if (!animated) fragment.exitTransition = null

        supportFragmentManager.beginTransaction()
            .apply {
                if (animated) setCustomAnimations(R.anim.none, R.anim.slideout)
                remove(fragment)
                commitAllowingStateLoss()
            }
    }

    private fun popDetailScreen() {
        // A visible error is handled first. Back hides it, or finishes the activity when no screen
        // was ever pushed, e.g. when the first intent failed.
        if (isErrorShown()) {
            if (detailStack.isEmpty()) {
                finish()
            } else {
                hideError()
            }
        } else {
            // When this pop empties the stack, the activity finishes instead of removing the
            // fragment, so the last page stays on screen during the slide-out set in onPause.
            val fragmentToRemove = detailStack.pop()
            if (detailStack.isEmpty()) {
                finish()
            } else {
                fragmentToRemove?.let {
                    removeFragmentFromViewStack(it)
                }
            }
        }
    }

    private fun showError(errorMessage: String = Translation.errorGeneral) {
        binding.errorMessage.setTextOrHide(errorMessage)
    }

    private fun hideError() {
        // INVISIBLE is not VISIBLE, so isErrorShown reports false after this.
        binding.errorMessage.visibility = View.INVISIBLE
    }

    private fun isErrorShown() = binding.errorMessage.visibility == View.VISIBLE

    companion object {
        const val DETAIL_ORIGIN = "DETAIL_ORIGIN"
        const val SCHEDULE_ID = "SCHEDULE_ID"

        /**
         * getScreenForIntent checks these keys in the fixed order PROGRAM, VOD, BUNDLE, ARTICLE,
         * EPG_SERIES, PAGE, so the first key present decides the screen kind.
         */
        const val PROGRAM_ID = "PROGRAM_ID"
        const val BUNDLE_ID = "BUNDLE_ID"
        const val EPG_SERIES_ID = "EPG_SERIES_ID"
        const val ARTICLE_ID = "ARTICLE_ID"
        const val VOD_ID = "VOD_ID"
        const val PAGE_ID = "PAGE_ID"

        const val RECORDING_GROUP = "RECORDING_GROUP"
        const val RECORDING_DEVICE = "RECORDING_DEVICE"
        const val PAGE_TYPE = "PAGE_TYPE"
        const val PAGE_PROPERTIES = "PAGE_PROPERTIES"

        private fun Intent.getScreenForIntent(): DetailScreen? {
            // The typed overload is used only when SDK_INT is above TIRAMISU. A missing or wrongly
            // typed origin falls back to GENERAL.
            val origin =
                (if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) getSerializableExtra(
                    DETAIL_ORIGIN, DetailOrigin::class.java
                ) else getSerializableExtra(DETAIL_ORIGIN) as? DetailOrigin) ?: DetailOrigin.GENERAL

            return when {
                // If the key is present but holds no string, the method returns null instead of
                // trying the later keys.
                hasExtra(PROGRAM_ID) -> {
                    val programId = getStringExtra(PROGRAM_ID) ?: return null
                    // The schedule id and recording group are optional and stay null when absent.
                    val scheduleId = getStringExtra(SCHEDULE_ID)
                    val recordingGroup =
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) getSerializableExtra(
                            RECORDING_GROUP, RecordingGroup::class.java
                        )
                        else getSerializableExtra(RECORDING_GROUP) as? RecordingGroup
                    DetailScreen.Epg(programId, scheduleId, origin, recordingGroup)
                }

                hasExtra(VOD_ID) -> {
                    val vodId = getStringExtra(VOD_ID) ?: return null
                    DetailScreen.Vod(vodId, origin)
                }
                hasExtra(BUNDLE_ID) -> {
                    val bundleId = getStringExtra(BUNDLE_ID) ?: return null
                    DetailScreen.Bundle(bundleId, origin)
                }
                hasExtra(ARTICLE_ID) -> {
                    val articleId = getStringExtra(ARTICLE_ID) ?: return null
                    DetailScreen.Article(articleId, origin)
                }
                hasExtra(EPG_SERIES_ID) -> {
                    val seriesId = getStringExtra(EPG_SERIES_ID) ?: return null
                    DetailScreen.Series(seriesId, origin)
                }
                hasExtra(PAGE_ID) -> {
                    val pageId = getStringExtra(PAGE_ID) ?: return null
                    // A page needs its type; if the type is missing, the intent yields null and
                    // the error is shown.
                    val pageType =
                        (if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) getSerializableExtra(
                            PAGE_TYPE, PageType::class.java
                        )
                        else getSerializableExtra(PAGE_TYPE) as? PageType) ?: return null

                    // The extra is a raw ArrayList; its elements are taken as the page's properties.
                    @Suppress("UNCHECKED_CAST")
                    val pageProperties = (if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) getSerializableExtra(
                        PAGE_PROPERTIES, ArrayList::class.java
                    )
                    else getSerializableExtra(PAGE_PROPERTIES) as? ArrayList<*>) as List<Nothing>?
                        ?: emptyList()

                    // Page properties default to an empty list when the extra is absent.
                    DetailScreen.Page(pageId, pageType, pageProperties, origin)
                }
                else -> null
            }
        }
    }
}
