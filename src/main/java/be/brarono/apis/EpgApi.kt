package be.brarono.apis

import be.brarono.models.AccessibilityOption
import be.brarono.models.Adult
import be.brarono.models.Category
import be.brarono.models.Channel
import be.brarono.models.ChannelLineup
import be.brarono.models.ChannelRights
import be.brarono.models.ContentSourceChannelLineupSortByType
import be.brarono.models.ContentSourceSortDirType
import be.brarono.models.PlatformType
import be.brarono.models.ProgramDetail
import be.brarono.models.ProgramLineup
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType
import be.brarono.models.ScheduleDetail
import be.brarono.models.SeriesDetail
import be.brarono.models.SeriesLineup
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface EpgApi {

    /**
     * Filter channels
     * Retrieve which channels are available
     * @param categoryTag tag to filter on (optional)
     * @param accessibilityOption type of extra accessibility content (optional)
     * @param catalogId Catalog id (optional)
     * @param from import usage for TV devices (optional)
     * @param until import usage for TV devices (optional)
     * @return [Call]<[String]>
     */
    @GET("epg/v5/channel-filter")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun filterChannels(@Query("categoryTag") categoryTag: List<String>? = null, @Query("accessibilityOption") accessibilityOption: List<@JvmSuppressWildcards AccessibilityOption>? = null, @Query("catalogId") catalogId: String? = null, @Query("from") from: Long, @Query("until") until: Long): Call<List<String>>


    /**
     * Get all channels
     * Get all channels
     * @return [Call]<[Channel]>
     */
    @GET("epg/v5/channel")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getAllChannels(): Call<List<Channel>>


    /**
     * Get channel lineup data
     * Get data regarding the lineup for the given profile
     * @param channelId Channel Id (optional)
     * @param catalogId Catalog id (optional)
     * @param from import usage for TV devices (optional)
     * @param until import usage for TV devices (optional)
     * @return [Call]<[ChannelLineup]>
     */
    @GET("epg/v5/lineup")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getChannelLineup(@Query("channelId") channelId: String? = null, @Query("catalogId") catalogId: String? = null, @Query("from") from: Long, @Query("until") until: Long): Call<ChannelLineup>


    /**
     * Get channel lineup ribbon
     * Get a condensed lineup of channel schedule information, for use with the updated layouting structure.
     * @param id channel ID
     * @param adult Fetch the channel lineup from the adult or non-adult catalog. Ignored when providing a catalogID (optional)
     * @param page page number for channel lineup ribbon. Accepted values: 0-2 (optional, default to 0)
     * @param catalogId Catalog id (optional)
     * @param categoryTag tag to filter on (optional)
     * @param accessibilityOption type of extra accessibility content (optional)
     * @param extraData Includes deeplink info when specified. (optional)
     * @param sortBy Specifies which attribute to use to sort the ribbon. (optional)
     * @param sortDir Defines the direction of the sorting for the given sortBy attribute (optional, default to asc)
     * @param from import usage for TV devices (optional)
     * @param until import usage for TV devices (optional)
     * @return [Call]<[RibbonContainer]>
     */
    @GET("epg/v5/cms/channel/{id}/lineup")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getChannelLineupRibbon(@Path("id") id: String, @Query("adult") adult: Adult? = null, @Query("page") page: Int = 0, @Query("catalogId") catalogId: String? = null, @Query("categoryTag") categoryTag: List<String>? = null, @Query("accessibilityOption") accessibilityOption: List<@JvmSuppressWildcards AccessibilityOption>? = null, @Query("extraData") extraData: RibbonExtraDataType, @Query("sortBy") sortBy: ContentSourceChannelLineupSortByType, @Query("sortDir") sortDir: ContentSourceSortDirType = ContentSourceSortDirType.ASC, @Query("from") from: Long, @Query("until") until: Long): Call<RibbonContainer>


    /**
     * Get rights of channels
     * Get the channels which the user is allowed to see
     * @param type STB or CMP (required) (optional)
     * @param entitlementId ID of the active entitlement profile (optional)
     * @return [Call]<[ChannelRights]>
     */
    @GET("epg/v5/channel-right")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getChannelRights(@Query("type") type: PlatformType, @Query("entitlementId") entitlementId: String): Call<List<ChannelRights>>


    /**
     * Get all categories
     * Get all categories
     * @return [Call]<[Category]>
     */
    @GET("epg/v5/category")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getEpgCategories(): Call<List<Category>>


    /**
     * Get program details
     * Get program details
     * @param id The Program ID
     * @return [Call]<[ProgramDetail]>
     */
    @GET("epg/v5/program/{id}")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getProgram(@Path("id") id: String): Call<ProgramDetail>


    /**
     * Get EPG Program lineup
     * Retrieve all airings of the given program
     * @param id The Program ID
     * @param channelId Channel ID (optional)
     * @param catalogId Catalog id (optional)
     * @param from import usage for TV devices (optional)
     * @param until import usage for TV devices (optional)
     * @return [Call]<[ProgramLineup]>
     */
    @GET("epg/v5/program/{id}/lineup")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getProgramLineup(@Path("id") id: String, @Query("channelId") channelId: String? = null, @Query("catalogId") catalogId: String? = null, @Query("from") from: Long, @Query("until") until: Long): Call<ProgramLineup>


    /**
     * Get schedule details
     * Get schedule details
     * @param id The Schedule ID
     * @return [Call]<[ScheduleDetail]>
     */
    @GET("epg/v5/schedule/{id}")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getSchedule(@Path("id") id: String): Call<ScheduleDetail>


    /**
     * Get series details
     * Get series details
     * @param id The Series ID
     * @return [Call]<[SeriesDetail]>
     */
    @GET("epg/v5/series/{id}")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getSeries(@Path("id") id: String): Call<SeriesDetail>


    /**
     * Get EPG Serie lineup
     * Retrieve all airings for all episodes of the given serie
     * @param id The Series ID
     * @param channelId Channel ID (optional)
     * @param catalogId Catalog id (optional)
     * @param from import usage for TV devices (optional)
     * @param until import usage for TV devices (optional)
     * @return [Call]<[SeriesLineup]>
     */
    @GET("epg/v5/series/{id}/lineup")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getSeriesLineup(@Path("id") id: String, @Query("channelId") channelId: String? = null, @Query("catalogId") catalogId: String? = null, @Query("from") from: Long, @Query("until") until: Long): Call<SeriesLineup>


}
