package be.brarono.apis

import be.brarono.models.AssetType
import be.brarono.models.FocusType
import be.brarono.models.PlatformType
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType
import be.brarono.models.VodType
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Recommendation related requests.
 */
interface RecommendationsApi {
    /**
     * Retrieved \"Because others also liked\" for a given ribbon.
     * @param assetType The asset type.
     * @param assetId The asset id.
     * @param page The page number. (optional, default to 0)
     * @param catalogId Page catalog configuration id.
     * @param platform Platform identifier.
     * @param focusType Focus type identifier.
     * @param extraData Controls to add additional data. (optional)
     * @return [Call]<[RibbonContainer]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("srs/v2/recommendations/epg/othersliked/{assetType}/{assetId}")
    fun othersLikedEpg(
        @Path("assetType") assetType: AssetType,
        @Path("assetId") assetId: String,
        @Query("page") page: Int = 0,
        @Query("catalogId") catalogId: String,
        @Query("platform") platform: PlatformType,
        @Query("focusType") focusType: FocusType,
        @Query("extraData") extraData: RibbonExtraDataType? = null
    ): Call<RibbonContainer>

    /**
     * Retrieved \"Because others also liked\" for a given ribbon.
     * @param vodType The vod type.
     * @param vodId The vod id.
     * @param page The page number. (optional, default to 0)
     * @param catalogId Page catalog configuration id.
     * @param platform Platform identifier.
     * @param extraData Controls to add additional data. (optional)
     * @return [Call]<[RibbonContainer]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("srs/v2/recommendations/vod/othersliked/{vodType}/{vodId}")
    fun othersLikedVod(
        @Path("vodType") vodType: VodType,
        @Path("vodId") vodId: String,
        @Query("page") page: Int = 0,
        @Query("catalogId") catalogId: String,
        @Query("platform") platform: PlatformType,
        @Query("extraData") extraData: RibbonExtraDataType? = null
    ): Call<RibbonContainer>

    /**
     * Retrieved similar asset recommendations for given ribbon.
     * @param assetType The asset type.
     * @param assetId The asset ID.
     * @param page The page number. (optional, default to 0)
     * @param catalogId Page catalog configuration id.
     * @param platform Platform identifier.
     * @param focusType Focus type identifier.
     * @param extraData Controls to add additional data. (optional)
     * @return [Call]<[RibbonContainer]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("srs/v2/recommendations/epg/similar/{assetType}/{assetId}")
    fun similarEpg(
        @Path("assetType") assetType: AssetType,
        @Path("assetId") assetId: String,
        @Query("page") page: Int = 0,
        @Query("catalogId") catalogId: String,
        @Query("platform") platform: PlatformType,
        @Query("focusType") focusType: FocusType,
        @Query("extraData") extraData: RibbonExtraDataType? = null
    ): Call<RibbonContainer>

    /**
     * Retrieved similar asset recommendations for given ribbon.
     * @param vodType The vod type.
     * @param vodId The vod ID.
     * @param page The page number. (optional, default to 0)
     * @param catalogId Page catalog configuration id.
     * @param platform Platform identifier.
     * @param extraData Controls to add additional data. (optional)
     * @return [Call]<[RibbonContainer]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("srs/v2/recommendations/vod/similar/{vodType}/{vodId}")
    fun similarVod(
        @Path("vodType") vodType: VodType,
        @Path("vodId") vodId: String,
        @Query("page") page: Int = 0,
        @Query("catalogId") catalogId: String,
        @Query("platform") platform: PlatformType,
        @Query("extraData") extraData: RibbonExtraDataType? = null
    ): Call<RibbonContainer>
}
