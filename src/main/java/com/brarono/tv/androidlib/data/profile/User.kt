package com.brarono.tv.androidlib.data.profile

/**
 * The current user, either authenticated with a profile or not authenticated.
 */
sealed interface User {
    /**
     * Plain class, not a data class, so equality is by instance rather than by profileId.
     */
    class Authenticated(val profileId: String) : User

    data object UnAuthenticated : User
}
