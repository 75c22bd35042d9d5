/*
 * Builds picture-in-picture parameters whose action list holds at most one play/pause button. When
 * controls exist and the icon should show, the button broadcasts a "media_control" intent carrying
 * the control type. Otherwise the list is empty, which leaves the PiP window without custom
 * actions.
 */
package brarono.be.nebula.ui.player

import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Intent
import android.graphics.drawable.Icon
import brarono.be.nebula.ui.player.playercontrols.VideoPlayerControlsView
import com.brarono.tv.androidlib.util.PendingIntentUtil

object PIPParamsBuilderFactory {

  /**
   * Private overload that returns a blank builder, which the public create then configures.
   */
  private fun create() =
    PictureInPictureParams.Builder()

  fun create(controls: VideoPlayerControlsView?, shouldShowPlayPauseIcon: Boolean, playing: Boolean, activity: PlayerActivity): PictureInPictureParams.Builder =
    create()
      .setActions(
        if (controls != null && shouldShowPlayPauseIcon) {
          // While playing the button offers pause, with request code and control_type 2. While
          // paused it offers play, with 1 and 1. The different request codes keep the two
          // broadcasts as separate PendingIntents.
          val (iconResId, requestCode, controlType) = if (playing) Triple(controls.drawableResourcePause, 2, 2)
          else Triple(controls.drawableResourcePlay, 1, 1)
          listOf(
            PendingIntent.getBroadcast(
              activity,
              requestCode,
              Intent("media_control").putExtra(
                "control_type",
                controlType
              ),
              PendingIntentUtil.immutableFlag
            ).let { pendingIntent ->
              RemoteAction(
                Icon.createWithResource(activity, iconResId),
                "",
                "",
                pendingIntent
              )
            }
          )
        } else emptyList()
      )
}
