package com.brarono.tv.androidlib.business.dvbc

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brarono.tv.androidlib.core.settings.DvbcSharedPreferences
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.util.log.Log

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Keeps one DvbcBroadcastReceiver registered per process, sends scan and tuner-status requests as
 * broadcasts, and exposes scan progress as LiveData. init must run before scan, or progress
 * broadcasts have no receiver. A scan posts a scanning status with an empty progress. Each
 * received progress is then posted, and 2 seconds after progress 100 the status resets to its
 * defaults. scan does nothing when no JSON exists for the environment or a previous scan was
 * stored as successful.
 */
object DvbcBroadcastScanner {

    private val TAG = "DvbcBroadcastScanner"

    /**
     * first is true only in this initial value, since every later post sets it false. This lets
     * observers tell the starting value apart from a reset.
     */
    internal val _scanStatus = MutableLiveData(ScanStatus(first = true))
    val scanStatus: LiveData<ScanStatus>
        get() = _scanStatus

    private val isReceiverRegistered = AtomicBoolean(false)

    private fun registerReceiver(ctx: Context) {

        // getAndSet makes only the first call register, even if init runs concurrently.
        if (!isReceiverRegistered.getAndSet(true)) {
            Log.d(TAG, "Registering $TAG")
            val receiver = DvbcBroadcastReceiver()
            receiver.progressListener = ::updateScanStatus

            val filter = IntentFilter().apply {
                addAction("SDMC.DVB.Broadcast.RESPONSE_SATELLITE_LIST")
                addAction("SDMC.DVB.Broadcast.RESPONSE_TRANSPONDER_LIST")
                addAction("SDMC.DVB.Broadcast.RESPONSE_TUNER_SIGNAL_STATUS")
                addAction("SDMC.DVB.Broadcast.RESPONSE_SCAN_RESULT")
            }
            // Registering on the application context ties the receiver to the process rather than
            // to the caller. The exported flag lets broadcasts from the tuner's app reach it.
            ContextCompat.registerReceiver(
                ctx.applicationContext,
                receiver,
                filter,
                ContextCompat.RECEIVER_EXPORTED
            )
        } else {
            Log.d(TAG, "$TAG was already registered")
        }
    }

    data class ScanStatus(
        var isScanning: Boolean = false,
        var progress: DvbcScanProgress? = null,
        var first: Boolean = false
    )

    internal fun updateScanStatus(progress: DvbcScanProgress) {
        /**
         * postValue allows calls off the main thread. Several posts made before the main thread
         * runs may collapse into the last one, so observers can miss intermediate progress.
         */
        _scanStatus.postValue(ScanStatus(true, progress, false))
        if (progress.progress == 100) {
            // The reset posts ScanStatus() with isScanning false, progress null and first false,
            // which marks the scan as ended.
            GlobalScope.launch {
                delay(2000L)
                _scanStatus.postValue(ScanStatus())
            }
        }
    }

    fun init(ctx: Context) {
        registerReceiver(ctx)
    }

    fun tunerStatus(ctx: Context) {
        Log.d(TAG, "Sending tuner broadcast")
        val intent = Intent().apply {
            action = "SDMC.DVB.Broadcast.REQUEST_TUNER_SIGNAL_STATUS"
        }
        ctx.sendBroadcast(intent)
    }

    fun scan(ctx: Context, environment: Environment) {
        val dvbcEnvironmentJson = GlobalSettingsManager.getDvbcSingleScanJson(environment)
        Log.d(TAG, "Sending scan broadcast on $dvbcEnvironmentJson")
        if (dvbcEnvironmentJson == null) {
            return
        }

        // The receiver sets this flag once channels appear after a scan, so later calls become
        // no-ops.
        if (DvbcSharedPreferences.getDvbcScanSuccess()) {
            Log.d(TAG, "Scan already performed")
            return
        }

        // The scanning status is posted before the request goes out, so observers see a scan in
        // progress before any result arrives.
        _scanStatus.postValue(ScanStatus(true, DvbcScanProgress(), false))
        val intent = Intent().apply {
            action = "SDMC.DVB.Broadcast.REQUEST_DVB_START_QUICK_SCAN"
            putExtra(
                "EXTRA_QUICK_SCAN_JSON",
                dvbcEnvironmentJson
            )
        }
        ctx.sendBroadcast(intent)
    }
}
