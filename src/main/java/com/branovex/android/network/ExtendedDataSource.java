package com.branovex.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.branovex.android.PlayerSDK;
import com.branovex.android.downloader.ZipDataSource;
import com.branovex.android.player.AbstractPlayerControllerListener;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerListener;
import com.branovex.logutils.Log;
import com.branovex.utils.FileHelper;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * A {@link DataSource} that supports multiple URI schemes. The supported schemes are:
 * <ul>
 * <li>http: For fetching data over HTTP.</li>
 * <li>https: For fetching data over HTTPS.</li>
 * <li>file: For fetching data from a local file.</li>
 * <li>asset: For fetching data from an asset in the application's apk.</li>
 * <li>content: For fetching data from a content URI.</li>
 * <li>zip: For fetching data from a zip archive.</li>
 * </ul>
 */
public class ExtendedDataSource implements DataSource, HeaderModifier {
    private static final String TAG = "DataSource";
    private static final String SCHEME_ASSET = "asset";
    private static final String SCHEME_CONTENT = "content";
    private static final String SCHEME_ZIP = "zip";

    /**
     * Guards the receiver, handler and thread fields. It is also the monitor that
     * maybeWaitForConnectivity waits on, and that onRelease and isConnected notify.
     */
    private final Object networkLock = new Object();
    private final HttpDataSource httpDataSource;
    private final DataSource fileDataSource;
    private final DataSource assetDataSource;
    private final DataSource contentDataSource;
    private final ZipDataSource zipDataSource;
    private final PlayerController playerController;

    private ConnectivityChangeReceiver connectivityChangeReceiver;
    private Handler connectivityChangeHandler;
    private HandlerThread connectivityChangeHandlerThread;

    /**
     * Underlying {@link DataSource} for reading the data at the given {@link Uri}.
     */
    private DataSource dataSource;
    private Uri lastUri;

    /**
     * When the controller is released, this tears down the checker and wakes any thread blocked in
     * open or read. The woken thread then goes down the same path as when connectivity returns.
     */
    private final PlayerControllerListener playerControllerListener = new AbstractPlayerControllerListener() {
        @Override
        public void onRelease(PlayerController playerController) {
            synchronized (networkLock) {
                try {
                    Log.i(TAG, "PlayerController released, removing connectivity change listener");
                    removeConnectivityChecker(playerController);
                } finally {
                    networkLock.notifyAll();
                }
            }
        }
    };

    /**
     * Constructs a DataSource using the passed HTTP data source for http(s) URIs,
     * and local data sources for other URIs.
     *
     * @param context          A context.
     * @param transferListener An optional listener.
     * @param httpDataSource   The DataSource to use for http(s) URIs.
     * @param playerController An optional player controller used for connectivity checks and offline playback.
     */
    public ExtendedDataSource(Context context, TransferListener transferListener, HttpDataSource httpDataSource, PlayerController playerController) {
        // Only the HTTP source is supplied by the caller. The file, asset, content and zip sources
        // are always built here.
        this.httpDataSource = Assertions.checkNotNull(httpDataSource);
        fileDataSource = new FileDataSource();
        assetDataSource = new AssetDataSource(context);
        contentDataSource = new ContentDataSource(context);
        zipDataSource = new ZipDataSource(transferListener);
        this.playerController = playerController;

        if (transferListener != null) {
            fileDataSource.addTransferListener(transferListener);
            contentDataSource.addTransferListener(transferListener);
        }
    }

    /**
     * Constructs a DataSource using a {@link DefaultHttpDataSource} (without cross-protocol
     * redirects enabled) for http(s) URIs, and a {@link FileDataSource} for other URIs.
     *
     * @param context   A context.
     * @param userAgent The User-Agent string that should be used when requesting remote data.
     */
    public ExtendedDataSource(Context context, String userAgent) {
        this(context, null, userAgent, false, null);
    }

    /**
     * Constructs a DataSource using a {@link DefaultHttpDataSource} (without cross-protocol
     * redirects enabled) for http(s) URIs, and a {@link FileDataSource} for other URIs.
     *
     * @param context          A context.
     * @param transferListener An optional listener.
     * @param userAgent        The User-Agent string that should be used when requesting remote data.
     */
    public ExtendedDataSource(Context context, TransferListener transferListener, String userAgent) {
        this(context, transferListener, userAgent, false, null);
    }

    /**
     * Constructs a DataSource using a {@link DefaultHttpDataSource} for http(s)
     * URIs, and a {@link FileDataSource} for other URIs.
     *
     * @param context                     A context.
     * @param transferListener            An optional listener.
     * @param userAgent                   The User-Agent string that should be used when requesting remote data.
     * @param allowCrossProtocolRedirects Whether cross-protocol redirects (i.e. redirects from HTTP to HTTPS
     *                                    and vice versa) are enabled when using the internal {@link DefaultHttpDataSource}
     *                                    for http(s) URIs.
     * @param sslFactory                  The SSL socket factory used by the internal {@link DefaultHttpDataSource}.
     */
    public ExtendedDataSource(Context context, TransferListener transferListener, String userAgent,
                              boolean allowCrossProtocolRedirects, SSLSocketFactory sslFactory) {
        this(context,
            transferListener,
            new DefaultHttpDataSource(userAgent, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, allowCrossProtocolRedirects, null)); // ExoPlayer 2.14 takes no SSL socket factory
        // The constructor this delegates to attaches the listener only to the file and content
        // sources, so the HTTP source is attached here.
        if (transferListener != null) {
            httpDataSource.addTransferListener(transferListener);
        }
    }

    /**
     * Constructs a new instance without a player controller.
     *
     * @param context          A context.
     * @param transferListener An optional listener.
     * @param dataSource       The DataSource to use for http(s) URIs.
     */
    public ExtendedDataSource(Context context, TransferListener transferListener, HttpDataSource dataSource) {
        this(context, transferListener, dataSource, null);
    }

    @Override
    public void setHeader(String key, String value) {
        httpDataSource.setRequestProperty(key, value);
    }

    @Override
    public void clearHeader(String key) {
        httpDataSource.clearRequestProperty(key);
    }

    @Override
    public void clearAllHeaders() {
        httpDataSource.clearAllRequestProperties();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        // Returns an empty map before open and after close, because dataSource is null then.
        return dataSource == null ? Collections.<String, List<String>>emptyMap() : dataSource.getResponseHeaders();
    }

    public int getResponseCode() {
        // Returns -1 when nothing is open or the active source is not HTTP.
        return dataSource instanceof HttpDataSource ? ((HttpDataSource) dataSource).getResponseCode() : -1;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        httpDataSource.addTransferListener(transferListener);
        fileDataSource.addTransferListener(transferListener);
        assetDataSource.addTransferListener(transferListener);
        contentDataSource.addTransferListener(transferListener);
        zipDataSource.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Each open must be followed by close, since close is the only place that resets
        // dataSource to null.
        Assertions.checkState(dataSource == null);
        // Choose the correct source for the scheme.

        DataSpec replaceDataSpec = maybeReplaceWithLocalUrl(dataSpec);
        if (replaceDataSpec != null)
            dataSpec = replaceDataSpec;

        // This is the URI after any offline rewrite. It is not cleared by close.
        this.lastUri = dataSpec.uri;

        String scheme = dataSpec.uri.getScheme();
        // Local file URIs under /android_asset/ are read by the asset source. Any scheme not
        // matched below, including a missing one, falls through to HTTP.
        if (Util.isLocalFileUri(dataSpec.uri)) {
            if (dataSpec.uri.getPath().startsWith("/android_asset/")) {
                dataSource = assetDataSource;
            } else {
                dataSource = fileDataSource;
            }
        } else if (SCHEME_ASSET.equals(scheme)) {
            dataSource = assetDataSource;
        } else if (SCHEME_CONTENT.equals(scheme)) {
            dataSource = contentDataSource;
        } else if (SCHEME_ZIP.equals(scheme)) {
            dataSource = zipDataSource;
        } else {
            dataSource = httpDataSource;
        }

        // Open the source and return.
        try {
            // On failure the caller may be blocked until the network returns, and then the spec is
            // reopened once. If that reopen fails, its error propagates. Otherwise the first error
            // is rethrown.
            return dataSource.open(dataSpec);
        } catch (IOException e) {
            try {
                maybeWaitForConnectivity();
            } catch (ConnectivityRegainedException cre) {
                Log.w(TAG, "Connectivity regained, re-opening connection");
                return dataSource.open(dataSpec);
            }
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        try {
            // Reads are never retried here. If connectivity comes back while waiting,
            // ConnectivityRegainedException propagates instead of the read error, and the caller
            // has to reopen.
            return dataSource.read(buffer, offset, readLength);
        } catch (IOException e) {
            maybeWaitForConnectivity();
            throw e;
        }
    }

    /**
     * Returns null when nothing is replaced: the URI is already local, there is no controller or
     * offline path, or no file exists at the mapped path. The replacement keeps every other field
     * of the original spec.
     */
    private DataSpec maybeReplaceWithLocalUrl(final DataSpec dataSpec) {
        if (!Util.isLocalFileUri(dataSpec.uri)) {
            if (playerController != null) {
                String offlinePath = playerController.getOfflinePath();
                if (offlinePath != null) {
                    final Uri localFileUri = Uri.parse(offlinePath + FileHelper.convertToLocalFilePath(dataSpec.uri));
                    File followFile = new File(localFileUri.getPath());
                    if (followFile.exists()) {
                        return new DataSpec(localFileUri, dataSpec.httpBody, dataSpec.absoluteStreamPosition,
                            dataSpec.position, dataSpec.length, dataSpec.key, dataSpec.flags);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Blocks the calling thread only when checks are enabled, the active source is HTTP, a
     * controller exists, no other wait is in progress and the network is down. Returning normally
     * lets the caller rethrow its own error. Waking up ends in ConnectivityRegainedException.
     */
    private void maybeWaitForConnectivity() throws ConnectivityRegainedException {
        if (!PlayerSDK.ENABLE_CONNECTIVITY_CHECKS) {
            // This feature can be turned off in the player SDK
            return;
        }
        if (dataSource != httpDataSource) {
            // Only perform connectivity check for HTTP connections
            return;
        }

        if (playerController == null) {
            // The player controller is optional and is our notification callback mechanism
            return;
        }

        synchronized (networkLock) {
            // Only one thread waits at a time. Any other failing call returns at once and rethrows
            // its error.
            if (connectivityChangeReceiver != null) {
                // We are already waiting for a connection. Assume that we will catch this.
                return;
            }

            boolean connected = isNetworkAvailable();
            Log.d(TAG, "Initial connectivity check, connected = " + connected);

            if (connected) {
                // We are connected, so allow normal network error recovery to happen.
                return;
            }

            // Now we have a PlayerController and no network, we notify the application
            playerController.getPlayerListeners().reportConnectivityLost();
            Log.w(TAG, "No network connection available, registering connectivity listener and waiting...");
            // Register the connectivity change listener
            addConnectivityChecker(playerController);

            try {
                // Wait until somebody notifies us that the connection has been restored or the playercontroller is gone
                networkLock.wait();
            } catch (InterruptedException ignore) {
                // Interrupted while waiting, stop waiting without a retry
                return;
            } finally {
                // Runs on every exit, including an interrupt, so no receiver or handler thread
                // outlives the wait.
                removeConnectivityChecker(playerController);
            }

            Log.i(TAG, "Connectivity regained!");
            playerController.getPlayerListeners().reportConnectivityGained();

            throw new ConnectivityRegainedException();
        }
    }

    @Override
    public Uri getUri() {
        return dataSource == null ? null : dataSource.getUri();
    }

    @Override
    public void close() throws IOException {
        if (dataSource != null) {
            try {
                // Errors from the underlying source are logged and swallowed. dataSource is always
                // cleared, so open can be called again.
                dataSource.close();
            } catch (Throwable t) {
                Log.e(TAG, "Error while closing source: " + t.getMessage());
            } finally {
                dataSource = null;
            }
        }
    }

    /**
     * Used both as the broadcast receiver and as the periodic Runnable. Whichever sees the network
     * first removes the checker and wakes the waiter.
     */
    private class ConnectivityChangeReceiver extends BroadcastReceiver implements Runnable {
        @Override
        public void run() {
            Log.d(TAG, "Timer event, check connection");
            // The probe runs before the lock is taken. The poll is re-posted only while the
            // handler still exists, that is, until the checker has been removed.
            if (!isConnected()) {
                synchronized (networkLock) {
                    // We are still waiting for a connection so retrigger the Handler
                    if (connectivityChangeHandler != null) {
                        // Posts the current receiver field, which is the same instance that
                        // removeCallbacks later cancels.
                        connectivityChangeHandler.postDelayed(connectivityChangeReceiver, PlayerSDK.CONNECTIVITY_CHECK_PERIOD_MS);
                    }
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Network change event, check connection");
            isConnected();
        }

        private boolean isConnected() {
            // Probing outside networkLock keeps a slow network check from blocking the waiter and
            // onRelease.
            boolean connected = isNetworkAvailable();
            synchronized (networkLock) {
                if (connected) {
                    try {
                        removeConnectivityChecker(playerController);
                    } finally {
                        networkLock.notifyAll();
                    }
                }
                return connected;
            }
        }
    }

    private boolean isNetworkAvailable() {
        // A checker set on PlayerSDK takes precedence. Otherwise a new GoogleDNSConnectivityCheck
        // is built on every call.
        final ConnectivityCheck connectivityCheck = PlayerSDK.CONNECTIVITY_CHECKER == null ?
            new GoogleDNSConnectivityCheck(PlayerSDK.getContext()) : PlayerSDK.CONNECTIVITY_CHECKER;

        return connectivityCheck.isConnected();
    }

    /**
     * Safe to call repeatedly, because all fields are null after the first run. unregisterReceiver
     * runs only while a receiver is registered. This also detaches the release listener from the
     * controller.
     */
    private void removeConnectivityChecker(PlayerController playerController) {
        if (playerController == null) {
            return;
        }
        Log.d(TAG, "Removing connectivity checker");

        if (connectivityChangeReceiver != null) {
            playerController.getContext()
                .unregisterReceiver(connectivityChangeReceiver);

            if (connectivityChangeHandler != null) {
                connectivityChangeHandler.removeCallbacks(connectivityChangeReceiver);
            }
        }
        if (connectivityChangeHandlerThread != null) {
            connectivityChangeHandlerThread.quit();
        }
        connectivityChangeHandler = null;
        connectivityChangeHandlerThread = null;
        connectivityChangeReceiver = null;
        playerController.removePlayerControllerListener(playerControllerListener);
    }

    /**
     * Any existing checker is torn down first, so at most one receiver, handler and thread exist
     * at a time.
     */
    private void addConnectivityChecker(PlayerController playerController) {
        if (playerController == null) {
            return;
        }
        if (connectivityChangeReceiver != null) {
            removeConnectivityChecker(playerController);
        }
        Log.d(TAG, "Adding connectivity checker");

        if (connectivityChangeHandler == null) {
            connectivityChangeHandlerThread =
                new HandlerThread("Connectivity-Checker", 1);
            connectivityChangeHandlerThread.start();
            connectivityChangeHandler = new Handler(connectivityChangeHandlerThread.getLooper());
        }

        connectivityChangeReceiver = new ConnectivityChangeReceiver();
        playerController.getContext()
            .registerReceiver(connectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), null, connectivityChangeHandler);
        // The first timed check comes one CONNECTIVITY_CHECK_PERIOD_MS after registration. run
        // then re-posts itself while the network stays down.
        connectivityChangeHandler.postDelayed(connectivityChangeReceiver, PlayerSDK.CONNECTIVITY_CHECK_PERIOD_MS);
        // Lets releasing the controller end a wait that would otherwise last until connectivity
        // returns.
        playerController.addPlayerControllerListener(playerControllerListener);
    }

    public Uri getLastUri() {
        return lastUri;
    }

}
