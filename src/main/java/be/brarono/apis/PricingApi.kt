package be.brarono.apis

import be.brarono.infrastructure.Authorized
import be.brarono.models.PlatformType
import be.brarono.models.ProposedBundlePrice
import be.brarono.models.ProposedVodPrice
import be.brarono.models.Purchase
import be.brarono.models.PurchaseCommit
import be.brarono.models.PurchaseStart
import be.brarono.models.PurchaseType
import be.brarono.models.PurchaseUpdate
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Access to pricing for various products, such as asset or bundle purchases. Also allows users to view and modify their purchases.
 */
interface PricingApi {
    /**
     * Cancel an existing purchase
     * @param purchaseId Purchase ID
     * @return [Call]<[Unit]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @Authorized
    @DELETE("price/v5/purchase/{purchaseId}")
    fun cancelPurchase(@Path("purchaseId") purchaseId: String): Call<Unit>

    /**
     * Commit the provided purchase
     * @param purchaseId
     * @param body
     * @return [Call]<[Purchase]>
     */
    @Headers(
        "Accept: application/vnd.nebula-v2+json",
        "Content-Type: application/vnd.nebula-v2+json"
    )
    /**
     * Commit, update and cancel all name a purchase only by purchaseId in the path. Retrofit
     * URL-encodes that ID, so a '/' inside it stays part of one segment instead of adding a new
     * one.
     */
    @Authorized
    @POST("price/v5/purchase/{purchaseId}/commit")
    fun commitPurchase(@Path("purchaseId") purchaseId: String, @Body body: PurchaseCommit): Call<Purchase>

    /**
     * Get bundle proposed price.
     * @param bundleId
     * @param platformType
     * @param entitlementId
     * @return [Call]<[ProposedBundlePrice]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("price/v5/bundle/{bundleId}")
    fun getProposedBundlePrice(
        @Path("bundleId") bundleId: String,
        @Query("platformType") platformType: PlatformType,
        @Query("entitlementId") entitlementId: String
    ): Call<ProposedBundlePrice>

    /**
     * Get VOD proposed price.
     * @param vodId
     * @param platformType
     * @param entitlementId
     * @param catalogId
     * @return [Call]<[ProposedVodPrice]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("price/v5/vod/{vodId}")
    fun getProposedVodPrice(
        @Path("vodId") vodId: String,
        @Query("platformType") platformType: PlatformType,
        @Query("entitlementId") entitlementId: String,
        @Query("catalogId") catalogId: String
    ): Call<ProposedVodPrice>

    /**
     * List purchases
     * @param purchaseType Filter by purchase type. Several query parameters may be used to filter on several purchase types (optional)
     * @return [Call]<[List<Purchase>]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @Authorized
    @GET("price/v5/purchase")
    fun getPurchases(@Query("purchaseType") purchaseType: List<@JvmSuppressWildcards PurchaseType>? = null): Call<List<Purchase>>

    /**
     * Start a bundle purchase session
     * @param bundleId Bundle ID
     * @param body
     * @return [Call]<[Purchase]>
     */
    @Headers(
        "Accept: application/vnd.nebula-v2+json",
        "Content-Type: application/vnd.nebula-v2+json"
    )
    /**
     * The path ends in rent even though this method starts a purchase session, so keep the path if
     * the method is renamed. Both headers name the same vendor media type, which keeps the request
     * and the expected response on one API version; change them together.
     */
    @Authorized
    @POST("price/v5/bundle/{bundleId}/rent")
    fun startBundlePurchase(
        @Path("bundleId") bundleId: String,
        @Body body: PurchaseStart
    ): Call<Purchase>

    /**
     * Start a VOD rental or purchase session.
     * @param vodId Vod ID
     * @param body
     * @return [Call]<[Purchase]>
     */
    @Headers(
        "Accept: application/vnd.nebula-v2+json",
        "Content-Type: application/vnd.nebula-v2+json"
    )
    /**
     * This takes the same PurchaseStart body as the bundle call, and only the vod or bundle path
     * prefix tells the product kinds apart. A non-2xx reply comes back as an unsuccessful Response
     * with a null body, not as an exception.
     */
    @Authorized
    @POST("price/v5/vod/{vodId}/rent")
    fun startVodPurchase(@Path("vodId") vodId: String, @Body body: PurchaseStart): Call<Purchase>

    /**
     * Update an existing purchase
     * @param purchaseId Purchase ID
     * @param body
     * @return [Call]<[Purchase]>
     */
    @Headers(
        "Accept: application/vnd.nebula-v2+json",
        "Content-Type: application/vnd.nebula-v2+json"
    )
    /**
     * Updates go by POST to an /update sub-path rather than by PUT on the purchase, so HTTP makes
     * no idempotency promise and a blind retry may apply the change twice.
     */
    @Authorized
    @POST("price/v5/purchase/{purchaseId}/update")
    fun updatePurchase(@Path("purchaseId") purchaseId: String, @Body body: PurchaseUpdate): Call<Purchase>
}
