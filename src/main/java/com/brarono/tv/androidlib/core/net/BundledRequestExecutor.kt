package com.brarono.tv.androidlib.core.net

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.util.assertInDebug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Class that bundles requests requests and executes a lambda once all the requests are done
 */
class BundledRequestExecutor {
    /**
     * Once execute has run, the add and set calls are rejected only by debug assertions.
     */
    private var executorStarted: Boolean = false
    private val businessRequests: MutableList<BusinessRequest<Any>> = mutableListOf()
    private val jobs: MutableList<Job> = mutableListOf()
    private var counter: CountDownExecutor? = null
    private var completion: (suspend () -> Unit)? = null

    /**
     * Add a request to the queue
     */
    fun <T : Any> add(request: BusinessRequest<T>) {
        assertInDebug(!executorStarted)
        if (request == null) return
        // The cast lets requests of different types share one list.
        @Suppress("UNCHECKED_CAST")
        this.businessRequests.add(request as BusinessRequest<Any>)
    }

    /**
     * Add a job to wait for
     */
    fun add(job: Job) {
        assertInDebug(!executorStarted)
        this.jobs.add(job)
    }

    /**
     * Add a group of job to wait for
     */
    fun addAll(jobs: List<Job>) {
        assertInDebug(!executorStarted)
        this.jobs.addAll(jobs)
    }

    /**
     * Set a block that will be executed when every requests are done
     */
    fun set(completion: (suspend () -> Unit)) {
        assertInDebug(!executorStarted)
        this.completion = completion
    }

    /**
     * Start to execute the group of requests
     */
    fun execute() {
        this.executorStarted = true
        val count = businessRequests.size
        // With no requests there is nothing to count down, so it goes straight to waiting for the
        // jobs.
        if (count > 0) {
            // The counter and listeners are set up before any request starts, so no callback is
            // missed. waitForJobs runs after exactly count callbacks.
            this.counter = CountDownExecutor(
                count
            ) { waitForJobs() }
            rewriteListeners()

            businessRequests.forEach { it.get() }
        } else {
            waitForJobs()
        }
    }

    /**
     * Cancel all jobs
     */
    fun cancel(){
        jobs.forEach {
            it.cancel()
        }
    }

    private fun rewriteListeners() {

        businessRequests.forEach { request ->
            val listener = request.mListener
            // The original listener was read first, so it is still called before the count drops.
            request.responseListener { response ->
                listener?.onSuccess(response)
                counter?.countDown()
            }
            request.failureListener(overwrite(request.mErrorListener))
        }
    }

    private fun overwrite(listener: ErrorListener): ErrorListener {
        return object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                listener.onError(error)
                // A failure also counts down, so one failed request does not block completion.
                counter?.countDown()
            }
        }
    }

    private fun waitForJobs() {
        // The scope is not tied to any caller. Jobs cancelled through cancel still finish joinAll,
        // so completion still runs on Main.
        CoroutineScope(Dispatchers.Default + SupervisorJob()).launch {
            jobs.joinAll()
            withContext(Dispatchers.Main) {
                completion?.invoke()
            }
        }
    }
}
