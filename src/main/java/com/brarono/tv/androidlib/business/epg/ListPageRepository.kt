/*
 * Loads a list page for a page id and reports the outcome either as LiveData or through a
 * callback. The LiveData variant hands observers an initial resource straight away, then delegates
 * to the callback variant and posts whatever resource that reports. The callback variant runs a
 * ListPageRequest and maps its outcomes: a null page becomes a network error, a non-null page
 * becomes loaded, and a backend error becomes an error state. The completion is called in each of
 * these cases.
 */
package com.brarono.tv.androidlib.business.epg

import androidx.lifecycle.MutableLiveData
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.ListPage
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.util.log.Log

/**
 * A repository to load a List page from the backend
 */
class ListPageRepository {
    private val TAG = ListPageRepository::class.java.simpleName

    /**
     * Get a list page for a given pageId
     */
    fun getListPage(pageId: String, replay: Boolean): MutableLiveData<NetworkResource<ListPage>> {
        // Observers see this initial resource until the request reports a result.
        val listPageResource = NetworkResource<ListPage>()
        val liveData = MutableLiveData(listPageResource)
        // postValue lets the result be delivered from any thread.
        getListPage(pageId, replay) { listPageResource ->
            liveData.postValue(listPageResource)
        }
        return liveData
    }

    /**
     * Get a list page for a given pageId
     */
    fun getListPage(pageId: String, replay: Boolean, completion: (NetworkResource<ListPage>) -> Unit) {
        val listPageResource = NetworkResource<ListPage>()
        ListPageRequest().pageId(pageId)
                .replay(replay)
                .responseListener{ listPage: ListPage? ->
                    if(listPage == null) listPageResource.setNetworkError()
                    else listPageResource.setLoaded(listPage)

                    completion(listPageResource)
                }
                .failureListener(object: ErrorListener(){
                    override fun onError(error: ErrorResponse) {
                        listPageResource.setError(error)
                        Log.e(TAG, "Error retrieving list page with id $pageId: ${error.httpStatusCode} ${error.errorId} ${error.errorCode} ${error.errorMessage}")
                        completion(listPageResource)
                    }
                }).get()
    }
}
