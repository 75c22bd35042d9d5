package be.brarono.apis

import be.brarono.infrastructure.Authorized
import be.brarono.models.ShopProductList
import be.brarono.models.ShopProductSubscribe
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Allows to get all shop products, subscribe and get product for a channel
 */
interface ShopApi {
    /**
     * Get shop products for a channel
     * @param channelId Channel ID
     * @return [Call]<[ShopProductList]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @Authorized
    @GET("shop/v1/channel/{channelId}/product")
    fun getChannelProducts(@Path("channelId") channelId: String): Call<ShopProductList>

    /**
     * Get all shop products
     * @return [Call]<[ShopProductList]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @Authorized
    @GET("shop/v1/product")
    fun getProducts(): Call<ShopProductList>

    /**
     * Subscribe to a shop product
     * @param body
     * @return [Call]<[Unit]>
     */
    @Headers(
        "Accept: application/vnd.nebula-v2+json",
        "Content-Type: application/vnd.nebula-v2+json"
    )
    /**
     * The path holds no product ID, so the ShopProductSubscribe body alone says what is being
     * subscribed to. Call<Unit> drops any response body, which means success shows only in the
     * HTTP status.
     */
    @Authorized
    @POST("shop/v1/subscribe")
    fun subscribe(@Body body: ShopProductSubscribe): Call<Unit>
}
