package be.brarono.apis

import be.brarono.infrastructure.Authorized
import be.brarono.infrastructure.EmptyBody
import be.brarono.models.Adult
import be.brarono.models.AssetType
import be.brarono.models.BookmarkElement
import be.brarono.models.BookmarkUpdate
import be.brarono.models.FavoriteElement
import be.brarono.models.ReminderElement
import be.brarono.models.ReminderUpdate
import be.brarono.models.SettingElement
import be.brarono.models.SettingValue
import be.brarono.models.UpdateSetting
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface HistoryApi {

    /**
     * Add to watchlist
     * Adds the given asset to the watchlist of the profile
     * @param type type of the asset
     * @param id id of the asset
     * @param profileId profileId of the watchlist
     * @param body  (optional)
     * @return [Call]<[Unit]>
     */
    @Authorized
    @PUT("history/v1/watchlist/{type}/{id}")

    @Headers("Accept: application/vnd.nebula-v2+json", "Content-Type: application/vnd.nebula-v2+json")
    fun addToWatchlist(@Path("type") type: AssetType, @Path("id") id: String, @Query("profileId") profileId: String, @Body body: EmptyBody? = EmptyBody()
    ): Call<Unit>


    /**
     * Delete favorite
     * Unset all asset ids from your favourite list in the history service
     * @param type type of the bookmark
     * @param id id of the bookmark
     * @param profileId profileId of the bookmark
     * @return [Call]<[Unit]>
     */
    @Authorized
    @DELETE("history/v1/favorite/{type}/{id}")

    @Headers("Accept: application/vnd.nebula-v2+json")
    fun deleteFavorite(@Path("type") type: AssetType, @Path("id") id: String, @Query("profileId") profileId: String
    ): Call<Unit>


    /**
     * Delete reminders
     * Unset all asset ids from your reminder list in the history service
     * @param type type of the reminder
     * @param id id of the reminder
     * @param profileId profileId of the bookmark
     * @return [Call]<[Unit]>
     */
    @Authorized
    @DELETE("history/v1/reminder/{type}/{id}")

    @Headers("Accept: application/vnd.nebula-v2+json")
    fun deleteReminder(@Path("type") type: AssetType, @Path("id") id: String, @Query("profileId") profileId: String
    ): Call<Unit>


    /**
     * Get bookmark
     * Get the bookmark
     * @param type type of the bookmark
     * @param id id of the bookmark
     * @param profileId profileId of the bookmark
     * @return [Call]<[BookmarkElement]>
     */
    @Authorized
    @GET("history/v2/bookmark/{type}/{id}")

    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getBookmark(@Path("type") type: AssetType, @Path("id") id: String, @Query("profileId") profileId: String
    ): Call<BookmarkElement>

    /**
     * Get all bookmark for profile
     * Get all bookmarks for profile
     * @param profileId profileId of the bookmark
     * @return [Call]<[BookmarkElement]>
     */
    @Authorized
    @GET("history/v2/bookmark")

    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getBookmarks(@Query("profileId") profileId: String): Call<List<BookmarkElement>>


    /**
     * Get setting
     * Get setting for this customer
     * @param name name of device setting
     * @return [Call]<[SettingValue]>
     */
    @Authorized
    @GET("history/v1/customer/settings/{name}")

    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getCustomerSetting(@Path("name") name: String): Call<SettingValue>


    /**
     * Get all device settings
     * Get all device settings for this customer
     * @param device device of where setting belongs to
     * @return [Call]<[SettingElement]>
     */
    @Authorized
    @GET("history/v1/settings/{device}")

    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getDeviceSettings(@Path("device") device: String): Call<List<SettingElement>>


    /**
     * Get all favorites for profile
     * Get all favorites for profile
     * @param profileId profileId of the favorite
     * @return [Call]<[FavoriteElement]>
     */
    @Authorized
    @GET("history/v2/favorite")

    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getFavorites(@Query("profileId") profileId: String): Call<List<FavoriteElement>>


    /**
     * Get reminders
     * Get all reminders
     * @param profileId profileId of the reminder
     * @param adult filter on adult content or not (optional)
     * @return [Call]<[ReminderElement]>
     */
    @Authorized
    @GET("history/v1/reminder")

    @Headers("Accept: application/vnd.nebula-v2+json")
    fun getReminders(@Query("profileId") profileId: String, @Query("adult") adult: Adult? = null): Call<List<ReminderElement>>


    /**
     * Set bookmark
     * Set bookmark, if bookmark exist it is updated
     * @param type type of the bookmark
     * @param id id of the bookmark
     * @param profileId profileId of the bookmark
     * @param bookmarkUpdate 
     * @return [Call]<[Unit]>
     */
    @Authorized
    @PUT("history/v1/bookmark/{type}/{id}")

    @Headers("Accept: application/vnd.nebula-v2+json", "Content-Type: application/vnd.nebula-v2+json")
    fun setBookmark(@Path("type") type: AssetType, @Path("id") id: String, @Query("profileId") profileId: String, @Body bookmarkUpdate: BookmarkUpdate): Call<Unit>


    /**
     * Set a setting
     * Create or update a setting for this customer
     * @param name name of device setting
     * @param updateSetting 
     * @return [Call]<[Unit]>
     */
    @Authorized
    @PUT("history/v1/customer/settings/{name}")

    @Headers("Accept: application/vnd.nebula-v2+json", "Content-Type: application/vnd.nebula-v2+json")
    fun setCustomerSetting(@Path("name") name: String, @Body updateSetting: UpdateSetting): Call<Unit>


    /**
     * Set setting
     * Create or update device setting
     * @param device device of where setting belongs to
     * @param name name of device setting
     * @param updateSetting 
     * @return [Call]<[Unit]>
     */
    @Authorized
    @PUT("history/v1/settings/{device}/{name}")

    @Headers("Accept: application/vnd.nebula-v2+json", "Content-Type: application/vnd.nebula-v2+json")
    fun setDeviceSetting(@Path("device") device: String, @Path("name") name: String, @Body updateSetting: UpdateSetting): Call<Unit>


    /**
     * Update favorite
     * Set favorites if ids are not in the database, none ids will be removed
     * @param type type of the bookmark
     * @param id id of the bookmark
     * @param profileId profileId of the bookmark
     * @param body  (optional)
     * @return [Call]<[Unit]>
     */
    @Authorized
    @PUT("history/v1/favorite/{type}/{id}")

    @Headers("Accept: application/vnd.nebula-v2+json", "Content-Type: application/vnd.nebula-v2+json")
    fun setFavorite(@Path("type") type: AssetType, @Path("id") id: String, @Query("profileId") profileId: String, @Body body: EmptyBody? = EmptyBody()
    ): Call<Unit>


    /**
     * Update reminder
     * Set reminder if ids are not in the database, none ids will be removed
     * @param type type of the reminder
     * @param id id of the reminder
     * @param profileId profileId of the bookmark
     * @param reminderUpdate 
     * @return [Call]<[Unit]>
     */
    @Authorized
    @PUT("history/v1/reminder/{type}/{id}")

    @Headers("Accept: application/vnd.nebula-v2+json", "Content-Type: application/vnd.nebula-v2+json")
    fun setReminder(@Path("type") type: AssetType, @Path("id") id: String, @Query("profileId") profileId: String, @Body reminderUpdate: ReminderUpdate): Call<Unit>


}
