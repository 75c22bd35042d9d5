/*
 * Serves the TV channel list held by the database-backed base class, validated, filtered and
 * sorted with the user's favorites. getFilteredChannels joins the valid-channel stream and the
 * favorites stream in one MediatorLiveData, with two AtomicReferences holding the latest value of
 * each, and updateFilteredChannels posts their sorted combination. retrieveAndGetChannels gives a
 * one-shot callback instead: it fetches favorites first, then loads channels, then validates,
 * filters and sorts them. Filtering drops channels on three tests: the adult flag, rights for the
 * requested stream types, and TV or radio type. During init the object registers for bootstrap
 * updates and, on live STB builds, for channel data changes.
 */
package com.brarono.tv.androidlib.data.epg

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map

import be.brarono.models.Adult
import be.brarono.models.ChannelRights
import be.brarono.models.FavoriteElement
import be.brarono.models.StreamType

import com.brarono.tv.androidlib.business.dvbc.DvbcManager
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdate
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdateList
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.tif.ChannelDataManager
import com.brarono.tv.androidlib.data.database.DatabaseManager
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.livedata.RoomLiveDataManager
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.log.Log

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.launch

object TVChannelManager : RoomLiveDataManager<TVChannel>(DatabaseManager.getDatabase().tvChannelDao()),
    BootstrapUpdate {

    /**
     * Main-thread scope in which requestAllData launches its loading work.
     */
    private val requestScope = ThreadHelper.provideMainScope()

    internal val epgRepository = EpgRepository.getInstance()

    override fun getCacheTimeoutType() = CacheTimeout.CacheType.CHANNEL

    /**
     * Derived stream over allData that getFilteredChannels uses as its channel source.
     */
    private val validChannels = allData.map(TVChannelManagerValidChannelsClosure)

    init {
        addChannelUpdateListener()
        BootstrapUpdateList.add(this)
        initCache()

        // Observe channels for the duration of the application's life
        ThreadHelper.provideMainHandler().post {
            // observeForever must be called on the main thread, hence the post; the observer is
            // never removed, so it lasts as long as this object.
            allData.observeForever(TVChannelManagerSamAndroidxLifecycleObserverClosure0(ChannelsChangedObserver))
        }
    }

    override fun refresh() {
        Log.d(TAG, "Refreshing channels")

        invalidateCache()
        loadAllData()
    }

    /**
     * Ensures that channels are up-to-date
     */
    private fun addChannelUpdateListener() {
        // Only live-app STB builds listen for channel data changes; other builds never register
        // this listener.
        if (EnvironmentConfig.isLiveApp && EnvironmentConfig.isStb) {
            ChannelDataManager.addListener(TVChannelManagerAddChannelUpdateListenerClosure())
        }
    }

    /**
     * Default filter configuration for live channels
     */
    fun getDefaultChannelFilterConfigurationForLive(
        channelRights: List<ChannelRightHolder>?,
        playRightsEmpty: Boolean = false
    ): ChannelFilterConfiguration {
        // Adult.ANY is used only in adult mode; it becomes adultFavorites, while adult channels
        // themselves are always included here.
        val adult = if (AdultManager.inAdultMode) Adult.ANY else Adult.FALSE
        val playRights =
            when {
                // Null playRights makes checkChannelRights accept every channel, so no rights
                // filtering happens.
                playRightsEmpty -> null
                // On STB a channel passes if it has either LINEAR or DVBC rights, with DVBC
                // further limited by checkChannelRights.
                EnvironmentConfig.isStb -> listOf(StreamType.LINEAR, StreamType.DVBC)
                else -> listOf(StreamType.LINEAR)
            }

        // Positional order is includeAdultChannels=true, adultFavorites, allChannelRights,
        // playRights; the rest keep their defaults (favorites failure ignored, TV only, validation
        // on).
        return ChannelFilterConfiguration(true, adult, channelRights, playRights)
    }

    /**
     * Load (in background) users favorites. Also loads channels.
     * @param filterConfig What kind of filters need to be applied?
     */
    fun getFilteredChannels(
        filterConfig: ChannelFilterConfiguration = ChannelFilterConfiguration(),
        failureListener: ErrorListener? = null
    ): LiveData<List<TVChannel>> {
        // Make sure any state/local/push/loaded channel data is in the table
        loadAllData(null, failureListener)

        // The mediator observes its sources only while it is itself observed, so nothing is
        // combined until a caller observes the result.
        val result = MediatorLiveData<List<TVChannel>>()

        // Each reference keeps the last value of one source, so whichever source fires can be
        // combined with the other's latest value; each stays null until its source emits.
        val channels = AtomicReference<List<TVChannel>?>()
        val favorites = AtomicReference<List<FavoriteElement>?>()

        result.addSource(
            validChannels,
            TVChannelManagerSamAndroidxLifecycleObserverClosure0(
                TVChannelManagerGetFilteredChannelsClosure1x1x1(channels, filterConfig, result, favorites)
            )
        )

        // When favorites failures are ignored, a favorites error is not passed to failureListener,
        // and channel errors still are.
        val favoritesFailureListener = if (filterConfig.ignoreFavoritesFailure) null else failureListener
        result.addSource(
            FavoriteManager.getAllFavorites(favoritesFailureListener),
            TVChannelManagerSamAndroidxLifecycleObserverClosure0(
                TVChannelManagerGetFilteredChannelsClosure1x1x2(favorites, result, channels)
            )
        )

        return result
    }

    internal fun updateFilteredChannels(result: MediatorLiveData<List<TVChannel>>,
                                        channels: AtomicReference<List<TVChannel>?>,
                                        favorites: AtomicReference<List<FavoriteElement>?>) {
        // postValue works from any thread; if channels are still null, an empty list is posted
        // rather than null.
        result.postValue(
            sortChannels(channels.get(), favorites.get()) ?: listOf()
        )
    }

    fun getCurrentChannel(id: String?) = getCurrentItem(id)

    /**
     * Sync method to get channels when dealing with local data
     */
    fun getCurrentChannels(favorites: List<FavoriteElement>? = null): List<TVChannel> {
        // Reads every stored row synchronously, with no validation or filtering, only sorting.
        return DatabaseManager.getDatabase().tvChannelDao().getAll().sortedWith(TVChannel.TVChannelComparator(
            favorites
        ))
    }

    fun retrieveAndGetChannels(filterConfig: ChannelFilterConfiguration = ChannelFilterConfiguration(),
                                       successListener: ResponseListener<List<TVChannel>>,
                                       failureListener: ErrorListener? = null) {
        // Same rule as getFilteredChannels: favorites errors reach failureListener only when
        // ignoreFavoritesFailure is false.
        val favoritesErrorListener = if (filterConfig.ignoreFavoritesFailure) null else failureListener

        // Order is favorites, then loadAllData, then validate, filter and sort, so the favorites
        // are known before the comparator is built.
        FavoriteManager.retrieveAndGetFavorites({ favorites ->
            loadAllData({
                successListener.onSuccess(
                    sortChannels(
                        filterChannels(
                            if (filterConfig.shouldValidate) validateChannels(it) else it,
                            filterConfig
                        ), favorites
                    )
                )
            }, failureListener)
        }, favoritesErrorListener)
    }

    override fun requestAllData() {
        // The loading work runs in the main scope and is not awaited here.
        requestScope.launch(block = TVChannelManagerRequestAllDataClosure())
    }

    /**
     * Apply filters that don't change
     */
    internal fun validateChannels(channels: List<TVChannel>?): List<TVChannel>? {
        // Null input gives null; only enabled channels that contain a catalog are kept.
        return channels?.filter { channel ->
            channel.enabled && channel.containsCatalog()
        }
    }

    /**
     * A channel is kept unless any rejection holds; for example, with includeAdultChannels=false,
     * an adult channel is dropped whatever its rights or type.
     */
    internal fun filterChannels(channels: List<TVChannel>?,
                                filterConfig: ChannelFilterConfiguration
    ) = channels?.filter { channel ->
        !((!filterConfig.includeAdultChannels && channel.adult)
                || !checkChannelRights(
            channel,
            filterConfig.allChannelRights,
            filterConfig.playRights
        )
                || !filterConfig.channelType.checkChannel(channel)
                )
    }

    private fun sortChannels(channels: List<TVChannel>?, favorites: List<FavoriteElement>?): List<TVChannel>? {
        // Null channels stay null, which lets callers choose their own fallback.
        return channels?.sortedWith(TVChannel.TVChannelComparator(favorites))
    }

    private fun checkChannelRights(channel: TVChannel,
                                   allChannelRights: List<ChannelRightHolder>?,
                                   playRights: List<StreamType>?): Boolean {
        // Missing play rights or a missing rights-holder list means no rights restriction, so
        // every channel passes.
        if (playRights.isNullOrEmpty() || allChannelRights == null) {
            return true
        }

        when {
            // With a session, the channel's rights for this platform are tried first, then box
            // rights on Android.
            UserPreferences.sessionId != null -> {
                // Check channel rights from a session on the account
                channel.rights?.forEach { channelRightDeviceType ->
                    val dvbcAllowed = DvbcManager.isDvbcAllowed() && channel.isDvbcTifChannelLinked()
                    // Entries for other device types, or with null rights, are skipped.
                    if (EnvironmentConfig.platform == channelRightDeviceType.deviceType && channelRightDeviceType.rights != null) {
                        if (checkPlayRights(channelRightDeviceType, playRights, dvbcAllowed)) {
                            return true
                        }
                    }
                }

                // Check channel rights from an Android box
                if (EnvironmentConfig.isAndroid) {
                    allChannelRights.forEach {
                        // Only holders with a box are checked, matched by channel id; DVBC is not
                        // restricted here because the default allows it.
                        if (it.box != null) {
                            it.channelRights.forEach { channelRights ->
                                if (channelRights.channelId == channel.id
                                    && checkPlayRights(channelRights, playRights)
                                ) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // No session, check the play rights of the channel
                channel.rights?.forEach {
                    // Without a session, an entry for any device type can grant access, and DVBC
                    // is not restricted.
                    if (it.rights != null && checkPlayRights(it, playRights)) {
                        return true
                    }
                }
            }
        }

        // No entry matched any requested stream type.
        return false
    }

    /** Check for play rights from channel and caters for DVB-C **/
    private fun checkPlayRights(channelRight: ChannelRightDeviceType,
                                playRights: List<StreamType>,
                                isDvbcAllowed: Boolean = true
    ) = playRights.any {
        // Example: playRights [LINEAR, DVBC], rights [DVBC] and DVB-C not allowed gives false;
        // with rights [LINEAR, DVBC] it gives true through LINEAR.
        channelRight.rights?.contains(it) == true
                && (isDvbcAllowed || it != StreamType.DVBC)
    }

    /** Check for play rights from box channel rights DVB-C **/
    private fun checkPlayRights(channelRight: ChannelRights,
                                playRights: List<StreamType>,
                                isDvbcAllowed: Boolean = true
    ) = playRights.any { playRight ->
        channelRight.currentRights.any {
            // Box rights are compared through the type of each currentRights entry.
            it.type == playRight && (isDvbcAllowed || playRight != StreamType.DVBC)
        }
    }

    /**
     * The defaults exclude adult channels, apply no rights filtering, ignore favorites failures,
     * keep TV channels only and validate.
     */
    data class ChannelFilterConfiguration(
            val includeAdultChannels: Boolean = false,
            val adultFavorites: Adult = Adult.FALSE,
            val allChannelRights: List<ChannelRightHolder>? = null,
            val playRights: List<StreamType>? = null,
            val ignoreFavoritesFailure: Boolean = true,
            val channelType: ChannelType = ChannelType.TV,
            val shouldValidate: Boolean = true // Skip validation if handled before
    ) {
        enum class ChannelType {
            TV, RADIO, BOTH;

            /**
             * TV keeps channels that are not audio-only, RADIO keeps only audio-only channels, and
             * BOTH keeps all.
             */
            fun checkChannel(channel: TVChannel) = when(this) {
                TV -> !channel.audioOnly
                RADIO -> channel.audioOnly
                BOTH -> true
            }
        }
    }

    override fun bootstrapUpdated() {
        // A bootstrap update only refreshes the cache timeouts and does not reload channels.
        cacheUpdateTimeouts()
    }

    /**
     * ChannelsChangedObserver also logs under this tag.
     */
    internal val TAG = "TVChannelManager"
}
