package be.brarono.apis

import be.brarono.infrastructure.Authorized
import be.brarono.models.Recording
import be.brarono.models.RecordingContainer
import be.brarono.models.RecordingOptions
import be.brarono.models.RecordingState
import be.brarono.models.Subscription
import be.brarono.models.SubscriptionContainer
import be.brarono.models.SubscriptionType
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Allows managing subscriptions and recordings for a device
 */
interface RecordingApi {
    /**
     * Creates a subscription
     * @param deviceId Device ID
     * @param subscriptionType
     * @param assetId
     * @param channelId
     * @param body
     * @return [Call]<[SubscriptionContainer]>
     */
    @Headers(
        "Accept: application/vnd.nebula-v2+json",
        "Content-Type: application/vnd.nebula-v2+json"
    )
    /**
     * A subscription is addressed by four path segments: device, subscription type, asset and
     * channel. deleteSubscription uses the same route, so change both together. Retrofit turns
     * SubscriptionType into path text with its string conversion, which is toString() unless a
     * converter factory supplies one, and then URL-encodes it.
     */
    @Authorized
    @POST("recording/v1/device/{deviceId}/subscription/{subscriptionType}/{assetId}/channel/{channelId}")
    fun createSubscription(
        @Path("deviceId") deviceId: String,
        @Path("subscriptionType") subscriptionType: SubscriptionType,
        @Path("assetId") assetId: String,
        @Path("channelId") channelId: String,
        @Body body: RecordingOptions
    ): Call<SubscriptionContainer>

    /**
     * Delete a single recording
     * @param deviceId Device ID
     * @param recordingId Recording ID
     * @return [Call]<[Recording]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @Authorized
    @DELETE("recording/v1/device/{deviceId}/recording/{recordingId}")
    fun deleteRecording(@Path("deviceId") deviceId: String, @Path("recordingId") recordingId: String): Call<Recording>

    /**
     * Delete the user's recordings matching the given filters
     * @param deviceId Device ID
     * @param states Filter on a given recording state (optional)
     * @param programs Filter on ids of programs (optional)
     * @param seasons Filter on ids of seasons (optional)
     * @param series Filter on ids of series (optional)
     * @param channels Filter on ids of channel (optional)
     * @return [Call]<[List<Recording>]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @Authorized
    @DELETE("recording/v1/device/{deviceId}/recording")
    fun deleteRecordings(
        @Path("deviceId") deviceId: String,
        @Query("states") states: List<@JvmSuppressWildcards RecordingState>? = null,
        @Query("programs") programs: List<String>? = null,
        @Query("seasons") seasons: List<String>? = null,
        @Query("series") series: List<String>? = null,
        @Query("channels") channels: List<String>? = null
    ): Call<List<Recording>>

    /**
     * Delete a subscription
     * @param deviceId Device ID
     * @param subscriptionType
     * @param assetId
     * @param channelId
     * @return [Call]<[SubscriptionContainer]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @Authorized
    @DELETE("recording/v1/device/{deviceId}/subscription/{subscriptionType}/{assetId}/channel/{channelId}")
    fun deleteSubscription(
        @Path("deviceId") deviceId: String,
        @Path("subscriptionType") subscriptionType: SubscriptionType,
        @Path("assetId") assetId: String,
        @Path("channelId") channelId: String
    ): Call<SubscriptionContainer>

    /**
     * Get all user's recordings and subscriptions
     * @param deviceId Device ID
     * @return [Call]<[RecordingContainer]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @Authorized
    @GET("recording/v1/device/{deviceId}")
    fun getSubscriptionsAndRecordings(@Path("deviceId") deviceId: String): Call<RecordingContainer>

    /**
     * Update a recording
     * @param deviceId Device ID
     * @param recordingId Recording ID
     * @param body
     * @return [Call]<[Recording]>
     */
    @Headers(
        "Accept: application/vnd.nebula-v2+json",
        "Content-Type: application/vnd.nebula-v2+json"
    )
    /**
     * recordingId in the path picks the target, and the body carries a whole Recording. Under PUT
     * semantics the body stands for the full resource, so build it from a Recording already
     * fetched rather than from a partly filled one.
     */
    @Authorized
    @PUT("recording/v1/device/{deviceId}/recording/{recordingId}")
    fun updateRecording(
        @Path("deviceId") deviceId: String,
        @Path("recordingId") recordingId: String,
        @Body body: Recording
    ): Call<Recording>

    /**
     * Update the subscription options
     * @param deviceId Device ID
     * @param subscriptionType
     * @param subscriptionId Subscription ID
     * @param body
     * @return [Call]<[Subscription]>
     */
    @Headers(
        "Accept: application/vnd.nebula-v2+json",
        "Content-Type: application/vnd.nebula-v2+json"
    )
    /**
     * Create and delete address a subscription by asset and channel, but this route uses
     * subscriptionId, so the ID must come from a Subscription already obtained. The body is a
     * whole Subscription, sent under the same vendor media type as the Accept header.
     */
    @Authorized
    @PUT("recording/v1/device/{deviceId}/subscription/{subscriptionType}/{subscriptionId}")
    fun updateSubscription(
        @Path("deviceId") deviceId: String,
        @Path("subscriptionType") subscriptionType: SubscriptionType,
        @Path("subscriptionId") subscriptionId: String,
        @Body body: Subscription
    ): Call<Subscription>
}
