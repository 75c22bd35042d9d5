/*
 * Collects log and analytics events and batches their delivery around in-flight log requests.
 * trackLogRequest counts the requests that are running. While that count is above zero, events go
 * through cacheEvent into an in-memory list. When the count drops to zero,
 * checkLogRequestsFinished re-adds those events and schedules a delayed WorkManager job. When a
 * send fails, onLoggingFailed rebuilds the batch with an extra logging-error entry and stores it.
 * logFailedEvents later resends the stored batches.
 */
package com.brarono.tv.androidlib.core.log

import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import be.brarono.infrastructure.MoshiProvider
import be.brarono.models.ClientEventEntry
import be.brarono.models.ClientEvents
import be.brarono.models.LoginSessionAnalytics
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.brarono.tv.androidlib.data.database.DatabaseManager
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.new
import com.brarono.tv.androidlib.data.log.LogDao
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.data.log.LogEventBatch
import com.brarono.tv.androidlib.data.log.LogEventJson
import com.brarono.tv.androidlib.repository.api.ApiRepository
import com.brarono.tv.androidlib.util.extensions.mapAsync
import com.brarono.tv.util.log.CrashlyticsLogger
import com.brarono.tv.util.log.Log
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Suppress("TooManyFunctions")
object LogManager {

	/**
	 * The secondary constructor stores the LogPageUrl's value as the url string.
	 */
	data class PageInfo(var url: String, var title: String? = null) {
		constructor(url: LogPageUrl, title: String? = null) : this(url.value, title)
	}
	/** For tracking logging requests.
	 */
	internal val ongoingLogRequests = AtomicInteger(0)

	/**
	 * Starts as the splash page until checkPageInfo sees a page-view event. onLoggingFailed uses
	 * it as the page context of the error entry.
	 */
	private var lastTrackedPage = PageInfo(LogPageUrl.SPLASH)

	/** Log events are cached until [ongoingLogRequests] is zero. (See [trackLogRequest]).
	 */
	private val cachedEvents = ArrayList<LogEvent>()
	/**
	 * Guards cachedEvents, because cacheEvent and checkLogRequestsFinished can run at the same
	 * time in coroutines on the IO dispatcher.
	 */
	private val cachedEventsLock = Mutex()
	/**
	 * Makes the cancel, replace and enqueue steps atomic, so queuedLogWorkRequest always names the
	 * request that was enqueued last.
	 */
	private val workLock = Mutex()
	private val scope = GlobalScope
	private val dispatcher: CoroutineDispatcher = Dispatchers.IO
	internal val apiRepository = ApiRepository.getInstance()

	/**
	 * Null when no application context is available; every work call then does nothing through the
	 * safe calls. Each access calls WorkManager.getInstance again.
	 */
	private val workManager: WorkManager?
		get() = ApplicationContextProvider.context?.let {
			WorkManager.getInstance(it)
		}

	// Override the analytic settings with our list.
	internal var overrideAnalyticsElements: List<AnalyticsElement> = emptyList()
	/**
	 * isOverrideAnalyticsActive is true only while this is set and still in the future.
	 */
	private var overrideAnalyticsElementsExpireTime: ZonedDateTime? = null

	/**
	 * Fetched from DatabaseManager on every access rather than held.
	 */
	internal val logDao: LogDao
		get() = DatabaseManager.getDatabase().logDao()

	internal var queuedLogWorkRequest: OneTimeWorkRequest? = null

	private const val TAG = "LogManager"

	internal fun startWorking() {
		scope.launch(dispatcher, block = LogManagerStartWorkingClosure())
	}

	/**
	 * If the read throws, the current events for this environment are deleted and an empty list is
	 * returned, so unreadable rows do not make every later read fail.
	 */
	internal suspend fun currentEvents(): List<LogEventJson> {
		val environment = EnvironmentConfig.environment
		return try {
			logDao.getCurrentEvents(environment)
		} catch (e: Exception) {
			Log.e(TAG, "Retrieving currents events failed exception:$e")
			deleteCurrentEvents(environment)
			emptyList()
		}
	}

	private suspend fun deleteCurrentEvents(environment: Environment) {
		try {
			Log.d(TAG, "delete current events $environment")
			logDao.deleteCurrentEvents(environment)
		} catch (e: Exception) {
			// Failure to delete is ignored
		}
	}

	/**
	 * Same recovery as currentEvents, applied to stored failed batches.
	 */
	internal suspend fun failedEvents(): List<LogEventBatch> {
		val environment = EnvironmentConfig.environment
		return try {
			logDao.getFailedEvents(environment)
		} catch (e: Exception) {
			Log.e(TAG, "Retrieving failed events failed exception:$e")
			deleteFailedEvents(environment)
			emptyList()
		}
	}

	private suspend fun deleteFailedEvents(environment: Environment) {
		try {
			Log.d(TAG, "delete failed events $environment")
			logDao.deleteFailedEvents(environment)
		} catch (e: Exception) {
			// Failure to delete is ignored
		}
	}

	internal suspend fun analyticSettings(): List<AnalyticsElement> {
		// The flag passed is true exactly when UserPreferences.sessionId is null.
		return logDao.getAnalyticsSettings(UserPreferences.sessionId == null)
	}

	/**
	 * Keeps track of the last event page, that is not a logging event.
	 */
	internal fun checkPageInfo(event: LogEvent) {
		// Only TRACK / PAGE_VIEW events that have a non-null pageUrl replace lastTrackedPage;
		// every other event leaves it as it is.
		if (event.type == CategoryType.TRACK && event.subType == CategorySubType.PAGE_VIEW) {
			event.pageUrl?.let { url ->
				lastTrackedPage = PageInfo(url, event.pageTitle)
			}
		}
	}

	internal suspend fun cacheEvent(event: LogEvent) {
		cachedEventsLock.withLock {
			cachedEvents.add(event)
		}
	}

	private suspend fun checkLogRequestsFinished() {
		// getAndUpdate returns the value before the update. A previous value above zero means
		// another tracked request is still counted, so the cache is not drained yet. For example,
		// after a decrement leaves 1, this returns 1 and exits; at 0, draining goes ahead.
		if (ongoingLogRequests.getAndUpdate(LogManagerNotBelowZero()) > 0) return

		// Send out events cached while [ongoingLogRequests] was non-zero.
		val events: Iterable<LogEvent>
		// Copying and clearing under one lock means each cached event is taken exactly once.
		// Events cached after this point wait for the next drain.
		cachedEventsLock.withLock {
			events = cachedEvents.toList()
			cachedEvents.clear()
		}

		// Each addEvent call launches its own coroutine, so the re-added events are not awaited
		// here.
		events.forEach { addEvent(it) }

		// Once the cache is drained, the delayed flush is scheduled using the configured flush
		// period.
		queueDelayedLogWorkRequest()
	}

	private suspend fun queueLogWorkRequest(delayInMs: Long?) {
		val workRequestBuilder = OneTimeWorkRequestBuilder<LogRequestWorker>()
			.apply {
				// A null, zero or negative delay leaves the work to run with no initial delay.
				if (delayInMs != null && delayInMs > 0) {
					setInitialDelay(delayInMs, TimeUnit.MILLISECONDS)
				}
			}
		val workRequest = workRequestBuilder.build()

		workLock.withLock {
			// The earlier pending request is cancelled, so the new one replaces it rather than
			// running alongside it.
			queuedLogWorkRequest?.id?.let { workManager?.cancelWorkById(it) }
			queuedLogWorkRequest = workRequest
			workManager?.enqueue(workRequest)
		}
	}

	internal suspend fun queueDelayedLogWorkRequest() = queueLogWorkRequest(GlobalSettingsManager.analyticsFlushPeriod)
	internal suspend fun queueInstantLogWorkRequest() = queueLogWorkRequest(null)

	internal suspend fun logFailedEvents() {
		val adapter = MoshiProvider.provideAdapter(ClientEvents::class.java)
		// Starts one async resend per stored failed batch, then suspends until all of them
		// complete.
		failedEvents().mapAsync(LogManagerLogFailedEventsRequestsClosure(adapter)).awaitAll()
	}

	/**
	 * Immediately sends out currently stored log events independent of the set flush period.
	 */
	fun flush() {
		Log.d(TAG, "Flushing logging")
		scope.launch(dispatcher, block = LogManagerFlushClosure())
	}

	/**
	 * @param event Adds an event to the local list of non published events.
	 */
	fun addEvent(event: LogEvent) {
		scope.launch(dispatcher, block = LogManagerAddEventClosure(event))
	}

	/**
	 * False when no expire time is set or it is not after the current time.
	 */
	internal fun isOverrideAnalyticsActive() = overrideAnalyticsElementsExpireTime?.isAfter(ZonedDateTime.now()) == true

	internal fun resetOverrideAnalyticsElements() {
		overrideAnalyticsElements = emptyList()
		overrideAnalyticsElementsExpireTime = null
	}

	internal fun saveLogEvents(): Job {
		// Unlike the other launches here, this one passes no dispatcher. The returned Job lets
		// callers wait for it.
		return scope.launch(block = LogManagerSaveLogEventsClosure())
	}

	/**
	 * Only network errors and 5xx responses keep the events for a retry; any other error drops
	 * them.
	 */
	internal fun shouldStoreFailedLogs(error: ErrorResponse) = error.isNetworkError() || error.isStatusCode5xx()

	internal fun onLoggingFailed(events: List<LogEventJson>, error: ErrorResponse) {
		// Deserializing and re-serializing events looks cumbersome, but allows us to append events to
		// the request.
		val adapter = MoshiProvider.provideAdapter(ClientEventEntry::class.java)
		// Entries that fail to parse are logged, reported to Crashlytics and dropped by
		// mapNotNull. For example, three events with one malformed give two entries.
		val fallbackEntries = events.map { it.json }.mapNotNull { runCatching { adapter.fromJson(it) }.onFailure { Log.e("Assert", android.util.Log.getStackTraceString(it)); CrashlyticsLogger.logToCrashLytics(it) }.getOrNull() }
		// The error entry records the last tracked page and the ErrorResponse.
		val logEntry = LogEvent()
			.type(CategoryType.LOG)
			.subType(CategorySubType.LOG_LOGGING_ERROR)
			.pageUrl(lastTrackedPage.url)
			.pageTitle(lastTrackedPage.title)
			.error(error)
			.toClientEventEntry()

		// The parsed entries come first and the logging-error entry is appended last.
		val batch = ClientEvents.new(fallbackEntries + logEntry)

		storeFailedBatch(MoshiProvider.provideAdapter(ClientEvents::class.java).toJson(batch))
	}

	/** Ensures, that completing this request is acknowledged in [ongoingLogRequests]
	 */
	internal suspend fun trackLogRequest(block: suspend () -> Unit) {
		// The increment happens before the block runs, so events arriving meanwhile are cached.
		// The decrement is followed by checkLogRequestsFinished, which drains the cache once the
		// count reaches zero.
		ongoingLogRequests.incrementAndGet()
		block()
		ongoingLogRequests.decrementAndGet()
		checkLogRequestsFinished()
	}

	fun getLastTrackedPage() = lastTrackedPage

	/** Never lets the count of ongoing log requests go below zero. */
	internal fun notBelowZero(count: Int) = count.coerceAtLeast(0)

	private fun storeFailedBatch(body: String) {
		// The batch JSON is stored asynchronously on the IO dispatcher.
		scope.launch(dispatcher, block = LogManagerStoreFailedBatchClosure(body))
	}

	internal fun storeSessionAnalyticSettings(analytics: List<LoginSessionAnalytics>?) {
		// A null list stays null instead of becoming an empty list.
		val mapped = analytics?.map { AnalyticsElement.fromLoginSessionAnalytics(it) }

		scope.launch(dispatcher, block = LogManagerStoreSessionAnalyticSettingsClosure(mapped))
	}

	internal fun storeEvent(event: LogEvent) {
		scope.launch(dispatcher, block = LogManagerStoreEventClosure(event))
	}

	internal fun addAnalyticsSettings(analytics: List<AnalyticsElement>, isAnonymous: Boolean) {
		scope.launch(dispatcher, block = LogManagerAddAnalyticsSettingsClosure(analytics, isAnonymous))
	}

	internal fun deleteAnalyticsSettings(anonymous: Boolean) {
		scope.launch(dispatcher, block = LogManagerDeleteAnalyticsSettingsClosure(anonymous))
	}

	internal suspend fun deleteBatch(batch: LogEventBatch) {
		logDao.delete(batch)
	}

	internal suspend fun deleteEvent(event: LogEventJson) {
		logDao.delete(event)
	}

	fun setOverrideAnalyticsElements(
		analyticsElements: List<AnalyticsElement>,
		expireTime: ZonedDateTime,
	) {
		// The override stays in force until expireTime passes; resetOverrideAnalyticsElements
		// clears both values.
		overrideAnalyticsElements = analyticsElements
		overrideAnalyticsElementsExpireTime = expireTime
	}
}
