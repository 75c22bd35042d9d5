/*
 * Keeps an observable in-memory list of the signed-in user's favorites and keeps it in step with
 * the favorites repository. Readers call the inherited loadAllData and get views derived from
 * allData, while requestAllData supplies the fetch that fills it. add and remove first post the
 * change to allData so observers see it at once, then call the repository on the main scope and
 * report the outcome through optional listeners. Created once as a Kotlin object, it registers for
 * session clearing and bootstrap updates so its cache can be emptied or have its timeouts
 * refreshed.
 */
package com.brarono.tv.androidlib.business.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

import be.brarono.models.AssetType
import be.brarono.models.FavoriteElement

import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdate
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdateList
import com.brarono.tv.androidlib.core.boot.clearable.SessionClearable
import com.brarono.tv.androidlib.core.boot.clearable.SessionClearableList
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.asset.isAllowedFavoriteType
import com.brarono.tv.androidlib.data.history.findFavorite
import com.brarono.tv.androidlib.data.history.forAsset
import com.brarono.tv.androidlib.data.history.isFavorite
import com.brarono.tv.androidlib.data.profile.User
import com.brarono.tv.androidlib.data.profile.isAuthenticated
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.favorite.FavoriteRepository
import com.brarono.tv.androidlib.repository.user.UserRepository
import com.brarono.tv.androidlib.util.livedata.MutableLiveDataManager
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.log.Log

import kotlinx.coroutines.launch

object FavoriteManager : MutableLiveDataManager<FavoriteElement>(),
    SessionClearable,
    BootstrapUpdate {

    private val TAG = FavoriteManager::class.java.simpleName

    // Scope
    private val managerScope = ThreadHelper.provideMainScope()

    // Repositories
    internal val favoriteRepository = FavoriteRepository.getInstance()
    private val userRepository = UserRepository.getInstance()

    /**
     * Runs once, when the object is first accessed; until then it gets no session-clear or
     * bootstrap callbacks.
     */
    init {
        SessionClearableList.add(this)
        BootstrapUpdateList.add(this)
        initCache()
    }

    // region Get

    fun getAllFavorites(failureListener: ErrorListener? = null): LiveData<List<FavoriteElement>> {
        loadAllData(failureListener = failureListener)
        // The mapped LiveData emits an empty list while allData still holds null, so observers
        // never receive null.
        return allData.map { it.orEmpty() }
    }

    fun isFavorite(type: AssetType, id: String, isAdultAsset: Boolean): LiveData<Boolean> {
        loadAllData()
        // Re-evaluated on every allData emission, so the answer follows later adds, removes and
        // reloads.
        return allData.map {
            it.isFavorite(type, id, isAdultAsset)
        }
    }

    fun toggleFavorite(type: AssetType, id: String) {
        // Looks only at the cached value: if allData has not loaded yet the lookup yields null and
        // the toggle always adds.
        val existingFavorite = allData.value?.findFavorite(type, id)
        // Test if favorite
        if (existingFavorite != null) {
            // Remove from favorites
            remove(existingFavorite)
        } else {
            // Add to favorites
            add(FavoriteElement(type, id, DateUtil.currentInstant()))
        }
    }

    /**
     * Retrieve the Favorites from the API and notify the success and update listeners when finished
     * @param successListener : is notified when an API call response has successfully been handled
     * @param failureListener : is notified when an API call response failed processing
     */
    fun retrieveAndGetFavorites(
        successListener: ResponseListener<List<FavoriteElement>>,
        failureListener: ErrorListener? = null
    ) {
        // Wraps the ResponseListener in a lambda because loadAllData takes a function rather than
        // the listener type.
        loadAllData(
            successListener = { favorites -> successListener.onSuccess(favorites) },
            failureListener = failureListener
        )
    }

    // endregion Get

    // region Update

    /**
     * Add a user favorites and update the favorites
     * @param favorite : the favorite to add
     * @param successListener : is notified when an API call response has successfully been handled
     * @param failureListener : is notified when an API call response failed processing
     */
    fun add(
        favorite: FavoriteElement,
        successListener: ResponseListener<Unit>? = null,
        failureListener: ErrorListener? = null
    ) {
        // Read once so the authentication check and the cast passed to the repository refer to the
        // same user value.
        val user = userRepository.currentUser

        // Perform calls only if connected
        if (!user.isAuthenticated()) {
            // An unauthenticated user gets an empty ErrorResponse and the cached list is left
            // untouched.
            failureListener?.onError(ErrorResponse())
            return
        }

        // Checked after authentication; a disallowed type is logged and reported without touching
        // the cache or the network.
        if (!favorite.assetType.isAllowedFavoriteType) {
            Log.e(TAG, "Not allowed type ${favorite.assetType}")
            failureListener?.onError(ErrorResponse())
            return
        }

        // Posted before the network call, so observers see the new favorite before the repository
        // answers.
        setFavorite(newFavorite = favorite)

        managerScope.launch {
            val response = favoriteRepository.setFavorite(
                favorite.assetType,
                favorite.assetId,
                user as User.Authenticated
            )

            // A response that is neither Success nor Error notifies neither listener.
            if (response is Response.Success) {
                successListener?.onSuccess(Unit)
            } else if (response is Response.Error) {
                failureListener?.onError(response.error as ErrorResponse)
            }
        }
    }

    private fun setFavorite(newFavorite: FavoriteElement) {
        val currentFavorites = allData.value
        if (currentFavorites == null) {
            // A null value means nothing is cached yet, so the list starts with just this
            // favorite.
            allData.postValue(listOf(newFavorite))
        } else {
            // Replace existing favorite if any
            val newFavorites = currentFavorites.filterNot {
                it.forAsset(type = newFavorite.assetType, id = newFavorite.assetId)
            }.toMutableList()

            newFavorites.add(0, newFavorite)

            allData.postValue(newFavorites)
        }
    }

    fun remove(
        favorite: FavoriteElement,
        successListener: ResponseListener<Unit>? = null,
        failureListener: ErrorListener? = null
    ) {
        val user = userRepository.currentUser

        // Perform calls only if connected
        if (!user.isAuthenticated()) {
            failureListener?.onError(ErrorResponse())
            return
        }

        // Unlike add, removal does not check isAllowedFavoriteType.
        clearFavorite(assetType = favorite.assetType, assetId = favorite.assetId)

        // Perform call to remove favorite
        managerScope.launch {
            val response = favoriteRepository.deleteFavorite(
                favorite.assetType,
                favorite.assetId,
                user as User.Authenticated
            )

            if (response is Response.Success) {
                successListener?.onSuccess(Unit)
            } else if (response is Response.Error) {
                failureListener?.onError(response.error as ErrorResponse)
            }
        }
    }

    private fun clearFavorite(assetType: AssetType, assetId: String) {
        // With nothing cached yet no value is posted, but the repository delete below still runs.
        allData.value?.let { currentFavorites ->
            // Update the LiveData
            allData.postValue(currentFavorites.filterNot {
                it.forAsset(
                    type = assetType,
                    id = assetId
                )
            })
        }
    }

    // endregion Update

    override fun requestAllData() {
        val user = userRepository.currentUser

        if (!user.isAuthenticated()) {
            // Signed-out users get the base class's unauthenticated success handling and no
            // repository call is made.
            handleAllDataSuccessUnauthenticated()
            return
        }

        managerScope.launch {
            val allDataResponse = favoriteRepository.getFavorites(user as User.Authenticated)

            // The fetched list or error goes to the base-class handlers, which own updating
            // allData and notifying loaders.
            if (allDataResponse is Response.Success) {
                handleAllDataSuccess(allDataResponse.data)
            } else if (allDataResponse is Response.Error) {
                handleAllDataFailure(allDataResponse.error as ErrorResponse)
            }
        }
    }

    // region Update Management

    override fun clear() {
        // Session clearing drops the cached favorites through the base class's clearCache.
        clearCache()
    }

    // endregion Update Management

    // region Cache

    override fun bootstrapUpdated() {
        // A bootstrap update re-reads the cache timeouts, which apply to the FAVORITE cache type
        // returned below.
        cacheUpdateTimeouts()
    }

    override fun getCacheTimeoutType(): CacheTimeout.CacheType {
        return CacheTimeout.CacheType.FAVORITE
    }

    // endregion Cache
}
