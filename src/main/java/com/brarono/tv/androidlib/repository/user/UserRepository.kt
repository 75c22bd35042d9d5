package com.brarono.tv.androidlib.repository.user

import be.brarono.models.ProfileElement
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.profile.User
import com.brarono.tv.androidlib.datasource.user.UserLocalDataSource
import kotlinx.coroutines.Dispatchers

/**
 * The user the app acts for: authenticated (a session and a selected profile) or not.
 */
class UserRepository private constructor() {

    private val localDataSource = UserLocalDataSource(Dispatchers.IO)

    val currentUser: User
        get() = localDataSource.currentUser

    /**
     * Follows the selected profile; without a session (anonymous use) the user stays unauthenticated.
     */
    fun updateUser(profile: ProfileElement?) {
        localDataSource.currentUser = if (profile != null && UserPreferences.sessionId != null) {
            User.Authenticated(profile.id)
        } else {
            User.UnAuthenticated
        }
    }

    fun resetCurrentUser() {
        localDataSource.currentUser = User.UnAuthenticated
    }

    companion object {
        @get:JvmName("instance")
        val instance: UserRepository by lazy { UserRepository() }

        fun getInstance(): UserRepository = instance
    }
}
