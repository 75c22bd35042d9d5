/*
 * Serves the current profile's reminders from an in-memory cache, falling back to the remote
 * source on a miss and then refilling or invalidating the cache from the result. Adds and deletes
 * go to the remote first. Only when that succeeds are the cache, an EventBus ReminderChangedEvent,
 * the database copy and the ReminderChangeNotifier listener updated, in that order. The deprecated
 * listener overloads launch the suspend versions on the main scope and send the outcome to a
 * success or failure listener. updateReminders rebuilds the database copy by emptying it first,
 * then handing each schedule reminder to a concurrent closure.
 */
package com.brarono.tv.androidlib.repository.reminder

import be.brarono.models.Adult
import be.brarono.models.AssetType

import com.brarono.tv.androidlib.business.history.ReminderChangeNotifier
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.data.history.hasNonExpiredReminder
import com.brarono.tv.androidlib.data.profile.User
import com.brarono.tv.androidlib.data.profile.isAuthenticated
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.reminder.ReminderCacheLocalDataSource
import com.brarono.tv.androidlib.datasource.reminder.ReminderDbLocalDataSource
import com.brarono.tv.androidlib.datasource.reminder.ReminderRemoteDataSource
import com.brarono.tv.androidlib.event.history.ReminderChangedEvent
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.repository.user.UserRepository
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.extensions.mapAsync
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

import org.greenrobot.eventbus.EventBus

internal class ReminderRepositoryImpl : ReminderRepository {

    private val remoteDataSource = ReminderRemoteDataSource(Dispatchers.IO)
    internal val dbLocalDataSource = ReminderDbLocalDataSource(Dispatchers.IO)
    private val cacheLocalDataSource = ReminderCacheLocalDataSource(Dispatchers.Default)
    internal val epgRepository = EpgRepository.getInstance()
    private val requestScope: CoroutineScope = ThreadHelper.provideMainScope()

    private val userRepository = UserRepository.getInstance()

    /**
     * Unauthenticated users get an empty success, not an error, so callers need no special case. A
     * cache hit returns without a network call. Otherwise a remote success replaces the cache, and
     * a remote error invalidates it so the next call tries the remote again.
     */
    override suspend fun getReminders(): Response<List<Reminder>, ErrorResponse> {
        val user = userRepository.currentUser
        if (!user.isAuthenticated()) return Response.Success(emptyList())

        cacheLocalDataSource.getReminders().let {
            if (it is Response.Success) return@getReminders it
        }

        val adult = getAdult()
        val profileId = (user as User.Authenticated).profileId
        return remoteDataSource.getReminders(adult, profileId).also { result ->
            if (result is Response.Success) cacheLocalDataSource.setReminders(result.data)
            else if (result is Response.Error) cacheLocalDataSource.invalidate()
        }
    }

    @Deprecated("Should be removed when possible")
    override fun getReminders(successListener: ResponseListener<List<Reminder>>, failureListener: ErrorListener) {
        // The suspend overload runs inside requestScope, and each outcome reaches exactly one of
        // the two listeners from that coroutine.
        requestScope.launch {
            when (val result = getReminders()) {
                is Response.Success -> successListener.onSuccess(result.data)
                is Response.Error -> failureListener.onError(result.error)
            }
        }
    }

    /**
     * For an unauthenticated user the flow emits a single false and completes. Otherwise an
     * invalid cache is refilled from the remote before the cached flow is followed, so the first
     * value reflects fresh data. If the remote fails, the cache is invalidated and the cached flow
     * is still followed.
     */
    override fun hasReminder(scheduleId: String): Flow<Boolean> = flow<Boolean> {
        val user = userRepository.currentUser

        // also runs after emit, so the flow returns only once false has been delivered.
        if (!user.isAuthenticated()) emit(false).also { return@flow }

        if (!cacheLocalDataSource.isCacheValid()) {
            val adult = getAdult()
            val profileId = (user as User.Authenticated).profileId
            remoteDataSource.getReminders(adult, profileId).also { result ->
                if (result is Response.Success) cacheLocalDataSource.setReminders(result.data)
                else if (result is Response.Error) cacheLocalDataSource.invalidate()
            }
        }

        emitAll(
            ReminderRepositoryImplHasReminderInvokeSuspendInlinedMapClosure1x1(
                cacheLocalDataSource.getRemindersFlow(),
                scheduleId
            )
        )
    }

    /**
     * Reads only the cache and never calls the remote; a cache error counts as having no valid
     * reminder.
     */
    override fun hasValidReminderInCache(): Boolean {
        return when (val reminders = cacheLocalDataSource.getReminders()) {
            is Response.Success -> reminders.data.hasNonExpiredReminder()
            is Response.Error -> false
        }
    }

    override suspend fun setReminder(reminder: Reminder): Response<Unit, ErrorResponse> {
        val user = userRepository.currentUser

        // No remote call is made, and the error carries a default ErrorResponse, unlike
        // deleteReminder's "Unauthenticated" message.
        if (!user.isAuthenticated()) return Response.Error(ErrorResponse())

        val profileId = (user as User.Authenticated).profileId
        return remoteDataSource.setReminder(reminder, profileId).also {
            // Any non-success remote result is returned unchanged, leaving the cache, database,
            // event bus and listener untouched.
            if (it !is Response.Success) return@setReminder it

            cacheLocalDataSource.setReminder(reminder)
            // true marks an addition; deleteReminder posts false for a removal.
            EventBus.getDefault().post(ReminderChangedEvent(true))
            dbLocalDataSource.setReminder(reminder)
            ReminderChangeNotifier.listener?.added(reminder)
        }
    }

    @Deprecated("Should be removed when possible")
    override fun setReminder(reminder: Reminder, successListener: ResponseListener<Unit>, failureListener: ErrorListener) {
        requestScope.launch {
            when (val result = setReminder(reminder)) {
                is Response.Success -> successListener.onSuccess(result.data)
                is Response.Error -> failureListener.onError(result.error)
            }
        }
    }

    override suspend fun deleteReminder(reminder: Reminder): Response<Unit, ErrorResponse> {
        val user = userRepository.currentUser

        if (!user.isAuthenticated()) return Response.Error(ErrorResponse("Unauthenticated"))

        val profileId = (user as User.Authenticated).profileId
        return remoteDataSource.deleteReminder(reminder, profileId).also {
            // As in setReminder, a failed remote delete leaves all local state unchanged and is
            // returned as is.
            if (it !is Response.Success) return@deleteReminder it

            cacheLocalDataSource.deleteReminder(reminder)
            EventBus.getDefault().post(ReminderChangedEvent(false))
            dbLocalDataSource.deleteReminder(reminder)
            ReminderChangeNotifier.listener?.removed(reminder)
        }
    }

    @Deprecated("Should be removed when possible")
    override fun deleteReminder(reminder: Reminder, successListener: ResponseListener<Unit>, failureListener: ErrorListener) {
        requestScope.launch {
            when (val result = deleteReminder(reminder)) {
                is Response.Success -> successListener.onSuccess(result.data)
                is Response.Error -> failureListener.onError(result.error)
            }
        }
    }

    /**
     * Clears only the in-memory cache; database rows and listeners are not touched.
     */
    override fun clearCache() = cacheLocalDataSource.clear()

    override suspend fun updateReminders() {
        // Without a session id, or when getReminders fails, the method returns early and the
        // database keeps its old rows.
        if (UserPreferences.sessionId == null) return
        val reminders = getReminders().let {
            if (it is Response.Success) it.data
            else return
        }

        // Delete all reminders from database
        deleteAllFromDatabase()

        // Only SCHEDULE reminders with a non-empty id are processed. awaitAll suspends until every
        // closure finishes, and it rethrows the first failure.
        reminders
            .filter { it.type == AssetType.SCHEDULE && it.id.isNotEmpty() }
            .mapAsync(ReminderRepositoryImplUpdateRemindersClosure3(this))
            .awaitAll()
    }

    private suspend fun deleteAllFromDatabase() {
        // Each deleted row is reported to the listener as removed; if the delete returns an error,
        // nothing is reported.
        dbLocalDataSource.getAndDeleteAll().let {
            if (it is Response.Success) it.data.forEach { reminder ->
                ReminderChangeNotifier.listener?.removed(reminder)
            }
        }
    }

    /**
     * Adult.ANY requires both the OTT/STB environment and adult mode; every other combination
     * yields Adult.FALSE.
     */
    private fun getAdult(): Adult = when {
        EnvironmentConfig.isAndroidTvOttOrStb && AdultManager.inAdultMode -> Adult.ANY
        else -> Adult.FALSE
    }

}
