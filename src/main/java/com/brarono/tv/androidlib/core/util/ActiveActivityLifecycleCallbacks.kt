/*
 * Keeps the most recently created or resumed activity as a weak reference, so a holder can reach
 * the foreground activity without keeping it alive. Create and resume replace the reference, and
 * destroy clears it.
 */
package com.brarono.tv.androidlib.core.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.brarono.tv.util.log.Log

import java.lang.ref.WeakReference

class ActiveActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    var activeActivity: WeakReference<Activity>? = null
        private set

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Log.d(TAG, "Created: $activity")
        activeActivity = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        Log.d(TAG, "Resumed: $activity")
        activeActivity = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clears only when the destroyed activity is the one held. If an older activity is
        // destroyed after a newer one has resumed, the newer reference stays.
        if (activity == activeActivity?.get()) {
            Log.d(TAG, "Destroyed: $activity")
            activeActivity = null
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {}

    companion object {
        private const val TAG = "ActiveActivityLifecycleCallbacks"
    }
}
