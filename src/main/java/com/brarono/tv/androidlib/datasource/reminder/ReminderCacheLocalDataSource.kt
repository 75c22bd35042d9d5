/*
 * Keeps reminders in a list cache whose expiry follows the REMINDER timeout type. Reads through
 * getReminders succeed only while that cache is valid.
 */
package com.brarono.tv.androidlib.datasource.reminder

import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.cache.StateFlowListCache
import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.data.util.Response
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class ReminderCacheLocalDataSource(dispatcher: CoroutineDispatcher) : BaseDataSource(false, dispatcher) {
	private val cache = object : StateFlowListCache<Reminder>(){
		override val cacheTimeoutType: CacheTimeout.CacheType
			get() = CacheTimeout.CacheType.REMINDER
	}

	fun getReminders(): Response<List<Reminder>, ErrorResponse> {
		// When isCacheValid is false, an error with a default ErrorResponse is returned instead of
		// the cached list.
		if (cache.isCacheValid()) return Response.Success(cache.cache.value)
		return Response.Error(ErrorResponse())
	}

	/**
	 * Unlike getReminders, this flow exposes the cached list without checking validity.
	 */
	fun getRemindersFlow(): Flow<List<Reminder>> = cache.cache
	fun isCacheValid() = cache.isCacheValid()

	fun setReminders(reminders: List<Reminder>) {
		// The list is copied into a new ArrayList, so later changes to the caller's list do not
		// reach the cache.
		cache.setCacheSuccess(ArrayList(reminders))
	}

	fun setReminder(reminder: Reminder) {
		cache.addItemToCache(reminder)
	}

	fun deleteReminder(reminder: Reminder){
		// Removes every cached reminder for which isSame reports a match, not only entries that
		// are equal.
		cache.removeAll { r -> r.isSame(reminder) }
	}

	fun invalidate() {
		cache.setCacheError()
	}

	fun clear() {
		cache.clearCache()
	}
}
