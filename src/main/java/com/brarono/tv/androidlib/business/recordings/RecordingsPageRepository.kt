/*
 * Fetches a recordings page through RecordingsPageRequest and reports the outcome as a
 * NetworkResource. The callback variant fills one NetworkResource from whichever listener fires
 * and passes it to the completion. The LiveData variant wraps the callback variant and posts that
 * result into the returned LiveData.
 */
package com.brarono.tv.androidlib.business.recordings

import androidx.lifecycle.MutableLiveData

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingsFolder
import com.brarono.tv.androidlib.data.recording.RecordingsPage
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.util.log.Log

class RecordingsPageRepository {

    private val TAG = RecordingsPageRepository::class.java.simpleName

    fun getRecordingsPage(
        pageType: PageType?,
        folder: RecordingsFolder?,
        device: String?,
        completion: (NetworkResource<RecordingsPage>) -> Unit
    ) {
        // One result object is shared by both listeners, marked in place, then handed to
        // completion.
        val result = NetworkResource<RecordingsPage>()
        RecordingsPageRequest()
            .pageType(pageType)
            .folder(folder)
            .device(device)
            .responseListener { response ->
                if (response == null) {
                    // A successful call with a null body is reported as a network error, not as an
                    // empty page.
                    result.setNetworkError()
                } else {
                    result.setLoaded(response)
                }

                completion.invoke(result)
            }
            .failureListener(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    result.setError(error)
                    Log.e(TAG, "Error retrieving recordings page with type $pageType: ${error.httpStatusCode} ${error.errorId} ${error.errorCode} ${error.errorMessage}")

                    completion.invoke(result)
                }
            }).get()
    }

    fun getRecordingsPage(pageType: PageType?, folder: RecordingsFolder?, device: String?): MutableLiveData<NetworkResource<RecordingsPage>> {
        // Observers get an empty NetworkResource at once and the real one later; postValue accepts
        // updates from any thread.
        val data = MutableLiveData(NetworkResource<RecordingsPage>())
        getRecordingsPage(pageType, folder, device) { result -> data.postValue(result) };
        return data;
    }
}
