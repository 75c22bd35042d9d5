/*
 * Receives responses from the DVB tuner service and turns scan-result JSON into DvbcScanProgress
 * values that it hands to progressListener. Signal-status responses are only logged. When a result
 * reports progress 100, it starts a background job that polls the DVB input for channels. If
 * channels are found, it stores the scan as successful and refreshes TVChannelManager. The single
 * successCheckJob field is shared by the result handler, which cancels it, and the polling
 * coroutine, which clears it when done.
 */
package com.brarono.tv.androidlib.business.dvbc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.tv.TvInputManager

import com.brarono.tv.androidlib.business.dvbc.extensions.sdmc.fromSdmcJsonProgress
import com.brarono.tv.androidlib.core.settings.DvbcSharedPreferences
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.util.log.Log

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DvbcBroadcastReceiver : BroadcastReceiver() {

    private val TAG = "DvbcBroadcastReceiver"

    /**
     * Set by DvbcBroadcastScanner after construction. It is skipped when the JSON extra is missing
     * or parses to null.
     */
    var progressListener: ((DvbcScanProgress) -> Unit)? = null
    private var successCheckJob: Job? = null

    override fun onReceive(ctx: Context, intent: Intent) {

        val log = "Action: ${intent.action}\n" +
                "URI: ${intent.toUri(Intent.URI_INTENT_SCHEME)}\n"
        Log.d(TAG, log)

        // Any other action falls through to the unhandled log, including the satellite and
        // transponder list actions the scanner also registers for.
        when (intent.action) {
            "SDMC.DVB.Broadcast.RESPONSE_SCAN_RESULT" -> return handleScanResult(intent, ctx)
            "SDMC.DVB.Broadcast.RESPONSE_TUNER_SIGNAL_STATUS" -> return handleSignalStatus(intent)
        }
        Log.d(TAG, "Unhandled action ${intent.action}")
    }

    private fun handleSignalStatus(intent: Intent) {
        val signalStatus = intent.getStringExtra("EXTRA_SIGNAL_STATUS_JSON")
        Log.d(TAG, "Signal status $signalStatus")
    }

    private fun handleScanResult(
        intent: Intent,
        ctx: Context
    ) {
        val json = intent.getStringExtra("EXTRA_SCAN_RESULT_JSON")
        val progress = json?.let { DvbcScanProgress.fromSdmcJsonProgress(it) }
        Log.d(TAG, "Scan progress $progress")

        // Every scan result cancels the pending check first, so a repeated 100 result restarts the
        // polling window instead of running two pollers.
        stopSuccessCheck()

        val manager = ctx.getSystemService(Context.TV_INPUT_SERVICE) as TvInputManager
        manager.tvInputList.forEach { Log.d(TAG, "Input ${it.id}") }

        val scanProgress = progress?.progress
        progress?.let {
            progressListener?.invoke(progress)
        }
        // A null progress leaves scanScanProgress null too, so no check starts.
        if (scanProgress == 100) {
            startSuccessCheck(ctx)
        }
    }

    // Polls up to 12 times, 5 seconds apart, until the DVB input reports channels
    private suspend fun checkSuccess(ctx: Context) {
        // The do-while runs the body for countdown 12 down to 1, so there are 12 attempts and the
        // job gives up after about 60 seconds.
        var countdown = 12
        do {
            delay(5000L)
            val channels = DvbcHelper.getChannels(
                ctx,
                "com.android.dtv/com.sdmc.dtv.tvinput.service.DTVInputService/HW19"
            )
            Log.d(TAG, "Channels after scan: ${channels?.size}")
            // A null or empty list counts as not ready yet and leads to another attempt.
            channels?.let {
                if (channels.isNotEmpty()) {
                    DvbcSharedPreferences.setDvbcScanSuccess(true)
                    TVChannelManager.refresh()
                    // The coroutine clears its own handle before returning, because nothing else
                    // resets it after a successful check.
                    successCheckJob = null
                    return
                }
            }
        } while (--countdown > 0)
        successCheckJob = null
    }

    private fun startSuccessCheck(ctx: Context) {
        successCheckJob?.cancel()
        successCheckJob = GlobalScope.launch {
            checkSuccess(ctx)
        }
    }

    private fun stopSuccessCheck() {
        successCheckJob?.cancel()
        successCheckJob = null
    }
}
