/*
 * Fetches the episodes of one season and returns either the asset list or an ErrorResponse.
 */
package com.brarono.tv.androidlib.datasource.vod

import be.brarono.models.VodAsset

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

suspend fun getVodEpisodes(seasonId: String): Response<List<VodAsset>, ErrorResponse> =
    ServiceSupplier.vodService.getVodEpisodes(seasonId).awaitListResponse()
