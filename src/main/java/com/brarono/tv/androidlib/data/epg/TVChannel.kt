/*
 * Holds one TV channel as a Room row that Moshi can also serialize. It is built from a `Channel`
 * and its `ChannelRights`, keeping per-platform stream rights and per-catalog channel numbers. The
 * number-based members read the current profile's catalog id on every access, so their results
 * follow profile changes. DVB-C playback needs both a DVB-C right for this platform and a TIF
 * channel linked through `linkDvbcTifChannel`. `TVChannelComparator` sorts visible favorites
 * first, then by catalog channel number, with missing channels and numbers last.
 */
package com.brarono.tv.androidlib.data.epg

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import be.brarono.models.AssetType
import be.brarono.models.Channel
import be.brarono.models.ChannelRight
import be.brarono.models.ChannelRights
import be.brarono.models.FavoriteElement
import be.brarono.models.ResolutionType
import be.brarono.models.StreamType

import com.brarono.tv.androidlib.CharSequenceList
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.data.history.isFavorite
import com.brarono.tv.androidlib.data.librarysettings.isAndroidTvStb
import com.brarono.tv.androidlib.data.util.IdentifierData
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.extensions.toCharSequenceList
import com.brarono.tv.util.assertInDebug
import com.squareup.moshi.JsonClass

import java.io.Serializable
import java.util.Comparator

@Entity(tableName = "TVChannel")
@JsonClass(generateAdapter = true)
class TVChannel(
    @PrimaryKey override var id: String
) : Serializable, IdentifierData {
    var dvbChannelId: Long? = null

    var dvbInputId: String? = null

    var enabled: Boolean = true
    var dvbId: String? = null
    var name: String? = null
    var defaultLogo: String? = null
    var squareLogo: String? = null
    var posterLogo: String? = null
    var thumbnail: ChannelThumbnail? = null
    var audioOnly: Boolean = false

    var resolution: ResolutionType? = null
    var minimumAge: Int? = null
    var adult: Boolean = false
    var replayHours: Int = 0

    var maximumReplayHours: Int = 0

    var npvrRecordHours: Int = 0

    var rights: List<ChannelRightDeviceType>? = null

    var catalogs: List<Channel3Catalog>? = null

    /* class constructor */

    @Ignore
    constructor(channel: Channel, rights: ChannelRights) : this(id = channel.channelId) {
        // The check only runs in debug builds, so elsewhere mismatched ids would silently attach
        // another channel's rights.
        assertInDebug(channel.channelId == rights.channelId)

        enabled = channel.enabled
        dvbId = channel.dvbId
        name = channel.text.title
        defaultLogo = channel.image.defaultLogo
        squareLogo = channel.image.squareLogo
        posterLogo = channel.image.posterLogo
        thumbnail = channel.thumbnail?.run {
            ChannelThumbnail(liveImage = liveImage, liveRefresh = liveRefresh)
        }
        audioOnly = channel.audioOnly
        resolution = channel.resolution
        minimumAge = channel.minimumAge
        adult = channel.adult
        // Replay hours come from current rights but the maximum comes from maximum rights, and a
        // missing REPLAY entry gives 0. For example, current REPLAY 24 and maximum REPLAY 168 give
        // 24 and 168.
        replayHours = rights.currentRights.firstOrNull { it.type == StreamType.REPLAY }?.pastHours ?: 0
        maximumReplayHours = rights.maximumRights.firstOrNull { it.type == StreamType.REPLAY }?.pastHours ?: 0
        npvrRecordHours = rights.currentRights.firstOrNull { it.type == StreamType.NPVR }?.pastHours ?: 0

        val rightDeviceType = ChannelRightDeviceType()
        // Only the stream types of the maximum rights are kept, under this build's platform, so a
        // channel built here has exactly one rights entry.
        rightDeviceType.rights = rights.maximumRights.map(ChannelRight::type)
        rightDeviceType.deviceType = EnvironmentConfig.platform
        this.rights = listOf(rightDeviceType)

        catalogs = channel.catalogs.map {
            Channel3Catalog().apply {
                id = it.catalogId
                channelNumber = it.channelNumber
            }
        }
    }

    /* public functions */

    val isDvbcOnly: Boolean
        get() {
            val listRights = rights ?: return false
            // `all` on an empty list is true, so an empty rights list counts as DVB-C only, while
            // a null list gives false.
            return listRights.all { it.isDvbcOnly() }
        }

    val upsellPossible: Boolean
        get() {
            if (EnvironmentConfig.isUpsellAllowed.not()) {
                return false
            }

            val listRights = rights ?: return false
            // Upsell needs the environment to allow it and at least one Android TV STB entry with
            // a live right.
            return listRights.any { right ->
                right.deviceType.isAndroidTvStb && right.hasLiveRight
            }
        }

    val upsellPossibleOnlyDVBC: Boolean
        get() {
            if (EnvironmentConfig.isUpsellAllowed.not()) {
                return false
            }

            val listRights = rights ?: return false
            return listRights.any { right ->
                right.isAndroidTvStbDevice && right.hasDvbcRight && !right.hasLinearRight
            }
        }

    val shouldPlayDvbc: Boolean
        get() {
            val listRights = rights ?: return false
            val hasDvbcRight = listRights.any { right ->
                right.hasDvbcRight && right.deviceType == EnvironmentConfig.platform
            }

            // A DVB-C right alone is not enough: the result stays false until `linkDvbcTifChannel`
            // has stored a non-empty input id.
            return hasDvbcRight && isDvbcTifChannelLinked()
        }

    fun hasPlayRightsForCurrentPlatform(playRight: StreamType): Boolean {
        val listRights = rights ?: return false
        return listRights.any { it.deviceType == EnvironmentConfig.platform && it.hasRight(playRight) }
    }

    fun containsCatalog(): Boolean {
        // The catalog id is fetched on each call, so a profile switch can change the result.
        val catalogId = ProfileRepository.instance.getCatalogId()
        val listCatalogs = catalogs ?: return false
        return listCatalogs.any { it.id == catalogId }
    }

    val channelNumberAsString: String
        get() = nullableChannelNumber?.toString() ?: ""

    /**
     * The value is -1 when no catalog matches the current profile, where `channelNumberAsString`
     * gives "" instead.
     */
    val channelNumber: Int
        get() = nullableChannelNumber ?: -1

    val channelNumberTitle: CharSequenceList
        get() {
            val channelNumberString = channelNumberAsString
            val channelName = name
            if (channelName.isNullOrEmpty()) {
                // Without a name the title is only the number, and the code expects
                // `toCharSequenceList` to return non-null.
                return channelNumberString.toCharSequenceList()!!
            }
            return CharSequenceList(listOf(channelNumberString, channelName))
        }

    /**
     * A null or empty input id both count as not linked.
     */
    fun isDvbcTifChannelLinked() = dvbInputId.isNullOrEmpty().not()

    /**
     * Stores the TV provider row id and input id, which `shouldPlayDvbc` needs before it can
     * return true.
     */
    fun linkDvbcTifChannel(channel: androidx.tvprovider.media.tv.Channel) {
        dvbChannelId = channel.id
        dvbInputId = channel.inputId
    }

    /**
     * Null channels sort after non-null ones, and two nulls are equal.
     */
    class TVChannelComparator(private val favorites: List<FavoriteElement>?) : Comparator<TVChannel?> {
        override fun compare(left: TVChannel?, right: TVChannel?): Int {
            if (left == null && right == null) {
                return 0
            }
            if (left == null) {
                return 1
            }
            if (right == null) {
                return -1
            }

            // check favorites
            favorites?.let {
                if (it.isNotEmpty()) {
                    val inAdultMode = AdultManager.inAdultMode

                    // An adult channel counts as a favorite only in adult mode, so outside it a
                    // hidden adult favorite sorts by number like any other channel.
                    val isLeftChannelFavorite = (!left.adult || inAdultMode) && it.isFavorite(AssetType.CHANNEL, left.id, left.adult)
                    val isRightChannelFavorite = (!right.adult || inAdultMode) && it.isFavorite(AssetType.CHANNEL, right.id, right.adult)
                    if (isLeftChannelFavorite && !isRightChannelFavorite) {
                        return -1
                    }
                    if (!isLeftChannelFavorite && isRightChannelFavorite) {
                        return 1
                    }
                }
            }

            val leftCN = left.nullableChannelNumber
            val rightCN = right.nullableChannelNumber

            // check channel number for none favorites
            if ((leftCN == null) && (rightCN == null)) {
                return 0
            }
            if (leftCN == null) {
                return 1
            }
            if (rightCN == null) {
                return -1
            }
            // Numbers sort ascending by subtraction: 5 against 12 gives -7, so channel 5 comes
            // first. Channels without a number sort after numbered ones.
            return leftCN - rightCN
        }
    }

    /* private functions */

    private val nullableChannelNumber: Int?
        get() {
            // Takes the first catalog whose id equals the current profile's, giving null when
            // there are no catalogs or none match.
            val catalogId = ProfileRepository.instance.getCatalogId()
            val listCatalogs = catalogs ?: return null
            val matchingCatalog = listCatalogs.firstOrNull { it.id == catalogId }
            return matchingCatalog?.channelNumber
        }
}

/**
 * A null channel is treated as adult.
 */
val TVChannel?.adultOrFallback: Boolean
    get() = this?.adult ?: true

/**
 * Gives false both for a null channel and for an audio-only one.
 */
val TVChannel?.shouldRequestCurrentSchedule: Boolean
    get() = this?.audioOnly == false
