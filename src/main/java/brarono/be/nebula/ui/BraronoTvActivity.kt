package brarono.be.nebula.ui

import android.app.Activity
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.brarono.tv.util.log.Log
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager

/**
 * Base of the app's activities: keeps track of the activity in front and gives access to the
 * Chromecast session of the app.
 */
open class BraronoTvActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCurrentActivity = this
        initCastContext(this)
    }

    override fun onResume() {
        super.onResume()
        mCurrentActivity = this
    }

    /**
     * Back press of the activity; closes it unless a subclass handles it.
     */
    open fun handleBackPress() {
        finish()
    }

    companion object {
        private const val TAG = "BraronoTvActivity"

        /** The activity that was created or resumed last. */
        lateinit var mCurrentActivity: Activity

        private var mCastContext: CastContext? = null

        private fun initCastContext(activity: Activity) {
            if (mCastContext != null) return
            try {
                mCastContext = CastContext.getSharedInstance(activity.applicationContext)
            } catch (e: RuntimeException) {
                // no Google Play services (or no cast options): casting is not available
                Log.e(TAG, "Cast context not available: ${e.message}")
            }
        }

        fun getCastSessionManager(): SessionManager? = mCastContext?.sessionManager

        fun getCastSession(): CastSession? = mCastContext?.sessionManager?.currentCastSession
    }
}
