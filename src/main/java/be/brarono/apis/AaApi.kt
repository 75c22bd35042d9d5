package be.brarono.apis

import be.brarono.infrastructure.Authorized
import be.brarono.infrastructure.EmptyBody
import be.brarono.models.AvatarElement
import be.brarono.models.CastDeviceRegistration
import be.brarono.models.Catalog
import be.brarono.models.DeviceProfileElement
import be.brarono.models.ProfileElement
import be.brarono.models.ProfileElementData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface AaApi {

    /**
     * Create profile
     * Create a profiel
     * @param profileElementData 
     * @return [Call]<[ProfileElement]>
     */
    @Authorized
    @Headers("Accept: application/vnd.nebula-v2+json","Content-Type: application/vnd.nebula-v2+json")
    @POST("aa/v1/profile")

    fun createProfile(@Body profileElementData: ProfileElementData?): Call<ProfileElement>


    /**
     * Register cast device
     * Register cast device to receive cast messages
     * @param castDeviceRegistration 
     * @return [Call]<[CastDeviceRegistration]>
     */
    @Authorized
    @Headers("Accept: application/vnd.nebula-v2+json","Content-Type: application/vnd.nebula-v2+json")
    @POST("aa/v1/cast-device")

    fun registerCastDevice(@Body castDeviceRegistration: CastDeviceRegistration?): Call<CastDeviceRegistration>


    /**
     * Delete profile
     * Delete a profiel
     * @param id profile id
     * @return [Call]<[Unit]>
     */
    @Authorized
    @Headers("Accept: application/vnd.nebula-v2+json")
    @DELETE("aa/v1/profile/{id}")

    fun deleteProfile(@Path("id") id: String): Call<Unit>

    /**
     * Get all avatar's
     * Get all possible avatar&#39;s
     * @return [Call]<[AvatarElement]>
     */
    @GET("aa/v1/avatar")

    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getAllAvatars(): Call<List<AvatarElement>>


    /**
     * Get all catalogs
     * Get all catalogs
     * @return [Call]<[Catalog]>
     */
    @Authorized
    @GET("aa/v1/catalog")

    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getAllCatalogs(): Call<List<Catalog>>

    /**
     * Get all profiles
     * Get all profiles
     * @return [Call]<[ProfileElement]>
     */
    @Authorized
    @GET("aa/v1/profile")

    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getAllProfiles(): Call<List<ProfileElement>>


    /**
     * Get profile
     * Get the active profile of a device
     * @param deviceId device id
     * @return [Call]<[DeviceProfileElement]>
     */
    @Authorized
    @GET("aa/v1/device/{deviceId}/profile")

    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getDeviceProfile(@Path("deviceId") deviceId: String): Call<DeviceProfileElement>


    /**
     * Switch profile
     * Switch to the given profile
     * @param deviceId id of device
     * @param id profile id
     * @param entitlementId empty request body (optional)
     * @return [Call]<[DeviceProfileElement]>
     */
    @Authorized
    @PUT("aa/v1/device/{deviceId}/profile/{id}")

    @Headers("Accept: application/vnd.nebula-v2+json")
    fun switchProfile(@Path("deviceId") deviceId: String, @Path("id") id: String, @Body entitlementId: EmptyBody? = EmptyBody()): Call<DeviceProfileElement>


    /**
     * Update profile
     * Update a profiel
     * @param id profile id
     * @param profileElementData 
     * @return [Call]<[ProfileElement]>
     */
    @Authorized
    @Headers("Accept: application/vnd.nebula-v2+json","Content-Type: application/vnd.nebula-v2+json")
    @PUT("aa/v1/profile/{id}")

    fun updateProfile(@Path("id") id: String, @Body profileElementData: ProfileElementData?): Call<ProfileElement>


}
