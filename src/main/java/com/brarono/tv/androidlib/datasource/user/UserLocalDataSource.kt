package com.brarono.tv.androidlib.datasource.user

import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.data.profile.User
import kotlinx.coroutines.CoroutineDispatcher

class UserLocalDataSource(dispatcher: CoroutineDispatcher): BaseDataSource(
    false,
    dispatcher
)
{
    var currentUser: User = User.UnAuthenticated
}
