package be.brarono.apis

import be.brarono.models.Adult
import be.brarono.models.Article
import be.brarono.models.DeviceType
import be.brarono.models.Menu
import be.brarono.models.Page
import be.brarono.models.PlatformType
import be.brarono.models.UrlMapping
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface CmsApi {

    /**
     * Get single article
     * Get single article
     * @param articleId GUID of the article
     * @param catalogId fetch article from this catalog (optional)
     * @param platform Platform for which the Menu should be fetched (optional)
     * @param actionFilter Filtering of the actions: 1 - show all 3 - show only download &amp; streamable 4 - show only streamable (optional)
     * @return [Call]<[Article]>
     */
    @GET("cms/v1/article/{articleId}")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getArticle(@Path("articleId") articleId: String, @Query("catalogId") catalogId: String? = null, @Query("platform") platform: PlatformType, @Query("actionFilter") actionFilter: Int): Call<Article>


    /**
     * Get custom page
     * Get a page of the updated layouting API. Relies on articles and ribbons for collection data.
     * @param pageId GUID of the page
     * @param catalogId Catalog ID (optional)
     * @param deviceType Type of the device for which the article should be fetched.
     * @param entitlementId Fetch entitlement page for current entitlementProfile. Required when providing a profileId.
     * @param adult Fetch the custom page from the adult or non-adult catalog. Ignored when providing a catalogID (optional)
     * @param actionFilter Filtering of the actions: 1 - show all 3 - show only download &amp; streamable 4 - show only streamable (optional)
     * @return [Call]<[Page]>
     */
    @GET("cms/v2/custom-page/{pageId}")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getCustomPage(@Path("pageId") pageId: String, @Query("catalogId") catalogId: String? = null, @Query("deviceType") deviceType: DeviceType, @Query("entitlementId") entitlementId: String, @Query("adult") adult: Adult? = null, @Query("actionFilter") actionFilter: Int): Call<Page>


    /**
     * Get menu
     * Returns the menu for the given accesstoken
     * @param catalogId fetch the menu / dropdown with this catalog (optional)
     * @param deviceType Device type of the client (required) (optional)
     * @return [Call]<[Menu]>
     */
    @GET("cms/v1/menu")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getMenu(@Query("catalogId") catalogId: String? = null, @Query("deviceType") deviceType: DeviceType): Call<Menu>


    /**
     * Get linked content
     * Get content for the provided URL. URLs can be found in custom page image actions.
     * @param url The path part of the URL for a specific page / collection
     * @param catalogId Catalog ID (optional)
     * @param adult Catalog is adult if provided (will also return the others) (optional)
     * @param actionFilter Filtering of the actions: 1 - show all 3 - show only download &amp; streamable 4 - show only streamable (optional)
     * @return [Call]<[UrlMapping]>
     */
    @GET("cms/v1/urlmapping/open")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getUrlMapping(@Query("url") url: String, @Query("catalogId") catalogId: String? = null, @Query("adult") adult: Boolean? = null, @Query("actionFilter") actionFilter: Int): Call<UrlMapping>

}
