package brarono.be.nebula

import androidx.work.Configuration

import brarono.be.nebula.ui.notification.ReminderScheduler
import brarono.be.nebula.ui.page.AssetActionHandler

import com.brarono.andrometv.view.page.CmsAssetActionHandler
import com.brarono.tv.androidlib.business.history.ReminderChangeNotifier
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.workers.epg.Prefetcher
import com.google.firebase.FirebaseApp

/**
 * The app's Application (named in the manifest): the library set-up of [ApplicationContextProvider],
 * then the reminder notifications and the periodic EPG prefetch.
 */
class NebulaApplication : ApplicationContextProvider(), Configuration.Provider {

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        // normally done by Firebase's init provider before this; returns the app if it is already set up
        FirebaseApp.initializeApp(this)
        // schedules a notification for each reminder that is added or removed
        ReminderChangeNotifier.setListener(ReminderScheduler)
        Prefetcher.enqueueWorker(this)
        // the pages' banners and ribbons hand their clicks to the app's actions
        CmsAssetActionHandler.delegate = AssetActionHandler()
    }
}
