package be.brarono.apis

import be.brarono.infrastructure.Authorized
import be.brarono.infrastructure.EmptyBody
import be.brarono.models.StreamAssetCommitRequestBody
import be.brarono.models.StreamAssetRequestBody
import be.brarono.models.StreamAssetResponse
import be.brarono.models.StreamBookmarkUpdate
import be.brarono.models.StreamBreakvertisementResponse
import be.brarono.models.StreamKeepAliveRequestBody
import be.brarono.models.StreamManifestResponse
import be.brarono.models.StreamNextAsset
import be.brarono.models.StreamStartRequestBody
import be.brarono.models.StreamStartResponse
import be.brarono.models.UpdateStreamOptionBody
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
 * Allows users to start and stop a stream and to navigate into a stream by selecting assets, reserving, navigating between assets.
 */
interface StreamingApi {
    /**
     * Add stream asset to watchlist.
     * @param streamId The stream identifier.
     * @param manifestId The asset identifier.
     * @param body add asset watchlist.
     * @return [Call]<[Unit]>
     */
    @Headers(
        "Accept: application/vnd.nebula-v2+json",
        "Content-Type: application/vnd.nebula-v2+json"
    )
    /**
     * The EmptyBody() default lets callers leave the body out while the PUT still sends one
     * through the converter under the declared Content-Type. The asset calls here sit under
     * stream/v2, but manifest and next-asset use stream/v3, so the version is set per endpoint.
     */
    @PUT("stream/v2/stream/{streamId}/asset/{manifestId}/watchlist")
    fun addWatchListStream(
        @Path("streamId") streamId: String,
        @Path("manifestId") manifestId: String,
        @Body body: EmptyBody = EmptyBody()
    ): Call<Unit>

    /**
     * Get breakvertisement data for given asset.
     * @param streamId The stream identifier.
     * @param manifestId The asset identifier.
     * @param actionFilter Client action type bitmap.
     * @param tzOffset The time zone offset from UTC. (optional)
     * @return [Call]<[List<StreamBreakvertisementResponse>]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("stream/v2/stream/{streamId}/asset/{manifestId}/break")
    fun getBreakvertisement(
        @Path("streamId") streamId: String,
        @Path("manifestId") manifestId: String,
        @Query("actionFilter") actionFilter: Int,
        @Query("tzOffset") tzOffset: String? = null
    ): Call<List<StreamBreakvertisementResponse>>

    /**
     * Retrieves stream asset manifest data.
     * @param streamId The stream identifier.
     * @param manifestId The asset identifier.
     * @return [Call]<[StreamManifestResponse]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("stream/v3/stream/{streamId}/asset/{manifestId}/manifest")
    fun getManifest(@Path("streamId") streamId: String, @Path("manifestId") manifestId: String): Call<StreamManifestResponse>

    /**
     * Get next asset within the stream.
     * @param streamId The stream identifier
     * @param manifestId The asset identifier
     * @return [Call]<[StreamNextAsset]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("stream/v3/stream/{streamId}/asset/{manifestId}/next-asset")
    fun getStreamNextAsset(
        @Path("streamId") streamId: String,
        @Path("manifestId") manifestId: String
    ): Call<StreamNextAsset>

    /**
     * Keep-alive pings the resource(s) allocated for a stream.
     * @param streamId The stream identifier.
     * @param body keep-alive.
     * @return [Call]<[Unit]>
     */
    @Headers(
        "Accept: application/vnd.nebula-v2+json",
        "Content-Type: application/vnd.nebula-v2+json"
    )
    /**
     * Each ping needs a fresh Call, because a Retrofit Call runs only once and running it again
     * throws. Use clone() or call keepAliveStream again.
     */
    @PUT("stream/v2/stream/{streamId}/keepalive")
    fun keepAliveStream(@Path("streamId") streamId: String, @Body body: StreamKeepAliveRequestBody): Call<Unit>

    /**
     * Update stream asset bookmark.
     * @param streamId The stream identifier.
     * @param manifestId The asset identifier.
     * @param body update asset bookmark.
     * @return [Call]<[Unit]>
     */
    @Headers(
        "Accept: application/vnd.nebula-v2+json",
        "Content-Type: application/vnd.nebula-v2+json"
    )
    /**
     * streamId and manifestId are URL-encoded path segments, so an ID holding '/' stays one
     * segment. The bookmark is sent by PUT, so repeating the same update is idempotent under HTTP
     * semantics.
     */
    @PUT("stream/v2/stream/{streamId}/asset/{manifestId}/bookmark")
    fun setBookmarkStream(
        @Path("streamId") streamId: String,
        @Path("manifestId") manifestId: String,
        @Body body: StreamBookmarkUpdate
    ): Call<Unit>

    /**
     * Commit stream reservation.
     * @param streamId The stream identifier.
     * @param manifestId The asset identifier.
     * @param body commit asset reservation.
     * @return [Call]<[Unit]>
     */
    @Headers(
        "Accept: application/vnd.nebula-v2+json",
        "Content-Type: application/vnd.nebula-v2+json"
    )
    /**
     * The method name says start, but the route is /commit on the reserved asset, so keep the path
     * if the method is renamed. Call<Unit> ignores any reply body, so only the status shows
     * whether the commit was accepted.
     */
    @PUT("stream/v2/stream/{streamId}/asset/{manifestId}/commit")
    fun startReserved(
        @Path("streamId") streamId: String,
        @Path("manifestId") manifestId: String,
        @Body body: StreamAssetCommitRequestBody
    ): Call<Unit>

    /**
     * Start a stream.
     * @param actionFilter Client action type bitmap, used to filter out any actions the client does not support.
     * @param tzOffset The time zone offset from UTC. (optional)
     * @param body Start stream payload.
     * @return [Call]<[StreamStartResponse]>
     */
    @Headers(
        "Accept: application/vnd.nebula-v2+json",
        "Content-Type: application/vnd.nebula-v2+json"
    )
    @Authorized
    @POST("stream/v2/stream")
    fun startStream(
        @Query("actionFilter") actionFilter: Int,
        @Query("tzOffset") tzOffset: String? = null,
        @Body body: StreamStartRequestBody
    ): Call<StreamStartResponse>

    /**
     * Stop a stream with the given stream id.
     * @param streamId The stream identifier.
     * @return [Call]<[Unit]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @DELETE("stream/v2/stream/{streamId}")
    fun stopStream(@Path("streamId") streamId: String): Call<Unit>

    /**
     * Update stream asset.
     * @param streamId The stream identifier.
     * @param actionFilter Client action type bitmap, used to filter out any actions the client does not support.
     * @param tzOffset The time zone offset from UTC. (optional)
     * @param body update asset within stream.
     * @return [Call]<[StreamAssetResponse]>
     */
    @Headers(
        "Accept: application/vnd.nebula-v2+json",
        "Content-Type: application/vnd.nebula-v2+json"
    )
    /**
     * This POST targets the stream's asset collection and has no manifestId in the path, so any
     * asset selection travels in StreamAssetRequestBody. actionFilter is the same client action
     * bitmap as in startStream.
     */
    @POST("stream/v2/stream/{streamId}/asset")
    fun updateStreamAsset(
        @Path("streamId") streamId: String,
        @Query("actionFilter") actionFilter: Int,
        @Query("tzOffset") tzOffset: String? = null,
        @Body body: StreamAssetRequestBody
    ): Call<StreamAssetResponse>

    /**
     * Update stream asset options.
     * @param streamId The stream identifier.
     * @param manifestId The asset identifier.
     * @param body update asset options.
     * @return [Call]<[Unit]>
     */
    @Headers(
        "Accept: application/vnd.nebula-v2+json",
        "Content-Type: application/vnd.nebula-v2+json"
    )
    /**
     * The route segment is option, singular. The body applies to the asset named by manifestId
     * within streamId.
     */
    @PUT("stream/v2/stream/{streamId}/asset/{manifestId}/option")
    fun updateStreamOptions(
        @Path("streamId") streamId: String,
        @Path("manifestId") manifestId: String,
        @Body body: UpdateStreamOptionBody
    ): Call<Unit>
}
