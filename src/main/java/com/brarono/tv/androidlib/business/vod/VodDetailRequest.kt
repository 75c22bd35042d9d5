package com.brarono.tv.androidlib.business.vod

import be.brarono.models.VodAsset

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import kotlinx.coroutines.launch

class VodDetailRequest(private val vodId: String) : BusinessRequest<VodDetail>() {
    private var clearPurchaseCache = false

    override fun get() {
        if (this.vodId.isEmpty()) {
            mErrorListener.onError(ErrorResponse("No valid id provided"))
            return
        }

        requestScope.launch {
            val result = vodRepository.getAssetDetail(this@VodDetailRequest.vodId)

            when(result) {
                is Response.Success -> {
                    val data = result.data
                    val vodDetail = VodDetail(data)
                    fetchRemainingData(vodDetail, clearPurchaseCache)
                    mListener?.onSuccess(vodDetail)
                }
                is Response.Error -> { mErrorListener.onError(result.error as ErrorResponse) }
            }
        }

    }

    companion object {
        suspend fun getFromVodAsset(vodAsset: VodAsset, clearPurchaseCache: Boolean = false) : VodDetail =
            fetchRemainingData(VodDetail(vodAsset), clearPurchaseCache)
    }

    fun clearPurchaseCache(): VodDetailRequest {
        this.clearPurchaseCache = true
        return this
    }
}
