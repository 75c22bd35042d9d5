package com.google.android.exoplayer2.cas;

import android.media.MediaCas;
import android.media.MediaCasException;

/**
 * A conditional access system (wrapping {@link MediaCas}). Part of the player SDK's additions to ExoPlayer.
 *
 * @param <T> the descrambler type of the CA system
 */
public interface ExoMediaCas<T extends ExoMediaDescrambler> {

    /** Told about the events of the CA system (provisioning needed, licence requests, ...). */
    interface EventListener {
        void onEvent(ExoMediaCas<?> mediaCas, int event, int arg, byte[] data);
    }

    /** A licence (key) request of the CA system. */
    final class KeyRequest {
        private final byte[] data;
        private final String licenseServerUrl;

        public KeyRequest(byte[] data, String licenseServerUrl) {
            this.data = data;
            this.licenseServerUrl = licenseServerUrl;
        }

        public byte[] getData() {
            return data;
        }

        public String getLicenseServerUrl() {
            return licenseServerUrl;
        }
    }

    /** A provisioning request of the CA system. */
    final class ProvisionRequest {
        private final byte[] data;
        private final String defaultUrl;

        public ProvisionRequest(byte[] data, String defaultUrl) {
            this.data = data;
            this.defaultUrl = defaultUrl;
        }

        public byte[] getData() {
            return data;
        }

        public String getDefaultUrl() {
            return defaultUrl;
        }
    }

    void setEventListener(EventListener listener);

    MediaCas.Session openSession() throws MediaCasException;

    void provision(String provisionString) throws MediaCasException;

    void processEmm(byte[] data) throws MediaCasException;

    void sendEvent(int event, int arg, byte[] data) throws MediaCasException;

    T createDescrambler() throws MediaCasException;

    void close();
}
