/*
 * Holds the display state of a content cell: three text rows, icon flags that also depend on their
 * row's visibility, a progress percentage and the card image. Progress comes either from a live
 * schedule entry's elapsed time or from a bookmark position. Setting a channel thumbnail stores it
 * and starts a coroutine that reloads the image every liveRefresh seconds. The reloading continues
 * while the model is bound, the same thumbnail object is still set and the thumbnail stays valid.
 * Setting a plain card image clears the thumbnail, which ends that loop, and the companion's
 * binding adapters size views and hide the icon container when nothing in it shows.
 */
package com.brarono.andrometv.view.cell.viewmodels

import android.view.View
import androidx.annotation.ColorRes
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableField
import be.brarono.models.BookmarkElement
import be.brarono.models.CmsCardSize
import be.brarono.models.RibbonSchedule
import com.brarono.andrometv.view.cell.CellFocusListener
import com.brarono.andrometv.view.cell.R
import com.brarono.andrometv.view.cell.utils.CellSizeUtil
import com.brarono.andrometv.view.cell.utils.CellUtil
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.common.isLive
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.epg.ChannelThumbnail
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GenericCellViewModel(
    onClick: (AssetAction?) -> Unit = { /* no-op */ },
    onFocusListener: CellFocusListener? = null
) : CellViewModel(onClick, onFocusListener) {

    val firstRow = CellRowViewModel()
    val secondRow = CellRowViewModel()
    val scheduleLine = CellRowViewModel()

    private data class ThumbnailInfo(
        val thumbnail: ChannelThumbnail,
        val orientation: RibbonCardStyle,
        val size: CmsCardSize
    )

    // Icons drawn beside the second row report visible only when both their own flag is set and
    // that row is visible.
    var playIconVisible = false
        get() = field && secondRow.isVisible()

    // The default tint is picked from CellUtil.useOldEpgCards on every read, not once at
    // construction.
    var playIconTint: Int? = null
        get() = field ?: if (CellUtil.useOldEpgCards) R.color.colorAccent else R.color.play_icon

    // Favorite and radio icons are gated by the first row instead of the second.
    var favoriteIconVisible = false
        get() = field && firstRow.isVisible()

    var folderVisible = false

    var folderText: String? = null

    var recordingIconVisible = false
        get() = field && secondRow.isVisible()

    // With old EPG cards the default is null, unlike the other tints.
    var recordingIconTint: Int? = null
        get() = field ?: if (CellUtil.useOldEpgCards) null else R.color.recording_icon

    var lockIconVisible = false

    var lockIconTint: Int? = null
        get() = field ?: if (CellUtil.useOldEpgCards) R.color.colorAccent else R.color.recording_icon

    var audioDescriptionIconVisible = false
        get() = field && secondRow.isVisible()

    var subtitlesIconVisible = false
        get() = field && secondRow.isVisible()

    var signLanguageIconVisible = false
        get() = field && secondRow.isVisible()

    var radioPlayingIconVisible = false
        get() = field && firstRow.isVisible()

    // Changed only by set(epg, bookmark).
    var progressVisible = false
        private set

    var progress = 0
        private set

    var channelImage: CellImageViewModel? = null
    val cardImage = ObservableField<CellImageViewModel>()

    var isFavorite = false
    // Requires both the row-gated flag and isFavorite.
    val favoriteIconVisibleTv get() = favoriteIconVisible && isFavorite

    var playIconDrawable: Int = R.color.transparent
    var recordingIconDrawable: Int = R.color.transparent

    var cardStyle: RibbonCardStyle = RibbonCardStyle.LANDSCAPE

    // Compared by identity in the rotation loop to detect that a newer thumbnail or a plain image
    // replaced it.
    private var thumbnail: ThumbnailInfo? = null

    private var thumbnailStartTime: Long? = null

    // getAndSet lets at most one rotation loop run at a time for this model.
    private val isThumbnailRotating = AtomicBoolean(false)

    private fun getRow(row: CellRowType) =
        when (row) {
            CellRowType.FIRST_ROW -> firstRow
            CellRowType.SECOND_ROW -> secondRow
            CellRowType.SCHEDULE_LINE -> scheduleLine
        }

    fun set(text: String?, row: CellRowType) {
        getRow(row).set(text)
    }

    fun set(@ColorRes color: Int, row: CellRowType) {
        getRow(row).color = color
    }

    // A live schedule entry takes precedence over the bookmark. With neither, it returns early and
    // leaves the previous progress and visibility untouched.
    fun set(epg: RibbonSchedule?, bookmark: BookmarkElement? = null) {
        val current: Long
        val total: Long
        val epgPublished = epg?.published
        if (epg != null && epgPublished != null && epgPublished.isLive) {
            // Example: a live programme started 15 minutes ago and runs 60, so current is 900000
            // and total is 3600000.
            current = DateUtil.between(epgPublished.start, DateUtil.currentInstant()).toMillis()
            total = DateUtil.between(epgPublished.start, epgPublished.end).toMillis()
        } else if (bookmark != null) {
            current = bookmark.position
            total = bookmark.size
        } else {
            return
        }

        // A zero total hides the bar and keeps the division below from dividing by zero.
        if (total == 0L) {
            progressVisible = false
            return
        }

        // Multiplying before dividing keeps integer precision: 100 * 900000 / 3600000 = 25, and a
        // bookmark at position 30 of size 120 also gives 25.
        progress = (100 * current / total).toInt()
        progressVisible = true
    }

    fun set(cardImage: CellImageViewModel) {
        // Clearing the thumbnail makes a running loop fail its identity check and stop at its next
        // wake-up.
        this.thumbnail = null
        this.cardImage.set(cardImage)
    }

    fun set(
        thumbnail: ChannelThumbnail,
        orientation: RibbonCardStyle,
        size: CmsCardSize,
        fallbackUrl: String? = null,
        fallbackRecipe: ImageRecipe? = null
    ) {
        val info = ThumbnailInfo(thumbnail, orientation, size)
        this.thumbnail = info
        setThumbnailImage(info, fallbackUrl, fallbackRecipe)
        // If an older loop is still running, this call does nothing. That loop restarts rotation
        // for the new thumbnail when it exits.
        startThumbnailRotation()
    }

    private fun setThumbnailImage(
        thumbnailInfo: ThumbnailInfo,
        fallbackUrl: String?,
        fallbackRecipe: ImageRecipe?,
        isInitial: Boolean = true
    ) {
        // The first load gets computed width, height and a placeholder. Refreshes pass null sizes
        // and no placeholder.
        cardImage.set(
            CellImageViewModel(
                url = thumbnailInfo.thumbnail.getFullUrl(),
                width = if (isInitial) imageWidth(thumbnailInfo) else null,
                height = if (isInitial) imageHeight(thumbnailInfo) else null,
                // the live image keeps its url: reload it past the memory cache, without a placeholder flash
                disableMemoryCache = true,
                usePlaceholder = isInitial,
                fallbackUrl = fallbackUrl,
                fallbackRecipe = fallbackRecipe
            )
        )
    }

    private fun imageWidth(thumbnailInfo: ThumbnailInfo): Int =
        CellSizeUtil.calculateImageWidth(thumbnailInfo.orientation, thumbnailInfo.size)

    private fun imageHeight(thumbnailInfo: ThumbnailInfo): Int =
        CellSizeUtil.calculateImageHeight(thumbnailInfo.orientation, thumbnailInfo.size)

    override fun bindingAttached() {
        super.bindingAttached()
        // The loop stops once the model is unbound, so it is restarted each time a binding
        // attaches.
        startThumbnailRotation()
    }

    // Periodically reloads the live thumbnail while bound and the thumbnail is still valid
    private fun startThumbnailRotation() {
        if (!isBound().get()) {
            return
        }
        thumbnail?.let { thumbnailInfo ->
            val refreshRate = thumbnailInfo.thumbnail.liveRefresh ?: return
            if (refreshRate <= 0) {
                return
            }
            if (isThumbnailRotating.getAndSet(true)) {
                return
            }

            GlobalScope.launch {
                // Start time is taken once per loop and passed to stillValid on every pass.
                thumbnailStartTime = thumbnailInfo.thumbnail.createCurrentTime()

                // liveRefresh is in seconds: a value of 30 waits 30000 ms.
                delay(refreshRate * 1000L)

                while (isBound().get() && thumbnail === thumbnailInfo && thumbnailInfo.thumbnail.stillValid(thumbnailStartTime)) {
                    // Carries the fallback of the currently shown image into each refreshed image.
                    val currentImage = cardImage.get()
                    val fallbackUrl = currentImage?.fallbackUrl
                    val fallbackRecipe = currentImage?.fallbackRecipe
                    setThumbnailImage(
                        thumbnailInfo = thumbnailInfo,
                        fallbackUrl = fallbackUrl,
                        fallbackRecipe = fallbackRecipe,
                        isInitial = false
                    )

                    delay(refreshRate * 1000L)
                }

                // The flag is cleared before the restart check so the recursive call's getAndSet
                // can succeed.
                isThumbnailRotating.set(false)
                // Set when the thumbnail was replaced while this loop ran. Restarting then picks
                // up the newer thumbnail.
                if (thumbnail !== thumbnailInfo) {
                    startThumbnailRotation()
                }
            }
        }
    }

    companion object {
        /**
         * Builds a placeholder cell sized to the poster, or 0 by 0 when no size is given.
         */
        fun createEmpty(posterSize: CellSizeUtil.Size?): GenericCellViewModel {
            val genericVM = GenericCellViewModel()
            val cardImage = CellImageViewModel(
                width = posterSize?.width ?: 0,
                height = posterSize?.height ?: 0
            )
            genericVM.set(cardImage)
            return genericVM
        }

        @JvmStatic
        @BindingAdapter("app:layoutSize")
        fun updateSize(view: View, cellImageViewModel: CellImageViewModel?) {
            CellSizeUtil.updateViewSize(view, cellImageViewModel?.width, cellImageViewModel?.height)
        }

        @JvmStatic
        @BindingAdapter("isVisible")
        fun setIsVisible(view: View, genericCellViewModel: GenericCellViewModel?) {
            // lockIconVisible and progressVisible are not gated by a row, so either alone keeps
            // the view visible.
            val visible = (genericCellViewModel?.playIconVisible == true ||
                    genericCellViewModel?.recordingIconVisible == true ||
                    genericCellViewModel?.lockIconVisible == true ||
                    genericCellViewModel?.progressVisible == true ||
                    (genericCellViewModel?.firstRow).isVisible() ||
                    (genericCellViewModel?.secondRow).isVisible())
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
