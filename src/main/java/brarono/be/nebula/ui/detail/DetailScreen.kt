/*
 * Holds the state for each kind of detail screen as one sealed interface with a data class per
 * kind, so that the state can travel through an Android Parcel. Each subtype fixes its own
 * assetType and logPageUrl and exposes its specific ID as assetId. Each subtype writes its fields
 * by hand in writeToParcel, and the CREATOR in its companion reads them back in exactly the same
 * order. Enum values are stored by their name and rebuilt with valueOf.
 */
package brarono.be.nebula.ui.detail

import android.os.Parcel
import android.os.Parcelable

import be.brarono.models.AssetType
import be.brarono.models.CmsPageProperty

import com.brarono.tv.androidlib.core.log.LogPageUrl
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.ui.detail.DetailOrigin

import java.io.Serializable

/**
 * The parcelable state of a detail screen.
 *
 * [DetailScreen] provides a separate child type for each distinct detail screen type that can be navigated to.
 */
sealed interface DetailScreen : Parcelable {

    /**
     * The origin of the detail navigation.
     */
    val detailOrigin: DetailOrigin

    /**
     * The [AssetType] of the asset associated with this destination.
     */
    val assetType: AssetType

    /**
     * The asset ID associated with this destination.
     */
    val assetId: String

    /**
     * The [LogPageUrl] to be used for detail pages, or null when there is none.
     */
    val logPageUrl: LogPageUrl?

    /**
     * Navigation detail for series assets.
     */
    data class Series(
        val seriesId: String,
        override val detailOrigin: DetailOrigin,
    ) : DetailScreen {

        // These values are set when the object is built and are not constructor parameters, so
        // they are not written to the parcel; the CREATOR gets them again by calling the
        // constructor.
        override val assetType: AssetType = AssetType.SERIES
        override val assetId: String = seriesId
        override val logPageUrl: LogPageUrl = LogPageUrl.DETAIL_EPG_SERIES

        override fun describeContents(): Int = 0

        // The Parcel holds no field names, so this write order must match the read order in
        // createFromParcel: ID first, then the origin name.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(seriesId)
            // The name is stored rather than the ordinal, so reordering DetailOrigin constants
            // keeps old parcels readable. Renaming a constant makes valueOf throw
            // IllegalArgumentException on read.
            parcel.writeString(detailOrigin.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Series> {
                override fun createFromParcel(parcel: Parcel): Series {
                    // The !! holds because writeToParcel always writes the non-null seriesId here.
                    // A parcel written another way would throw NullPointerException.
                    val seriesId = parcel.readString()!!
                    val detailOrigin = DetailOrigin.valueOf(parcel.readString()!!)
                    return Series(seriesId, detailOrigin)
                }

                // Used by the framework to size typed arrays of this class. The slots start as
                // null.
                override fun newArray(size: Int): Array<Series?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Navigation detail for bundle assets.
     */
    data class Bundle(
        val bundleId: String,
        override val detailOrigin: DetailOrigin,
    ) : DetailScreen {

        override val assetType: AssetType = AssetType.BUNDLE
        override val assetId: String = bundleId
        override val logPageUrl: LogPageUrl = LogPageUrl.DETAIL_BUNDLE

        override fun describeContents(): Int = 0

        /**
         * This uses the same two-string layout as Series: the ID, then the origin name.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(bundleId)
            parcel.writeString(detailOrigin.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Bundle> {
                override fun createFromParcel(parcel: Parcel): Bundle {
                    val bundleId = parcel.readString()!!
                    val detailOrigin = DetailOrigin.valueOf(parcel.readString()!!)
                    return Bundle(bundleId, detailOrigin)
                }

                override fun newArray(size: Int): Array<Bundle?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Navigation detail for VOD assets.
     */
    data class Vod(
        val vodId: String,
        override val detailOrigin: DetailOrigin,
    ) : DetailScreen {

        override val assetType: AssetType = AssetType.VOD
        override val assetId: String = vodId
        override val logPageUrl: LogPageUrl = LogPageUrl.DETAIL_VOD

        override fun describeContents(): Int = 0

        /**
         * This uses the same two-string layout as Series and Bundle.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(vodId)
            parcel.writeString(detailOrigin.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Vod> {
                override fun createFromParcel(parcel: Parcel): Vod {
                    val vodId = parcel.readString()!!
                    val detailOrigin = DetailOrigin.valueOf(parcel.readString()!!)
                    return Vod(vodId, detailOrigin)
                }

                override fun newArray(size: Int): Array<Vod?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Navigation detail for Article assets.
     */
    data class Article(
        val articleId: String,
        override val detailOrigin: DetailOrigin,
    ) : DetailScreen {

        override val assetType: AssetType = AssetType.ARTICLE
        override val assetId: String = articleId
        override val logPageUrl: LogPageUrl = LogPageUrl.DETAIL_ARTICLE

        override fun describeContents(): Int = 0

        /**
         * This uses the same two-string layout as the other single-ID screens.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(articleId)
            parcel.writeString(detailOrigin.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Article> {
                override fun createFromParcel(parcel: Parcel): Article {
                    val articleId = parcel.readString()!!
                    val detailOrigin = DetailOrigin.valueOf(parcel.readString()!!)
                    return Article(articleId, detailOrigin)
                }

                override fun newArray(size: Int): Array<Article?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Navigation detail for EPG assets.
     */
    data class Epg(
        val programId: String,
        val scheduleId: String?,
        override val detailOrigin: DetailOrigin,
        val recordingGroup: RecordingGroup?,
    ) : DetailScreen {

        /**
         * A schedule ID takes priority over the program ID. For example, with programId "p1" and
         * scheduleId "s1", the result is SCHEDULE with assetId "s1". With scheduleId null, it is
         * PROGRAM with assetId "p1".
         */
        override val assetType: AssetType = if (scheduleId == null) AssetType.PROGRAM else AssetType.SCHEDULE
        override val assetId: String = scheduleId ?: programId
        override val logPageUrl: LogPageUrl = LogPageUrl.DETAIL_EPG

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(programId)
            parcel.writeString(scheduleId)
            parcel.writeString(detailOrigin.name)
            parcel.writeSerializable(recordingGroup as Serializable?)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Epg> {
                override fun createFromParcel(parcel: Parcel): Epg {
                    val programId = parcel.readString()!!
                    val scheduleId = parcel.readString()
                    val detailOrigin = DetailOrigin.valueOf(parcel.readString()!!)
                    // readSerializable returns null when null was written, so the nullable cast
                    // keeps a missing recording group as null.
                    val recordingGroup = parcel.readSerializable() as RecordingGroup?
                    return Epg(programId, scheduleId, detailOrigin, recordingGroup)
                }

                override fun newArray(size: Int): Array<Epg?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Navigation detail for CMS page assets.
     */
    data class Page(
        val pageId: String,
        val pageType: PageType,
        val pageProperties: List<CmsPageProperty>,
        override val detailOrigin: DetailOrigin,
    ) : DetailScreen {

        /**
         * Unlike the other subtypes, a page has a null logPageUrl.
         */
        override val assetType: AssetType = AssetType.PAGE
        override val assetId: String = pageId

        // CMS pages have no detail log page URL.
        override val logPageUrl: Nothing? = null

        override fun describeContents(): Int = 0

        /**
         * The layout is the page ID, the page type name, a count, that many property names, and
         * then the origin name.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(pageId)
            parcel.writeString(pageType.name)
            // The count is written first because the reader needs to know how many strings to read
            // before it reaches the origin. For example, two properties A and B are written as 2,
            // "A", "B", followed by the origin name.
            parcel.writeInt(pageProperties.size)
            pageProperties.forEach {
                parcel.writeString(it.name)
            }
            parcel.writeString(detailOrigin.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Page> {
                override fun createFromParcel(parcel: Parcel): Page {
                    val pageId = parcel.readString()!!
                    val pageType = PageType.valueOf(parcel.readString()!!)
                    // The list is rebuilt in its written order, and duplicate entries are kept. A
                    // count of zero yields an empty list.
                    val pageProperties = mutableListOf<CmsPageProperty>().apply {
                        repeat(parcel.readInt()) {
                            add(CmsPageProperty.valueOf(parcel.readString()!!))
                        }
                    }
                    val detailOrigin = DetailOrigin.valueOf(parcel.readString()!!)
                    return Page(pageId, pageType, pageProperties, detailOrigin)
                }

                override fun newArray(size: Int): Array<Page?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
