/*
 * Takes a CoroutineScope and fetches the menu once, outside the lock. Only the writes to
 * MenuManager's shared flags and the callbacks run while mRequestLock is held. On either outcome,
 * the caller's listener is notified before MenuManager's own success or failure handler, and both
 * run while the lock is still held.
 */
package com.brarono.tv.androidlib.business.menu

import com.brarono.tv.androidlib.business.boot.LocalConfig
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.data.util.Response
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope

/**
 * Fetches the menu from the CMS and updates the [MenuManager] state under its request lock.
 */
internal class MenuManagerGetUpdatedMenuClosure1x1(
    private val filterAdult: Boolean,
    private val successListener: ResponseListener<MenuResponse>?,
    private val failureListener: ErrorListener?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (val response = MenuManager.cmsRepository.getMenu()) {
            is Response.Success -> MenuManager.mRequestLock.withLock {
                // The menu is stored before the flags are cleared, so code holding the same lock
                // never sees a finished, successful request without the stored menu.
                MenuManager.storeMenu(response.data, filterAdult)
                MenuManager.menuRequestFailed = false
                MenuManager.mRequestMenuInProgress = false

                successListener?.onSuccess(response.data)
                MenuManager.handleRequestSuccess(response.data)
            }

            is Response.Error -> MenuManager.mRequestLock.withLock {
                MenuManager.menuRequestFailed = true
                MenuManager.mRequestMenuInProgress = false

                // On failure, a menu is loaded through LocalConfig with the same adult filter
                // before the error is reported.
                LocalConfig.loadMenu(filterAdult)
                failureListener?.onError(response.error)
                MenuManager.handleRequestFailure(response.error)
            }
        }
    }
}
