/*
 * Declares the profile operations the app uses and hands out one shared implementation through its
 * companion. Reads that stream return a Flow of Resource holding either the data or an
 * ErrorResponse, while one-shot requests are suspend calls returning a Response; getProfileById
 * alone has its own error type so callers can tell a failed request from an unusable id.
 */
package com.brarono.tv.androidlib.repository.profile

import be.brarono.models.BootstrapAnonymousSettings
import be.brarono.models.BootstrapCatalog
import be.brarono.models.ProfileElement
import be.brarono.models.ProfileElementData

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.Avatar
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.Response

import kotlinx.coroutines.flow.Flow

interface ProfileRepository {

    companion object {
        sealed interface GetProfileByIdError {
            data class NetworkError(val error: ErrorResponse): GetProfileByIdError
            data class InvalidProfileId(val profileId: String): GetProfileByIdError
        }

        /**
         * Kotlin's lazy is synchronized by default, so the implementation is built once, on the
         * first read of instance or getInstance, even with concurrent callers.
         */
        private val lazyInstance: ProfileRepository by lazy {
            ProfileRepositoryImpl()
        }

        /**
         * Without this rename the property's Java getter would also be getInstance() and clash
         * with the function below on the JVM; Java callers use instance() instead.
         */
        @get:JvmName("instance")
        val instance: ProfileRepository
            get() = getInstance()

        fun getInstance() : ProfileRepository = lazyInstance
    }

    fun getAvatars(): Flow<Resource<List<Avatar>, ErrorResponse>>
    fun allProfiles(): Flow<Resource<List<ProfileElement>, ErrorResponse>>
    fun getProfileId(): String?
    fun getCatalogId(): String?
    fun setAnonymousConfig(anonymousConfig: BootstrapAnonymousSettings)
    fun getAnonymousCatalogs(): List<BootstrapCatalog>
    fun getSelectedProfile(): ProfileElement?
    fun isCurrentProfileAnonymous(): Boolean
    fun checkAnonymousAllowed(): Boolean
    fun configureAnonymousProfile(override: Boolean = false)
    fun updateSelectedAnonymousProfile(catalogId: String?, name: String?, avatar: String?)
    suspend fun getProfileById(profileId: String): Response<ProfileElement, GetProfileByIdError>
    suspend fun updateProfile(
        profileId: String,
        data: ProfileElementData
    ): Response<ProfileElement, ErrorResponse>

    suspend fun createProfile(data: ProfileElementData): Response<ProfileElement, ErrorResponse>
    suspend fun switchProfile(
        deviceId: String,
        profileId: String
    ): Response<ProfileElement, ErrorResponse>

    suspend fun deleteProfile(profileId: String): Response<Unit, ErrorResponse>
    suspend fun getDeviceProfile(deviceId: String): Response<ProfileElement, ErrorResponse>
    fun clearSelectedProfile()
}
