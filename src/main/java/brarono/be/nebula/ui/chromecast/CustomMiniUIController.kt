/*
 * Keeps the mini controller in step with Cast media status: each status update picks the
 * play/pause button icon and then rearranges the title and subtitle views inside the root view
 * passed in. The icon choice goes through ChromecastHelper first, then the remote client's paused
 * state. Layout is recomputed on every update, so the title switches between a top-aligned line
 * above the subtitle and a vertically centred, full-height line as subtitle metadata appears or
 * disappears.
 */
package brarono.be.nebula.ui.chromecast

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import brarono.be.nebula.R
import brarono.be.nebula.ui.BraronoTvActivity

import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.media.uicontroller.UIController

class CustomMiniUIController(
    var mPlayPauseButton: ImageView?,
    var completeMiniController: View?
) : UIController() {
    override fun onMediaStatusUpdated() {
        if (ChromecastHelper.isStreamLinearAndPauseDisabled()) {
            mPlayPauseButton?.setImageResource(R.drawable.ic_player_stop)
        } else {
            // A null remoteMediaClient compares unequal to true, so with no client the pause icon
            // is shown.
            if (remoteMediaClient?.isPaused == true) {
                mPlayPauseButton?.setImageResource(R.drawable.ic_player_play)
            } else {
                mPlayPauseButton?.setImageResource(R.drawable.ic_player_pause)
            }
        }

        updateTitleAndSubtitleView()
    }

    /**
     * Only the subtitle's top margin is set here; its visibility is handled by
     * updateTitleAndSubtitleView.
     */
    private fun setSubtitleView() {
        val completeMini = completeMiniController
        completeMini?.let {
            val subtitleView: TextView? = it.findViewById(R.id.subtitle_view)
            subtitleView?.apply {
                if (layoutParams is RelativeLayout.LayoutParams) {
                    val p = layoutParams as RelativeLayout.LayoutParams
                    p.topMargin = context.resources
                        .getDimensionPixelSize(R.dimen.mini_controller_subtitle_margin_top)
                    layoutParams = p
                }
            }
        }
    }

    private fun setTitleViewWithSubtitle() {
        val completeMini = completeMiniController
        completeMini?.let {
            val titleView: TextView? = it.findViewById(R.id.title_view)
            titleView?.apply {
                if (layoutParams is RelativeLayout.LayoutParams) {
                    gravity = Gravity.START or Gravity.TOP
                    val p = layoutParams as RelativeLayout.LayoutParams
                    // Anchoring above R.id.center with a wrapped height places the title in the
                    // upper part of the layout; setTitleViewWithoutSubtitle removes this rule
                    // again.
                    p.addRule(RelativeLayout.ABOVE, R.id.center)
                    p.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    p.bottomMargin = context.resources
                        .getDimensionPixelSize(R.dimen.mini_controller_title_margin_bottom_with_subtitle)
                    // Reassigning layoutParams makes the view request a new layout pass, so the
                    // margin and rule changes take effect.
                    layoutParams = p
                }
            }
        }
    }

    private fun setTitleViewWithoutSubtitle() {
        val completeMini = completeMiniController
        completeMini?.let {
            val titleView: TextView? = it.findViewById(R.id.title_view)
            titleView?.apply {
                if (layoutParams is RelativeLayout.LayoutParams) {
                    gravity = Gravity.CENTER_VERTICAL
                    val p = layoutParams as RelativeLayout.LayoutParams
                    p.height = ViewGroup.LayoutParams.MATCH_PARENT
                    // Undoes the ABOVE rule added by setTitleViewWithSubtitle, so the full-height
                    // title is no longer constrained by it.
                    p.removeRule(RelativeLayout.ABOVE)
                    p.bottomMargin = context.resources
                        .getDimensionPixelSize(R.dimen.mini_controller_title_margin_bottom_without_subtitle)
                    layoutParams = p
                }
            }
        }
    }

    private fun updateTitleAndSubtitleView() {
        val completeMini = completeMiniController
        completeMini?.let {
            val subtitleView: TextView? = it.findViewById(R.id.subtitle_view)
            subtitleView?.let {
                // Stays false unless the session, remote client, media info and metadata are all
                // present and KEY_SUBTITLE holds a non-empty string.
                var hasSubtitle = false
                BraronoTvActivity.getCastSession()?.let { castSession ->
                    castSession.remoteMediaClient?.let { remoteMediaClient ->
                        remoteMediaClient.mediaInfo?.let { mediaInfo ->
                            mediaInfo.metadata?.let { metadata ->
                                val subtitle = metadata.getString(MediaMetadata.KEY_SUBTITLE)
                                if (subtitle != null && subtitle.isNotEmpty()) {
                                    hasSubtitle = true
                                }
                            }
                        }
                    }
                }

                // Inside this let, it refers to the subtitle view, not the root view.
                if (hasSubtitle) {
                    it.visibility = View.VISIBLE
                    setSubtitleView()
                    setTitleViewWithSubtitle()
                } else {
                    // GONE rather than INVISIBLE takes the subtitle out of the layout, so the
                    // title can fill the full height.
                    it.visibility = View.GONE
                    setTitleViewWithoutSubtitle()
                }
            }
        }
    }
}
