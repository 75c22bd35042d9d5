/*
 * Configures the Cast framework for the app. getCastOptions takes the receiver application id from
 * a string resource and attaches one media configuration, built once per provider instance. That
 * configuration sends both the media notification and the expanded controller to
 * CustomExpandedControlsActivity. It also installs an image picker that chooses which artwork the
 * Cast UI shows for a media item.
 */
package brarono.be.nebula.ui.chromecast

import android.content.Context
import android.net.Uri

import brarono.be.nebula.R

import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.google.android.gms.common.images.WebImage

class CastOptionsProvider : OptionsProvider {

    /**
     * Tapping the media notification opens CustomExpandedControlsActivity, the same activity that
     * is registered as the expanded controller below.
     */
    private val notificationOptions: NotificationOptions = NotificationOptions.Builder()
        .setTargetActivityClassName(CustomExpandedControlsActivity::class.java.name)
        .setSmallIconDrawableResId(R.drawable.logo_notification).build()

    private val mediaOptions: CastMediaOptions = CastMediaOptions.Builder()
        .setNotificationOptions(notificationOptions)
        .setImagePicker(object : ImagePicker() {
            // The return type is non-null, so each rejected case still yields a WebImage, built
            // from a parsed empty URI, rather than null.
            override fun onPickImage(mediaMetadata: MediaMetadata?, imageHints: ImageHints): WebImage {
                return if (imageHints.type == 1
                    || mediaMetadata == null || !mediaMetadata.hasImages()
                ) {
                    WebImage(Uri.parse(""))
                } else {
                    // hasImages() was checked above, so first() has an element to return, and the
                    // first listed image is always the one picked.
                    val images = mediaMetadata.images
                    images.first()
                }
            }
        })
        .setExpandedControllerActivityClassName(CustomExpandedControlsActivity::class.java.name)
        .build()

    override fun getCastOptions(context: Context): CastOptions {
        return CastOptions.Builder()
            .setReceiverApplicationId(context.getString(R.string.cast_app_id))
            .setStopReceiverApplicationWhenEndingSession(true)
            .setCastMediaOptions(mediaOptions).build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }
}
