/*
 * Provisions the device: it runs a bootstrap, then, depending on the stored base URL, session and
 * tokens, either finishes, refreshes the OAuth tokens or registers the device. Any failure moves
 * the instance to BACKOFF and starts a Timer that reruns the bootstrap after a randomized,
 * exponentially growing delay. Callers' listeners are collected in a ProvisionObserver. Success
 * sets the state to END and clears the shared isProvisioning flag and the shared activeProvision
 * reference. The start time of a run is persisted in shared preferences, so it is kept across
 * instances until success resets it to zero.
 */
package com.brarono.tv.androidlib.business.boot

import be.brarono.models.BootstrapConfig
import com.brarono.tv.androidlib.BraronoTV
import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.SharedPreferencesProvider
import com.brarono.tv.androidlib.core.settings.UrlPreferences
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.DeviceProperties
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.oauth.OAuthRepository
import com.brarono.tv.androidlib.repository.session.SessionRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.assertNotNull
import com.brarono.tv.util.log.Log
import java.security.SecureRandom
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class Provision : BusinessRequest<Unit>() {

    private val requestScope: CoroutineScope = ThreadHelper.provideMainScope()
    val observer: ProvisionObserver = ProvisionObserver()
    /**
     * Translation key for the most recent failure: network errors map to the network key, and
     * other errors use the server errorCode, falling back to the general key.
     */
    var errorKey = AtomicReference<String>(TrnKey.POPUP_ERROR_PROVISION_GENERAL.value)

    private var timer: Timer? = null

    /**
     * Set as soon as register is entered, even if it then returns false, so a later refresh
     * failure reports an error instead of registering again.
     */
    private var hasStartedRegistering = false

    private var shouldRetryDiscovery = true

    private var state = State.INITIAL

    /**
     * Backoff delay in milliseconds; 0 means no retry has been scheduled yet, so the next
     * increment starts at START_WAIT_INTERVAL.
     */
    private var currentInterval = 0f
    /**
     * Chosen once per reset, so all retries in one run grow by the same ratio.
     */
    private var currentExponentialFactor: Float

    init {
        // Registers the observer through the base class setters; the overrides below add callers'
        // listeners to the observer instead of replacing it.
        super.responseListener(observer)
        super.failureListener(observer)
        currentExponentialFactor = generateExponentialFactor()
    }

    internal val oAuthInfo: BraronoTV.OAuthInfo? get() = EnvironmentConfig.oAuthInfo

    enum class State {
        INITIAL,
        BACKOFF,
        PROVISIONING,
        END
    }

    @Synchronized
    override fun failureListener(errorListener: ErrorListener): BusinessRequest<Unit> {
        // Wraps the caller's listener so the observer's default onError runs before the error is
        // forwarded.
        observer.add(
            object : ProvisionObserver.Listener {
                override fun onError(error: ErrorResponse) {
                    super.onError(error)
                    errorListener.onError(error)
                }
            }
        )
        return this
    }

    @Synchronized
    override fun responseListener(listener: ResponseListener<Unit>): BusinessRequest<Unit> {
        observer.add(ProvisionResponseListenerProvisionObserverListenerClosure(listener))
        return this
    }

    @Synchronized
    private fun setState(state: State) {
        this.state = state
    }

    @Synchronized
    fun setShouldRetryDiscovery(shouldRetry: Boolean) : Provision {
        shouldRetryDiscovery = shouldRetry
        return this
    }

    override fun get() {
        startProvisioning()
    }

    @Synchronized
    fun networkChanged() {
        Log.d(TAG, "Reset Provisioning, network has been changed")
        // Only acts during a run. If a bootstrap is in flight (PROVISIONING), startProvisioning
        // returns early, so only the timer and interval are reset; from BACKOFF the bootstrap
        // restarts at once.
        if (!isProvisioning.get()) {
            return
        }

        cancelTimer()
        resetInterval()
        startProvisioning()
    }

    @Synchronized
    private fun startProvisioning() {
        // Prevents a second bootstrap while one is running and any restart after success.
        if (state == State.PROVISIONING || state == State.END) {
            return
        }

        isProvisioning.set(true)
        bootstrap()

        // Only the first start of a run records the time; restarts keep the original value.
        if (startTime == 0L) {
            startTime = DateUtil.currentTimeMillis()
        }
    }

    private fun bootstrap(): Unit {
        setState(State.PROVISIONING)

        Log.d(TAG, "attempting bootstrap")
        Bootstrap()
            .setShouldRetryDiscovery(shouldRetryDiscovery)
            .failureListener(
                object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        Log.d(TAG, "bootstrap failed")
                        handleError(error)
                    }
                }
            )
            .responseListener { _: BootstrapConfig? ->
                Log.d(TAG, "bootstrap succeeded")
                val sessionId = UserPreferences.sessionId
                val refreshToken = UserPreferences.refreshToken

                // Checked in this order: a missing base URL is an error; a session id and refresh
                // token together finish without a network call; a refresh token alone triggers a
                // refresh; otherwise the device registers, and a missing device property counts as
                // an error.
                if (UrlPreferences.baseUrl == null) {
                    handleError(ErrorResponse())
                } else if (sessionId != null && refreshToken != null) {
                    handleSuccess()
                } else if (refreshToken != null) {
                    refresh(refreshToken)
                } else if (!register()) {
                    handleError(ErrorResponse())
                }
            }
            .get()
    }

    private fun register(): Boolean {
        hasStartedRegistering = true

        // Each required value returns false before anything is launched, which the callers turn
        // into handleError.
        val deviceSerial = DeviceProperties.serial?.lowercase(Locale.ROOT) ?: return false
        // Held in a reference so the closure receives the normalized model that the checksum was
        // computed from.
        val deviceModel = AtomicReference<String?>(DeviceProperties.model)
        deviceModel.get()?.let { deviceModel.set(DeviceProperties.getCorrectFormatModel(it)) }
        val correctModel = deviceModel.get() ?: return false
        val chipId = DeviceProperties.chipId?.lowercase(Locale.ROOT) ?: return false
        val deviceUniqueId = DeviceProperties.uniqueId ?: return false
        val clientId = assertNotNull(oAuthInfo?.clientId) ?: return false

        // The unique id is used only in this hash and is not passed to the registration closure.
        val checksum: String = DeviceProperties.getHash(
                correctModel,
                deviceSerial,
                chipId,
                deviceUniqueId,
                clientId
            )

        Log.d(TAG, "attempting register")

        // The closure gets this instance so it can report back to it.
        requestScope.launch(
            block = ProvisionRegisterClosure(
                deviceModel,
                deviceSerial,
                chipId,
                clientId,
                checksum,
                this@Provision
            )
        )

        return true
    }

    internal fun refresh(token: String) {
        Log.d(TAG, "attempting refresh")
        // Stored before the call; refreshFailed clears it again, so a later bootstrap will not
        // retry a rejected token.
        UserPreferences.refreshToken = token
        requestScope.launch {
            val response = OAuthRepository.instance.getTokensWithRefreshToken(token)
            // Responses that are neither Success nor Error are ignored and leave the state as
            // PROVISIONING.
            if (response is Response.Success) {
                refreshSuccess()
            }
            else if (response is Response.Error) {
                refreshFailed(response.error)
            }
        }
    }

    /**
     * Tokens alone are not enough: provisioning succeeds only once the session can also be
     * fetched.
     */
    internal suspend fun refreshSuccess() {
        val response = SessionRepository.instance.getSession()
        if (response is Response.Success) {
            handleSuccess()
        }
        else if (response is Response.Error) {
            handleError(response.error)
        }
    }

    internal fun refreshFailed(error: ErrorResponse) {
        Log.d(TAG, "refresh failed")
        UserPreferences.refreshToken = null
        // Falls back to registration at most once per instance; after that the refresh error goes
        // to backoff.
        if (hasStartedRegistering) {
            Log.d(TAG, "already registered -> error")
            handleError(error)
        } else if (!register()) {
            Log.d(TAG, "register failed -> error")
            handleError(ErrorResponse())
        }
    }

    @Synchronized
    internal fun handleError(error: ErrorResponse) {
        Log.e(TAG, error.errorMessage ?: "Unknown error!")
        Log.e(TAG, "httpStatusCode: " + error.httpStatusCode)
        Log.e(TAG, error.errorCode ?: "Unknown errorCode!")

        // The retry is scheduled before listeners are notified, so every error leads to another
        // attempt; no retry limit is applied here.
        backoff()
        if (error.isNetworkError()) {
            this@Provision.errorKey.set(TrnKey.POPUP_ERROR_PROVISION_NETWORK.value)
        } else {
            this@Provision.errorKey.set(error.errorCode ?: TrnKey.POPUP_ERROR_PROVISION_GENERAL.value)
        }
        mErrorListener.onError(error)
    }

    @Synchronized
    private fun handleSuccess() {
        // Clearing activeProvision makes getActiveOrNew create a fresh instance next time, and END
        // makes this instance's startProvisioning a no-op.
        isProvisioning.set(false)
        startTime = 0
        setState(State.END)
        activeProvision.set(null)
        mListener?.onSuccess(Unit)
    }

    private fun backoff() {
        Log.d(TAG, "BACKOFF state started")
        setState(State.BACKOFF)
        incrementInterval()
        scheduleTimer()
    }

    private fun scheduleTimer() {
        Log.d(TAG, "schedule timer")
        cancelTimer()

        if (currentInterval == 0f) {
            incrementInterval()
        }
        Log.d(TAG, "scheduling for " + currentInterval.toLong() + " milliseconds")

        // A new Timer is needed because a cancelled Timer cannot be rescheduled; the task calls
        // bootstrap on the timer's own thread.
        timer = Timer()
        timer!!.schedule(
            object : TimerTask() {
                override fun run() {
                    bootstrap()
                }
            }, currentInterval.toLong()
        )
    }

    private fun cancelTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    // Exponential backoff, capped at a randomized maximum interval
    private fun incrementInterval() {
        // Example with a 5 s minimum, factor 2 and a 30 s maximum: 5000, 10000, 20000, then 40000
        // exceeds the cap and becomes a random value between 30000 and 30000 plus the random span.
        // Each later step multiplies and re-randomizes again.
        if (currentInterval == 0f) {
            currentInterval = START_WAIT_INTERVAL
            return
        }
        currentInterval *= currentExponentialFactor

        if (currentInterval > MAX_INTERVAL_MILLI_SECONDS) {
            currentInterval = random(MAX_INTERVAL_MILLI_SECONDS, MAX_INTERVAL_MILLI_SECONDS + MAX_INTERVAL_MILLI_SECONDS_RANDOM)
        }
    }

    private fun resetInterval() {
        currentInterval = 0f
        // A new factor is drawn so that restarted runs do not share identical retry timing.
        currentExponentialFactor = generateExponentialFactor()
    }

    private fun generateExponentialFactor(): Float =
        random(EXPONENTIAL_FACTOR_INTERVAL, EXPONENTIAL_FACTOR_INTERVAL + EXPONENTIAL_FACTOR_INTERVAL_RANDOM)

    /**
     * These getters read the settings on every access, so changes apply to the next interval;
     * values given in seconds are converted to milliseconds.
     */
    private val START_WAIT_INTERVAL: Float get() = GlobalSettingsManager.rediscoveryWaitMinSeconds * 1000f
    private val EXPONENTIAL_FACTOR_INTERVAL: Float get() = GlobalSettingsManager.rediscoveryWaitExponentialFactorInterval
    private val EXPONENTIAL_FACTOR_INTERVAL_RANDOM: Float get() = GlobalSettingsManager.rediscoveryWaitExponentialFactorIntervalRandom
    private val MAX_INTERVAL_MILLI_SECONDS: Float get() = GlobalSettingsManager.rediscoveryWaitMaxIntervalSeconds * 1000f
    private val MAX_INTERVAL_MILLI_SECONDS_RANDOM: Float get() = GlobalSettingsManager.rediscoveryWaitMaxIntervalRandomSeconds * 1000f

    private fun random(from: Float, until: Float): Float =
        SecureRandom().nextFloat() * (until - from) + from

    companion object {

        @JvmStatic
        private val TAG = Provision::class.java.simpleName
        /**
         * Shared by all instances; networkChanged uses it to ignore network changes when no run is
         * active.
         */
        var isProvisioning = AtomicBoolean(false)
        val activeProvision = AtomicReference<Provision?>()

        private const val PROVISION_START_TIME_PROPERTY = "PROVISION_START_TIME_PROPERTY"

        /**
         * Persisted so the start of an unfinished run survives new instances; the setter uses
         * apply, which writes asynchronously.
         */
        var startTime: Long
            @Synchronized get() = SharedPreferencesProvider.getPreferences()
                .getLong(PROVISION_START_TIME_PROPERTY, 0)
            @Synchronized private set(value) = SharedPreferencesProvider.getEditor()
                .putLong(PROVISION_START_TIME_PROPERTY, value)
                .apply()

        @Synchronized
        fun getActiveOrNew(): Provision {
            // Reuses the current run if there is one; otherwise a new instance is stored as the
            // active one.
            val provision = activeProvision.get() ?: Provision()
            activeProvision.set(provision)
            return provision
        }
    }
}
