/*
 * Fetches the reminders page on each call and reports the outcome as a NetworkResource, either
 * through a callback or through LiveData. The LiveData variant wraps the callback variant and
 * posts whatever it receives, so both follow the same rules: a body becomes loaded, a missing body
 * becomes a network error, and a failure carries its ErrorResponse.
 */
package com.brarono.tv.androidlib.business.history

import androidx.lifecycle.MutableLiveData

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.RemindersPage
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.util.log.Log

class RemindersPageRepository {

    private val TAG = RemindersPageRepository::class.java.simpleName

    fun getRemindersPage(completion: (NetworkResource<RemindersPage>) -> Unit) {
        val result = NetworkResource<RemindersPage>()
        RemindersPageRequest()
            .responseListener { response ->
                if (response == null) {
                    // A successful call without a body counts as a network error, not as an empty
                    // page.
                    result.setNetworkError()
                } else {
                    result.setLoaded(response)
                }
                completion.invoke(result)
            }
            .failureListener(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    result.setError(error)
                    Log.e(TAG, "Error retrieving reminders page: ${error.httpStatusCode} ${error.errorCode} ${error.errorMessage}")
                    completion.invoke(result)
                }
            }).get()
    }

    fun getRemindersPage(): MutableLiveData<NetworkResource<RemindersPage>> {
        // The LiveData starts with a fresh NetworkResource, so observers have a value before the
        // request answers.
        val data = MutableLiveData(NetworkResource<RemindersPage>())
        // postValue may be called from any thread.
        getRemindersPage { result -> data.postValue(result) }
        return data
    }
}
