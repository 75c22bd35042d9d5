/*
 * Wraps single Android framework calls for the player and app. They build notification channels,
 * picture-in-picture params and remote actions, read the activity's display, set cutout mode and
 * focus highlight, and query or enter picture-in-picture. Each function makes one framework call
 * or none, and none checks the API level, so callers must guard by SDK version.
 */
package brarono.be.nebula.ui

import android.app.NotificationChannel
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.graphics.drawable.Icon
import android.util.ArraySet
import android.view.Display
import android.view.WindowManager

import brarono.be.nebula.ui.player.PlayerActivity

import com.branovex.android.player.PlayerView

internal fun newNotificationChannel(id: String, name: CharSequence, importance: Int): NotificationChannel =
    NotificationChannel(id, name, importance)

internal fun newPictureInPictureParamsBuilder(): PictureInPictureParams.Builder =
    PictureInPictureParams.Builder()

internal fun newRemoteAction(
    icon: Icon,
    title: CharSequence,
    contentDescription: CharSequence,
    intent: PendingIntent
): RemoteAction = RemoteAction(icon, title, contentDescription, intent)

internal fun <T> newArraySet(): ArraySet<T> = ArraySet()

/**
 * Activity.getDisplay needs API 30.
 */
internal fun getActivityDisplay(activity: PlayerActivity): Display? =
    activity.display

internal fun doNothing(): Unit = Unit

/**
 * Needs API 28; the mode takes effect only once these params are applied to the window.
 */
internal fun setLayoutInDisplayCutoutMode(
    params: WindowManager.LayoutParams,
    layoutInDisplayCutoutMode: Int
) {
    params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode
}

internal fun setPictureInPictureParams(activity: PlayerActivity, params: PictureInPictureParams): Unit =
    activity.setPictureInPictureParams(params)

internal fun setDefaultFocusHighlightEnabled(view: PlayerView, enabled: Boolean): Unit =
    view.setDefaultFocusHighlightEnabled(enabled)

internal fun isInPictureInPictureMode(activity: PlayerActivity): Boolean =
    activity.isInPictureInPictureMode

/**
 * Returns false when the system refuses picture-in-picture, for example when the device does not
 * support it.
 */
internal fun enterPictureInPictureMode(activity: PlayerActivity, params: PictureInPictureParams): Boolean =
    activity.enterPictureInPictureMode(params)

internal fun doNothingElse(): Unit = Unit
