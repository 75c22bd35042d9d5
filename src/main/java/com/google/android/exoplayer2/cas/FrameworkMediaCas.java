/*
 * Wraps one platform MediaCas for a single CA system id behind the ExoMediaCas interface and
 * forwards sessions, provisioning, EMMs and events unchanged. Instances come only from
 * newInstance, which turns platform construction failures into the SDK's UnsupportedCasException.
 * createDescrambler makes a FrameworkMediaDescrambler for the same id.
 */
package com.google.android.exoplayer2.cas;

import android.annotation.TargetApi;
import android.media.MediaCas;
import android.media.MediaCasException;

/**
 * {@link ExoMediaCas} on the platform's {@link MediaCas} (API 26+). Part of the player SDK's additions to ExoPlayer.
 */
@TargetApi(26)
public final class FrameworkMediaCas implements ExoMediaCas<FrameworkMediaDescrambler> {
    private final int casSystemId;
    private final MediaCas mediaCas;

    public static FrameworkMediaCas newInstance(int casSystemId) throws UnsupportedCasException {
        // The id is checked before constructing, so an unsupported id fails with
        // REASON_UNSUPPORTED_CA_ID without creating a MediaCas.
        if (!MediaCas.isSystemIdSupported(casSystemId)) {
            throw new UnsupportedCasException(UnsupportedCasException.REASON_UNSUPPORTED_CA_ID);
        }
        try {
            return new FrameworkMediaCas(casSystemId, new MediaCas(casSystemId));
        } catch (MediaCasException.UnsupportedCasException e) {
            throw new UnsupportedCasException(UnsupportedCasException.REASON_UNSUPPORTED_CA_ID, e);
        } catch (Exception e) {
            throw new UnsupportedCasException(UnsupportedCasException.REASON_INSTANTIATION_ERROR, e);
        }
    }

    private FrameworkMediaCas(int casSystemId, MediaCas mediaCas) {
        this.casSystemId = casSystemId;
        this.mediaCas = mediaCas;
    }

    public int getCasSystemId() {
        return casSystemId;
    }

    @Override
    public void setEventListener(final EventListener listener) {
        // Null clears the platform listener. Otherwise events are relayed with this wrapper in
        // place of the platform MediaCas, so the listener sees the ExoMediaCas it registered on.
        mediaCas.setEventListener(listener == null ? null : new MediaCas.EventListener() {
            @Override
            public void onEvent(MediaCas cas, int event, int arg, byte[] data) {
                listener.onEvent(FrameworkMediaCas.this, event, arg, data);
            }
        }, null);
    }

    @Override
    public MediaCas.Session openSession() throws MediaCasException {
        return mediaCas.openSession();
    }

    @Override
    public void provision(String provisionString) throws MediaCasException {
        mediaCas.provision(provisionString);
    }

    @Override
    public void processEmm(byte[] data) throws MediaCasException {
        mediaCas.processEmm(data);
    }

    @Override
    public void sendEvent(int event, int arg, byte[] data) throws MediaCasException {
        mediaCas.sendEvent(event, arg, data);
    }

    @Override
    public FrameworkMediaDescrambler createDescrambler() throws MediaCasException {
        try {
            return new FrameworkMediaDescrambler(casSystemId);
        } catch (UnsupportedCasException e) {
            throw new MediaCasException.UnsupportedCasException(e.getMessage());
        }
    }

    @Override
    public void close() {
        mediaCas.close();
    }
}
