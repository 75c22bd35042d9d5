/*
 * Wraps ExoPlayer's FrameworkMediaDrm and adds bookkeeping for sessions. Each opened session id is
 * recorded by its array hash, and a semaphore shared by every instance for the same scheme UUID
 * gains a permit whenever a recorded session is closed. When opening fails with
 * ResourceBusyException or with an exception that is not a MediaDrmException, openSession waits up
 * to five seconds for such a permit and tries once more. Session closes and releases can be queued
 * on one background thread shared by all instances, while the remaining methods pass straight
 * through.
 */
package com.branovex.android.drm;

import android.media.DeniedByServerException;
import android.media.MediaCryptoException;
import android.media.MediaDrmException;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;

import com.branovex.android.PlayerSDK;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class BranovexMediaDrm {
    private static final String TAG = "BranovexMediaDrm";

    private static final int WAIT_FOR_SESSION_TIMEOUT_MS = 5 * 1000;

    /**
     * One semaphore per scheme UUID, guarded by locking the map; it starts with no permits, so a
     * waiter gets one only after a tracked session on that scheme closes.
     */
    private static final Map<UUID, Semaphore> sessionSemaphores =
            new HashMap<UUID, Semaphore>();

    private final FrameworkMediaDrm frameworkMediaDrm;
    private final Semaphore sessionSemaphore;
    /**
     * Array hashes of the ids this instance opened, guarded by locking the set; closing an id
     * absent from it returns no permit.
     */
    private final Set<Integer> openedSessionIdHashes;

    public static BranovexMediaDrm newInstance(final UUID uuid) throws UnsupportedDrmException {
        // Locked so that two threads creating the first instance for a UUID end up sharing one
        // semaphore.
        synchronized (sessionSemaphores) {
            Semaphore semaphore = sessionSemaphores.get(uuid);
            if (semaphore == null) {
                semaphore = new Semaphore(0);
                sessionSemaphores.put(uuid, semaphore);
            }
            return new BranovexMediaDrm(uuid, semaphore);
        }
    }

    private BranovexMediaDrm(final UUID uuid, Semaphore sessionSemaphore)
            throws UnsupportedDrmException {
        this.frameworkMediaDrm = FrameworkMediaDrm.newInstance(uuid); // 2.14 decides on secure decoders itself
        this.sessionSemaphore = sessionSemaphore;
        this.openedSessionIdHashes = new HashSet<Integer>();
    }

    public void setOnEventListener(ExoMediaDrm.OnEventListener listener) {
        frameworkMediaDrm.setOnEventListener(listener);
    }

    public void setOnKeyStatusChangeListener(final ExoMediaDrm.OnKeyStatusChangeListener listener) {
        frameworkMediaDrm.setOnKeyStatusChangeListener(listener);
    }

    public byte[] openSession() throws NotProvisionedException, ResourceBusyException, MediaDrmException {
        try {
            return openSessionInternal();
        } catch (Exception e) {
            // Rethrow provisioning and other DRM errors directly; otherwise wait for a free
            // session and retry once, rethrowing the original error on timeout or interruption
            if (e instanceof NotProvisionedException
                    || (e instanceof MediaDrmException && !(e instanceof ResourceBusyException))) {
                throw e;
            }
            try {
                // Permits left by earlier closes are not cleared, so the retry may start at once;
                // if the retry itself fails, its own exception is thrown rather than the first
                // error.
                final boolean result = sessionSemaphore
                        .tryAcquire(WAIT_FOR_SESSION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                if (!result) {
                    throw e;
                }
                return openSessionInternal();
            } catch (final InterruptedException ie) {
                throw e;
            }
        }
    }

    /**
     * Asynchronously close the DRM session.
     *
     * @param sessionId the session Id
     */
    public void closeSession(final byte[] sessionId) {
        // Returns before the close happens; errors from it are logged and dropped on the
        // background thread.
        closeSessionInternal(sessionId);
    }

    /**
     * Synchronously close the DRM session.
     *
     * @param sessionId the session Id
     */
    public void closeSessionSync(final byte[] sessionId) {
        try {
            // A framework error is rethrown before the hash is touched, so a failed close keeps
            // the id tracked and releases no permit.
            frameworkMediaDrm.closeSession(sessionId);
        } catch (Exception e) {
            Log.e(TAG, "Error closing the DRM session: " + e.getMessage());
            throw e;
        }
        final boolean removed;
        synchronized (openedSessionIdHashes) {
            removed = openedSessionIdHashes.remove(
                    Arrays.hashCode(sessionId)
            );
        }
        if (removed) {
            // One permit per closed tracked session, which lets at most one waiting openSession on
            // this scheme retry.
            sessionSemaphore.release();
        } else {
            Log.e(TAG, "Trying to close DRM session with invalid sessionId");
        }
    }

    public ExoMediaDrm.KeyRequest getKeyRequest(final byte[] scope, final List<DrmInitData.SchemeData> schemeDatas,
                                            final int keyType, final HashMap<String, String> mapOptionalParameters) throws NotProvisionedException {
        return frameworkMediaDrm.getKeyRequest(scope, schemeDatas, keyType, mapOptionalParameters);
    }

    public byte[] provideKeyResponse(final byte[] scope, final byte[] response) throws NotProvisionedException, DeniedByServerException {
        return frameworkMediaDrm.provideKeyResponse(scope, response);
    }

    public ExoMediaDrm.ProvisionRequest getProvisionRequest() {
        return frameworkMediaDrm.getProvisionRequest();
    }

    public void provideProvisionResponse(byte[] response) throws DeniedByServerException {
        frameworkMediaDrm.provideProvisionResponse(response);
    }

    @SuppressWarnings("all")
    public Map<String, String> queryKeyStatus(final byte[] sessionId) {
        try {
            // Any failure yields an empty map, so an empty result can also mean the query failed.
            return frameworkMediaDrm.queryKeyStatus(sessionId);
        } catch (Exception e) {
            Log.w(TAG, "Unable to query key status!");
            return Collections.emptyMap();
        }
    }

    public void release() {
        // Leaves the tracked ids and the shared semaphore as they are.
        frameworkMediaDrm.release();
    }

    /**
     * Asynchronously release the media drm.
     */
    public void releaseAsync() {
        // Queued on the same single thread as asynchronous closes, so it runs after closes that
        // were queued before it.
        getClosingExecutor().execute(new Runnable() {
            @Override
            public void run() {
                release();
            }
        });
    }

    @SuppressWarnings("all")
    public void restoreKeys(final byte[] sessionId, final byte[] keySetId) {
        frameworkMediaDrm.restoreKeys(sessionId, keySetId);
    }

    public String getPropertyString(final String propertyName) {
        return frameworkMediaDrm.getPropertyString(propertyName);
    }

    public byte[] getPropertyByteArray(final String propertyName) {
        return frameworkMediaDrm.getPropertyByteArray(propertyName);
    }

    public void setPropertyString(final String propertyName, final String value) {
        frameworkMediaDrm.setPropertyString(propertyName, value);
    }

    public void setPropertyByteArray(final String propertyName, final byte[] value) {
        frameworkMediaDrm.setPropertyByteArray(propertyName, value);
    }

    public FrameworkMediaCrypto createMediaCrypto(final byte[] initData) throws MediaCryptoException {
        return frameworkMediaDrm.createMediaCrypto(initData);
    }

    private byte[] openSessionInternal() throws NotProvisionedException, ResourceBusyException, MediaDrmException {
        // The hash is recorded so closeSessionSync can later recognize the id and return a permit.
        final byte[] sessionId = frameworkMediaDrm.openSession();
        synchronized (openedSessionIdHashes) {
            openedSessionIdHashes.add(Arrays.hashCode(sessionId));
        }
        return sessionId;
    }

    private void closeSessionInternal(final byte[] sessionId) {
        Executor executor = getClosingExecutor();
        executor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            closeSessionSync(sessionId);
                        } catch (Exception e) {
                            Log.e(TAG,
                                    "Suppress error when closing the DRM session asynchronously: " +
                                            e.getMessage());
                        }
                    }
                }
        );
    }

    private static Executor getClosingExecutor() {
        return BranovexMediaDrm.ExecutorHolder.INSTANCE;
    }

    /**
     * Pairs a cause with a numeric type code; OPEN_SESSION_FAILED is the only code defined here.
     */
    public static class BranovexMediaDrmException extends Exception {

        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }

        public final static int OPEN_SESSION_FAILED = 0x00;

        @Type
        public final int type;

        public BranovexMediaDrmException(int type, Throwable cause) {
            super(cause);
            this.type = type;
        }

    }

    /**
     * Holder class, so the background thread is created only when first needed and is then reused
     * by every instance.
     */
    private static final class ExecutorHolder {

        private static final Executor INSTANCE = Executors.newSingleThreadExecutor();

        private ExecutorHolder() {
        }

    }
}
