/*
 * A suspending function object that takes a coroutine scope, asks the held EpgRepositoryImpl for
 * channel rights and returns that response unchanged.
 */
package com.brarono.tv.androidlib.repository.epg

import be.brarono.models.ChannelRights

import com.brarono.tv.androidlib.data.util.Response

import kotlinx.coroutines.CoroutineScope

internal class EpgRepositoryImplGetMostRecentReplayableScheduleDeferredChannelRightsClosure2x1(
    private val repository: EpgRepositoryImpl,
) : suspend (CoroutineScope) -> Response<List<ChannelRights>, ChannelRightsError> {
    /**
     * The scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope): Response<List<ChannelRights>, ChannelRightsError> =
        repository.getChannelRights()
}
