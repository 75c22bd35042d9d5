package brarono.be.nebula.ui.boot

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope

import brarono.be.nebula.R
import brarono.be.nebula.ui.util.IntentResolver

import be.brarono.models.DeviceType
import be.brarono.models.PlatformType

import com.brarono.andrometv.compose.android.components.buttons.showOutlinedButton
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.tv.androidlib.BraronoTV
import com.brarono.tv.androidlib.business.boot.Bootstrap
import com.brarono.tv.androidlib.business.menu.AuthenticatedMenuLoader
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.librarysettings.ApplicationType
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.androidlib.data.librarysettings.StoreType
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.data.page.UrlMapping
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.event.boot.RetryLoginFailedEvent
import com.brarono.tv.androidlib.repository.cms.CmsRepository
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.androidlib.ui.style.StyleManager
import com.brarono.tv.androidlib.util.ApplicationInfoUtil
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.log.Log
import com.brarono.andrometv.player.surface.view.PlayerSurfaceHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Splash activity that boots the library, resolves an optional deep link, then routes to the main
 * screen, the anonymous menu flow or login depending on session state.
 */
class SplashScreen : AppCompatActivity() {
    private val TAG = "SplashScreen"

    /**
     * Together with mCreateTime, this sets how long the splash stays visible before the main
     * activity starts (see startMainActivity).
     */
    private val minSplashTime = 1000L
    private val maxSplashTime = 2000L
    /**
     * Taken at the very start of onCreate so the elapsed-time calculation includes the whole boot
     * sequence.
     */
    private var mCreateTime = 0L

    /**
     * Holds the resolved deep link until it is passed into the next activity's intent; it is
     * cleared right after so it is used only once.
     */
    private var deepLinkUrl: UrlMapping? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        mCreateTime = DateUtil.currentTimeMillis()
        super.onCreate(savedInstanceState)

        // Registered so a RetryLoginFailedEvent, which makes the activity run checkLogin again,
        // reaches onMessageEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val styleConfig = StyleManager.Config(R.style.AppTheme_Dialog, R.style.AppTheme_Dialog)
        StyleManager.initializeInstance(styleConfig)

        setContentView(R.layout.activity_splash_screen)

        // mReconnectShown lives in the companion object, so it outlasts this instance; a recreated
        // splash shows the reconnect UI again instead of silently retrying startup.
        if (mReconnectShown) {
            displayNetworkError()
        } else {
            performStartup()
        }
    }

    private fun getOauthInfo(context: Context): BraronoTV.OAuthInfo {
        val clientId = context.resources.getString(R.string.client_id)
        val clientSecret = context.resources.getString(R.string.client_secret)

        return BraronoTV.OAuthInfo(clientId, clientSecret)
    }

    private fun getDeviceInfoAndroidOtt(context: Context): BraronoTV.DeviceInfo {
        // The choice between phone and tablet comes from a boolean resource, so it follows
        // whatever resource qualifiers set isPhone.
        val androidType = if (resources.getBoolean(R.bool.isPhone)) DeviceType.ANDROID_PHONE else DeviceType.ANDROID_TABLET

        return BraronoTV.DeviceInfo(androidType, PlatformType.ANDROID, ApplicationInfoUtil.getApplicationVersion(context), ApplicationType.APP, Build.MODEL)
    }

    /**
     * Boot order: initialise the library, run Bootstrap, then on success resolve any deep link and
     * continue to checkLogin; on failure show either a version error or the reconnect UI.
     */
    internal fun performStartup() {
        FirebaseCrashlytics.getInstance().setCustomKey(resources.getString(R.string.firebase_custom_key_git_hash), "051d8d7d")

        // Without an application context nothing is initialised and the splash stays on screen
        // with no error shown.
        val context = ApplicationContextProvider.context ?: return
        BraronoTV.init(getDeviceInfoAndroidOtt(context), Environment.getEnvironmentFromBuildFlavor("melita"), getOauthInfo(context), StoreType.GOOGLE)
        val bootstrap = Bootstrap()
        bootstrap.failureListener(object : ErrorListener() {
            override fun onError(errorResponse: ErrorResponse) {
                // An unsupported version is terminal (displayError offers no retry); every other
                // boot failure gets the reconnect button.
                if (errorResponse.isUnsupportedVersion()) {
                    displayError(errorResponse.getUnsupportedVersionTranslatedMessage() ?: Translation.errorGeneral)
                } else {
                    displayNetworkError()
                }
            }
        })
            .responseListener {
                // Unconfined starts player initialisation on the current thread and keeps it there
                // until its first suspension point.
                CoroutineScope(Dispatchers.Unconfined).launch {
                    PlayerSurfaceHelper.initPlayer()
                }

                val deeplinkString = intent.dataString

                //Try to handle Uniform Url
                if (Intent.ACTION_VIEW == intent?.action &&
                    deeplinkString != null
                ) {
                    // The mapping lookup suspends on the activity's lifecycle scope; whether it
                    // succeeds or fails, checkLogin runs, so a bad link only drops the deep link
                    // and does not block startup.
                    lifecycleScope.launch {
                        Log.d(TAG, "Deeplink start url: $deeplinkString")
                        val response = CmsRepository.getInstance().getUrlMapping(deeplinkString)
                        when (response) {
                            is Response.Success -> {
                                deepLinkUrl = response.data
                                checkLogin()
                            }
                            is Response.Error -> {
                                Log.d(TAG, "Deeplink on failure ${response.error.errorCode}")
                                checkLogin()
                            }
                        }

                    }
                } else {
                    checkLogin()
                }
            }.get()
    }

    /**
     * Used for unsupported versions: hides both the spinner and the retry button, leaving only the
     * message.
     */
    private fun displayError(message: String) {
        val progressBar = findViewById<View>(R.id.error_progress)
        val textView = findViewById<View>(R.id.error_text_view) as? TextView
        val button = findViewById<View>(R.id.error_button)
        progressBar?.visibility = View.GONE
        textView.setTextOrHide(message)
        button?.visibility = View.GONE
    }

    /**
     * Setting mReconnectShown here lets onCreate restore this state if the activity is recreated
     * before the user retries.
     */
    private fun displayNetworkError() {
        val progressBar = findViewById<View>(R.id.error_progress)
        val textView = findViewById<View>(R.id.error_text_view) as? TextView
        val button = findViewById<View>(R.id.error_button) as? ComposeView

        mReconnectShown = true
        progressBar?.visibility = View.GONE
        textView?.setTextOrHide(Translation.errorServer)
        button?.visibility = View.VISIBLE
        button?.showOutlinedButton(Translation.loginReconnect) {
            // On tap the button hides and the spinner returns; after 200 ms the flag is cleared
            // and the full startup runs again, which may call back into this method if it fails
            // once more.
            progressBar?.visibility = View.VISIBLE
            button.visibility = View.GONE
            ThreadHelper.provideMainHandler().postDelayed({
                mReconnectShown = false
                performStartup()
            }, 200)
        }
    }

    /**
     * Session users reach the main activity with prepareMenu = true whether the authenticated menu
     * loads or fails.
     */
    private fun openApp() {
        val listener: ResponseListener<MenuResponse> = ResponseListener { startMainActivity(true) }
        val errorListener = object : ErrorListener() {
            override fun onError(errorResponse: ErrorResponse) {
                startMainActivity(true)
            }
        }
        AuthenticatedMenuLoader()
            .responseListener(listener)
            .failureListener(errorListener)
            .get()
    }

    internal fun checkLogin() {
        // A stored session id means an authenticated user; otherwise the anonymous path decides
        // between the menu and login.
        if (UserPreferences.sessionId != null) {
            startApplication()
        } else {
            openAppAnonymous()
        }
    }

    private fun openAppAnonymous() {
        val profileRepository = ProfileRepository.getInstance()
        // When anonymous use is allowed, a menu fetch failure sends the user to login; when it is
        // not allowed, the login redirect carries the deep link so it is not lost.
        if (profileRepository.checkAnonymousAllowed()) {
            val listener: ResponseListener<MenuResponse> = ResponseListener { startMainActivity(false) }
            val errorListener = object : ErrorListener() {
                override fun onError(errorResponse: ErrorResponse) {
                    openLogin()
                }
            }
            MenuManager.getUpdatedMenu(true, listener, errorListener)
        } else {
            val intent = IntentResolver.getLoginRedirect(true)
            intent.putExtra(DEEPLINK_URL, deepLinkUrl)
            deepLinkUrl = null
            startActivity(intent)
        }
    }

    private fun startMainActivity(prepareMenu: Boolean) {
        val time = DateUtil.currentTimeMillis()
        // Elapsed time since onCreate. Example: 300 ms elapsed gives min(1000 - 300, 2000) = 700
        // ms of waiting; 1500 ms elapsed gives -500, which the handler runs without waiting.
        val delay = time - mCreateTime
        ThreadHelper.provideMainHandler().postDelayed({
            val intent = IntentResolver.getIntentForMainActivity(deepLinkUrl, prepareMenu)
            deepLinkUrl = null
            startActivity(intent)
            // The splash is finished so back navigation from the main screen does not return here.
            finish()
        }, Math.min(minSplashTime - delay, maxSplashTime))
    }

    private fun startApplication() {
        openApp()
    }

    private fun openLogin() {
        val intent = Intent(this@SplashScreen, LoginActivity::class.java)
        // REORDER_TO_FRONT brings an existing LoginActivity forward instead of stacking a new one;
        // the splash is not finished on this path.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
    }


    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread because checkLogin may start activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RetryLoginFailedEvent?) {
        checkLogin()
    }

    companion object {
        const val DEEPLINK_URL = "DEEPLINK_URL"
        /**
         * Shared by every instance of the activity in the process, not saved in the instance state
         * bundle.
         */
        internal var mReconnectShown = false
    }
}
