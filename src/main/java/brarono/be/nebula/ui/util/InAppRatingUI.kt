/*
 * Shows the Google Play in-app review flow when InAppRating allows it, after confirming that
 * Google Play services are present. Each attempt that passes the display check is logged through
 * LogTrack with the last rating time from InAppRating. The log carries an error text for failures
 * and null when the review request succeeds.
 */
package brarono.be.nebula.ui.util

import android.app.Activity
import com.brarono.tv.androidlib.core.log.modules.LogTrack
import com.brarono.tv.androidlib.util.rating.InAppRating
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import java.time.Instant

object InAppRatingUI {

    fun display(activity: Activity) {
        val responseDisplay = InAppRating.display()

        // When InAppRating declines, nothing is logged and no Play services or review calls are
        // made.
        if (!responseDisplay.display)
            return

        val rateTime: Instant = responseDisplay.lastTime

        // Check if play services are available
        val play: Int =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)
        // Any status other than SUCCESS is logged with its numeric code appended, so a code of 2
        // is logged as PLAY_SERVICES_ERROR_2.
        if (play != ConnectionResult.SUCCESS) {
            LogTrack.inAppRating(rateTime, "PLAY_SERVICES_ERROR_$play")
            return
        }

        // Google ReviewInfo call
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task: Task<ReviewInfo> ->
            if (task.isSuccessful) {
                // Success is logged before the flow launches, so the entry does not show whether
                // the user actually rated.
                LogTrack.inAppRating(rateTime, null)
                // We got the ReviewInfo object
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener {}
            } else {
                // There was some problem, log the error code.
                val e: Exception? = task.exception
                // Only a ReviewException carries an error code; any other exception, or none, is
                // logged as REVIEW_MANAGER_ERROR_null.
                val entry = if (e is ReviewException) e.errorCode else null
                LogTrack.inAppRating(rateTime, "REVIEW_MANAGER_ERROR_$entry")
            }
        }
    }
}
