/*
 * Loads CMS pages and search pages through CustomPageRequest. Each outcome is reported in a
 * NetworkResource, which goes either to a callback or into LiveData. Both page kinds share
 * buildRequest. It attaches the stored entitlement id and the adult flag, and its failure listener
 * marks the resource as an error, logs it and calls the completion. The success listener casts the
 * response to the expected page type and marks a null or mismatched response as a network error. A
 * single resource object per call is changed in place and handed to the completion.
 */
package com.brarono.tv.androidlib.business.custompage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import be.brarono.models.Adult
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsPage
import com.brarono.tv.androidlib.data.custompage.search.SearchPage
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.util.log.Log

class CustomPageRepository {

    private val TAG = "CustomPageRepository"

    fun getCmsPage(
        pageId: String,
        adult: Adult = Adult.FALSE,
        completion: (NetworkResource<CmsPage>) -> Unit
    ) {
        val resource = NetworkResource<CmsPage>()
        buildRequest(pageId, adult, resource, completion)
            .responseListener { page ->
                val cmsPage = page as? CmsPage?
                if (cmsPage == null) {
                    // A response of the other page type is reported the same way as a missing one.
                    resource.setNetworkError()
                } else {
                    resource.setLoaded(cmsPage)
                }
                completion.invoke(resource)
            }
            .get()
    }

    /**
     * The LiveData starts with a fresh NetworkResource. postValue sets the value later through the
     * main thread, so the completion may run on any thread.
     */
    fun getCmsPage(pageId: String, adult: Adult = Adult.FALSE): LiveData<NetworkResource<CmsPage>> =
        MutableLiveData(NetworkResource<CmsPage>()).apply {
            getCmsPage(pageId, adult) {
                postValue(it)
            }

        }

    fun getSearchPage(
        pageId: String,
        adult: Adult = Adult.FALSE,
        completion: (NetworkResource<SearchPage>) -> Unit
    ) {
        val resource = NetworkResource<SearchPage>()
        buildRequest(pageId, adult, resource, completion)
            .responseListener { page ->
                val searchPage = page as? SearchPage?
                if (searchPage == null) {
                    resource.setNetworkError()
                } else {
                    resource.setLoaded(searchPage)
                }
                completion.invoke(resource)
            }
            .get()
    }

    /**
     * Same wrapping as the CMS variant, with SearchPage as the expected type.
     */
    fun getSearchPage(pageId: String, adult: Adult = Adult.FALSE): LiveData<NetworkResource<SearchPage>> =
        MutableLiveData(NetworkResource<SearchPage>()).apply {
            getSearchPage(pageId, adult) {
                postValue(it)
            }
        }

    private fun <T : CustomPage> buildRequest(
        pageId: String,
        adult: Adult,
        resource: NetworkResource<T>,
        completion: (NetworkResource<T>) -> Unit
    ): CustomPageRequest {
        // The entitlement id is read when the request is built, so a later change does not affect
        // requests already in flight.
        val entitlementId = UserPreferences.entitlementId
        val request = CustomPageRequest()
            .pageId(pageId)
            .entitlementId(entitlementId)
            .adult(adult)
        // The failure path fills the same resource, so callers learn of errors through the same
        // completion as successes.
        request.failureListener(object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                resource.setError(error)
                // Logs the HTTP status and the error id, code and message together with the page
                // id, to help trace failed loads.
                Log.e(
                    TAG,
                    "Error retrieving page with id $pageId: ${error.httpStatusCode} " +
                            "${error.errorId} ${error.errorCode} ${error.errorMessage}"
                )
                completion.invoke(resource)
            }
        })
        return request
    }
}
