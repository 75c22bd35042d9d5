package be.brarono.apis

import be.brarono.models.Adult
import be.brarono.models.Bundle
import be.brarono.models.Category
import be.brarono.models.ContentSourceVodSortByType
import be.brarono.models.PlatformType
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType
import be.brarono.models.VodAsset
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Access to the VOD catalog: assets, seasons, episodes, bundles, categories and the VOD ribbons of the CMS.
 */
interface VodApi {
    /**
     * Get a VOD asset.
     * @param vodId The asset identifier.
     * @return [Call]<[VodAsset]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("vod/v1/vod/{vodId}")
    fun getVodAsset(@Path("vodId") vodId: String): Call<VodAsset>

    /**
     * Get the seasons of a series.
     * @param vodId The series identifier.
     * @return [Call]<[List<VodAsset>]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("vod/v1/vod/{vodId}/seasons")
    fun getVodSeasons(@Path("vodId") vodId: String): Call<List<VodAsset>>

    /**
     * Get the episodes of a season.
     * @param seasonId The season identifier.
     * @return [Call]<[List<VodAsset>]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("vod/v1/season/{seasonId}/episodes")
    fun getVodEpisodes(@Path("seasonId") seasonId: String): Call<List<VodAsset>>

    /**
     * Get the asset that follows the given one (next episode).
     * @param vodId The asset identifier.
     * @param adult Look in the adult or non-adult catalog.
     * @param catalogId Catalog ID (optional)
     * @return [Call]<[VodAsset]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("vod/v1/vod/{vodId}/next-asset")
    fun getVodNextAsset(
        @Path("vodId") vodId: String,
        @Query("adult") adult: Adult,
        @Query("catalogId") catalogId: String? = null
    ): Call<VodAsset>

    /**
     * Get a bundle.
     * @param bundleId The bundle identifier.
     * @return [Call]<[Bundle]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("vod/v1/bundle/{bundleId}")
    fun getVodBundle(@Path("bundleId") bundleId: String): Call<Bundle>

    /**
     * Get the VOD categories.
     * @param catalogId Catalog ID (optional)
     * @return [Call]<[List<Category>]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("vod/v1/category")
    fun getVodCategories(@Query("catalogId") catalogId: String? = null): Call<List<Category>>

    /**
     * Get the production years of the VOD assets.
     * @param catalogId Catalog ID (optional)
     * @param tags Category tags to filter on.
     * @param adult Look in the adult or non-adult catalog.
     * @return [Call]<[List<Int>]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("vod/v1/production-year")
    fun getProductionYears(
        @Query("catalogId") catalogId: String?,
        @Query("categoryTag") tags: List<@JvmSuppressWildcards String>,
        @Query("adult") adult: Adult
    ): Call<List<Int>>

    /**
     * Get a ribbon page of VOD assets.
     * @return [Call]<[RibbonContainer]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("vod/v1/cms/vod")
    fun getVodCmsAssets(
        @Query("categoryTag") categoryTags: List<@JvmSuppressWildcards String?>? = null,
        @Query("adult") adult: Adult,
        @Query("page") page: Int = 0,
        @Query("platform") platform: PlatformType?,
        @Query("catalogId") catalogId: String,
        @Query("extraData") extraData: RibbonExtraDataType,
        @Query("productionYear") productionYear: Int? = null,
        @Query("minOperatorScore") minOperatorScore: Int? = null,
        @Query("maxOperatorScore") maxOperatorScore: Int? = null,
        @Query("sortBy") sortBy: ContentSourceVodSortByType
    ): Call<RibbonContainer>

    /**
     * Get a ribbon page of the episodes of a season.
     * @return [Call]<[RibbonContainer]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("vod/v1/cms/season/{seasonId}/episodes")
    fun getVodCmsEpisodes(
        @Path("seasonId") seasonId: String,
        @Query("adult") adult: Adult,
        @Query("page") page: Int = 0,
        @Query("platform") platform: PlatformType?,
        @Query("catalogId") catalogId: String,
        @Query("extraData") extraData: RibbonExtraDataType,
        @Query("sortBy") sortBy: ContentSourceVodSortByType
    ): Call<RibbonContainer>

    /**
     * Get a ribbon page of the assets of a bundle.
     * @return [Call]<[RibbonContainer]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("vod/v1/cms/bundle/{bundleId}")
    fun getBundleCmsAssets(
        @Path("bundleId") bundleId: String,
        @Query("adult") adult: Adult,
        @Query("page") page: Int = 0,
        @Query("platform") platform: PlatformType?,
        @Query("catalogId") catalogId: String,
        @Query("extraData") extraData: RibbonExtraDataType
    ): Call<RibbonContainer>
}
