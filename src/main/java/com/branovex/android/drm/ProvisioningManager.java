/*
 * Fetches a provisioning request from the media DRM and sends it through the callback on a new
 * background thread named DrmProvisioning, so sendProvisionRequest returns at once. The result
 * reaches the ProvisionedCallback on that background thread: onSuccess gets whatever
 * executeProvisionRequest returned, and onError wraps any exception thrown by either step.
 */
package com.branovex.android.drm;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.branovex.android.player.ExtendedMediaDrmCallback;

import java.util.UUID;

/**
 * Runs a device provisioning request off the calling thread.
 */
public final class ProvisioningManager {

    public interface ProvisionedCallback {
        void onSuccess(Object response);

        void onError(ProvisionException e);
    }

    public static class ProvisionException extends Exception {
        public ProvisionException(Throwable cause) {
            super("Provisioning failed", cause);
        }
    }

    /**
     * Private constructor: the class is used only through its static entry point.
     */
    private ProvisioningManager() {
    }

    public static void sendProvisionRequest(final UUID uuid, final BranovexMediaDrm mediaDrm, final ExtendedMediaDrmCallback callback,
                                            final ProvisionedCallback provisionedCallback) {
        new Thread("DrmProvisioning") {
            @Override
            public void run() {
                // An exception thrown by onSuccess itself is also caught here and reported through
                // onError.
                try {
                    ExoMediaDrm.ProvisionRequest request = mediaDrm.getProvisionRequest();
                    provisionedCallback.onSuccess(callback.executeProvisionRequest(uuid, request));
                } catch (Exception e) {
                    provisionedCallback.onError(new ProvisionException(e));
                }
            }
        }.start();
    }
}
