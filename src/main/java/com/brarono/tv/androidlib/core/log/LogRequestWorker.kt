/*
 * Runs as a WorkManager worker that saves the queued log events on the IO dispatcher, but only
 * once EnvironmentConfig reports it is initialized. Otherwise the run does nothing.
 */
package com.brarono.tv.androidlib.core.log

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LogRequestWorker(appContext: Context, workerParams: WorkerParameters)
    : CoroutineWorker(appContext, workerParams) {

    private val dispatcher = Dispatchers.IO

    override suspend fun doWork(): ListenableWorker.Result = withContext(dispatcher) {
        if(EnvironmentConfig.isInitialized) {
            LogManager.saveLogEvents()
        }
        // Success is returned whether or not the save ran, so a run skipped before initialization
        // is not retried by WorkManager.
        ListenableWorker.Result.success()
    }
}
