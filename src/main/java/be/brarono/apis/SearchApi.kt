package be.brarono.apis

import be.brarono.infrastructure.Authorized
import be.brarono.models.Adult
import be.brarono.models.PlatformType
import be.brarono.models.RibbonExtraDataType
import be.brarono.models.SearchResponse
import be.brarono.models.SearchType
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * Search related requests.
 */
interface SearchApi {
    /**
     * Search in ribbons
     * @param term string to search for
     * @param adult Adult option (optional)
     * @param catalogId catalog id
     * @param platform platform
     * @param completions indicate if completions are requested (optional, default to true)
     * @param page page number for extended search queries (optional, default to 0)
     * @param extraData extra data parameter
     * @param type whitelist response ribbon type (optional)
     * @return [Call]<[SearchResponse]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @Authorized
    @GET("search/v3/search")
    fun search(
        @Query("term") term: String,
        @Query("adult") adult: Adult? = null,
        @Query("catalogId") catalogId: String,
        @Query("platform") platform: PlatformType,
        @Query("completions") completions: Boolean = true,
        @Query("page") page: Int = 0,
        @Query("extraData") extraData: RibbonExtraDataType,
        @Query("type") type: List<@JvmSuppressWildcards SearchType>? = null
    ): Call<SearchResponse>
}
