/*
 * Maps detail-screen clicks for a VOD asset to DetailUiEvent objects, each built from the current
 * vodDetail value at click time. When getOrNull yields null, no event is emitted. The bundle and
 * series actions additionally require bundles or seriesId to be non-null.
 */
package com.brarono.andrometv.view.model.detail.buttons.clickhandler

import be.brarono.models.AssetType

import com.brarono.andrometv.view.model.detail.uievent.DetailUiEvent
import com.brarono.andrometv.view.model.detail.uievent.DetailUiEventCallbackHandler
import com.brarono.andrometv.view.model.detail.uievent.DetailUiEventEmitter
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Resource

import kotlinx.coroutines.flow.StateFlow

class VodDetailButtonClickHandler(
    private val vodDetail: StateFlow<Resource<VodDetail, ErrorResponse>>,
    eventEmitter: DetailUiEventEmitter,
    callbackHandler: DetailUiEventCallbackHandler
) : DetailButtonClickHandler(eventEmitter, callbackHandler) {
    override fun openBundle() {
        vodDetail.value.getOrNull()?.bundles?.also {
            emit(DetailUiEvent.OpenBundle(it))
        }
    }

    override fun openSeries() {
        vodDetail.value.getOrNull()?.seriesId?.also {
            emit(DetailUiEvent.OpenSeries(AssetType.VOD, it))
        }
    }

    override fun play(onPlayDialogClosed: () -> Unit) {
        vodDetail.value.getOrNull()?.also {
            // Pick the watch now series detail if it is available, else pick the current vod id
            val id = it.watchNowSeriesDetail?.id ?: it.id
            emit(DetailUiEvent.PlayVod(
                vodId = id,
                isSeries = it.isSeries,
                isWatchable = it.watchable,
                onPlayDialogClosed = onPlayDialogClosed
            ))
        }
    }

    override fun playTrailer() {
        vodDetail.value.getOrNull()?.also {
            // The whole VodDetail is handed over, so choosing the trailer is left to the event's
            // receiver.
            emit(DetailUiEvent.PlayTrailer(it))
        }
    }
}
