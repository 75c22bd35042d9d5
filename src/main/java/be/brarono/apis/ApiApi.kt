package be.brarono.apis

import be.brarono.infrastructure.Authorized
import be.brarono.models.BootstrapConfig
import be.brarono.models.ClientDebug
import be.brarono.models.ClientEvents
import be.brarono.models.DeviceUpgrade
import be.brarono.models.LoginSession
import be.brarono.models.PlatformType
import be.brarono.models.SessionChangePinRequestBody
import be.brarono.models.SessionPinRequestBody
import be.brarono.models.SessionStbRegistrationRequestBody
import be.brarono.models.SessionStbRegistrationResponse
import be.brarono.models.StbApplicationType
import be.brarono.models.SwipeActionRequestBody
import be.brarono.models.SwipeActionResponse
import be.brarono.models.SwipeCommandResponse
import be.brarono.models.TimeResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiApi {

    /**
     * Update pincode
     * Change pincode for current logged-in user
     * @param sessionChangePinRequestBody 
     * @return [Call]<[Unit]>
     */
    @Authorized
    @PUT("api/v1/pincode")

    @Headers("Accept: application/vnd.nebula-v2+json","Content-Type: application/vnd.nebula-v2+json")
    fun changePincode(@Body sessionChangePinRequestBody: SessionChangePinRequestBody?): Call<Unit>

    /**
     * Log in flow terminated
     * For TV devices this ensures that no dangling remoteListeners are present
     * @return [Call]<[Unit]>
     */
    @Authorized
    @DELETE("api/v3/session")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun deleteSession(): Call<Unit>

    /**
     * Config for bootstrap
     * Returns the current bootstrap configuration for the given platform
     * @param platform The device platform the client is running on
     * @return [Call]<[BootstrapConfig]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json")
    @GET("api/v2/bootstrap/config/{platform}")
    fun getConfig(@Path("platform") platform: PlatformType): Call<BootstrapConfig>


    /**
     * Log in status
     * Get information about current logged-in user
     * @param appVersion App version
     * @param osVersion OS version
     * @param fwVersion FW version (optional)
     * @return [Call]<[LoginSession]>
     */
    @Authorized
    @GET("api/v3/session")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getSession(@Query("appVersion") appVersion: String, @Query("osVersion") osVersion: String?, @Query("fwVersion") fwVersion: String? = null): Call<LoginSession>

    /**
     * Get swipe command response (for STB)
     * This returns the result of the action swiped which the STB is currently watching.
     * @param commandId The unique id of the sent command
     * @return [Call]<[SwipeCommandResponse]>
     */
    @Authorized
    @GET("api/v1/swipe/response/{commandId}")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getSwipeResponse(@Path("commandId") commandId: String): Call<SwipeCommandResponse>

    /**
     * Get server time
     * Returns the timestamp of the server
     * @return [Call]<[TimeResponse]>
     */
    @GET("api/v1/time")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getTime(): Call<TimeResponse>

    /**
     * Upgrade
     * Get upgrade information
     * @param applicationType Application type (optional)
     * @param appVersion Current app version
     * @param osVersion OS version (optional)
     * @param fwVersion Current fw version (optional)
     * @return [Call]<[DeviceUpgrade]>
     */
    @Authorized
    @GET("api/v2/upgrade")
    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getUpgradeInfo(@Query("applicationType") applicationType: StbApplicationType? = null, @Query("appVersion") appVersion: String, @Query("osVersion") osVersion: String? = null, @Query("fwVersion") fwVersion: String? = null): Call<DeviceUpgrade>

    /**
     * Log debug message
     * Used to send debug messages from iOS or Android to FirstLine
     * @param clientDebug 
     * @return [Call]<[Unit]>
     */
    @POST("api/v1/log/debug")

    @Headers("Accept: application/vnd.nebula-v2+json","Content-Type: application/vnd.nebula-v2+json")
    fun logDebug(@Body clientDebug: ClientDebug): Call<Unit>

    /**
     * Login with pincode
     * Login in with pincode
     * @param sessionPinRequestBody 
     * @return [Call]<[Unit]>
     */
    @Authorized
    @POST("api/v1/pincode")

    @Headers("Accept: application/vnd.nebula-v2+json","Content-Type: application/vnd.nebula-v2+json")
    fun pincode(@Body sessionPinRequestBody: SessionPinRequestBody?): Call<Unit>

    /**
     * Log client events
     * Used to send generic events from iOS or Android to FirstLine
     * @param clientEvents 
     * @return [Call]<[Unit]>
     */
    @POST("api/v1/log")

    @Headers("Accept: application/vnd.nebula-v2+json","Content-Type: application/vnd.nebula-v2+json")
    fun postClientEvents(@Body clientEvents: ClientEvents): Call<Unit>

    /**
     * Register stb device
     * Registers a STB based on mac address. Performs no authentication
     * @param sessionStbRegistrationRequestBody 
     * @return [Call]<[SessionStbRegistrationResponse]>
     */
    @Headers("Accept: application/vnd.nebula-v2+json","Content-Type: application/vnd.nebula-v2+json")
    @POST("api/v1/register/stb")

    fun registerStb(@Body sessionStbRegistrationRequestBody: SessionStbRegistrationRequestBody?): Call<SessionStbRegistrationResponse>

    /**
     * Swipe action
     * Perform swipe action
     * @param deviceId The macaddress of the set top box you wish to interface with
     * @param swipeActionRequestBody 
     * @return [Call]<[SwipeActionResponse]>
     */
    @Authorized
    @POST("api/v1/swipe/action/{deviceId}")

    @Headers("Accept: application/vnd.nebula-v2+json","Content-Type: application/vnd.nebula-v2+json")
    fun swipe(@Path("deviceId") deviceId: String, @Body swipeActionRequestBody: SwipeActionRequestBody?): Call<SwipeActionResponse>


}
