package com.google.android.exoplayer2.cas;

import android.media.MediaCasException;

import com.google.android.exoplayer2.analytics.IptvAnalyticsListener;
import com.google.android.exoplayer2.util.Log;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Drives a Widevine CA system ({@link ExoMediaCas}): answers its provisioning and licence requests through the
 * {@link MediaCasCallback}, sets the parental age, removes licences and reports its errors. Part of the player SDK's
 * additions to ExoPlayer.
 *
 * @param <T> the descrambler type of the CA system
 */
public class WvCasSessionManager<T extends ExoMediaDescrambler> implements ExoMediaCas.EventListener {
    // Event ids of the Widevine CAS plugin.
    public static final int INDIVIDUALIZATION_REQUEST = 1000;
    public static final int INDIVIDUALIZATION_RESPONSE = 1001;
    public static final int LICENSE_REQUEST = 2000;
    public static final int LICENSE_RESPONSE = 2001;
    public static final int LICENSE_RENEWAL_REQUEST = 2003;
    public static final int LICENSE_RENEWAL_RESPONSE = 2004;
    public static final int LICENSE_REMOVAL = 2008;
    public static final int CAS_ERROR = 5000;
    public static final int SET_PARENTAL_CONTROL_AGE = 6000;

    private static final String TAG = "WvCasSessionManager";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final ExoMediaCas<T> mediaCas;
    private final MediaCasCallback callback;
    private final String provisionServerUrl;
    private final int requestRetryCount;
    private final ExecutorService requestExecutor = Executors.newSingleThreadExecutor();
    private IptvAnalyticsListener.EventDispatcher dispatcher;

    /**
     * @param provisioningBytes a provisioning response kept from before, handed to the CA system at once (or null)
     * @param mode              0: playback (the only mode)
     * @param ecmDelayStart     for descrambling sessions, which ExoPlayer 2.14's renderers do not open
     * @param requestRetryCount how often a failed provisioning or licence request is tried again
     * @param ageRestriction    the parental control age, none when 0
     */
    public WvCasSessionManager(int casId, ExoMediaCas<T> mediaCas, MediaCasCallback callback, String provisionServerUrl,
                               byte[] provisioningBytes, int mode, int requestRetryCount, int ecmDelayStart,
                               int ageRestriction) {
        this.mediaCas = mediaCas;
        this.callback = callback;
        this.provisionServerUrl = provisionServerUrl;
        this.requestRetryCount = requestRetryCount;
        mediaCas.setEventListener(this);
        try {
            if (provisioningBytes != null) {
                mediaCas.sendEvent(INDIVIDUALIZATION_RESPONSE, 0, provisioningBytes);
            }
            if (ageRestriction > 0) {
                mediaCas.sendEvent(SET_PARENTAL_CONTROL_AGE, ageRestriction, null);
            }
        } catch (MediaCasException e) {
            onError("CAS setup failed: " + e.getMessage());
        }
    }

    public void setAnalyticsListnerDispatcher(IptvAnalyticsListener.EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** Asks the CA system to remove the licence it holds for the content. */
    public void removeLicense(String contentId) {
        try {
            mediaCas.sendEvent(LICENSE_REMOVAL, 0, contentId.getBytes(UTF_8));
        } catch (MediaCasException e) {
            onError("Licence removal failed: " + e.getMessage());
        }
    }

    @Override
    public void onEvent(ExoMediaCas<?> cas, int event, int arg, final byte[] data) {
        switch (event) {
            case INDIVIDUALIZATION_REQUEST:
                answer(INDIVIDUALIZATION_RESPONSE, data, true);
                break;
            case LICENSE_REQUEST:
                answer(LICENSE_RESPONSE, data, false);
                break;
            case LICENSE_RENEWAL_REQUEST:
                answer(LICENSE_RENEWAL_RESPONSE, data, false);
                break;
            case CAS_ERROR:
                onError(data == null ? "CAS error " + arg : new String(data, UTF_8));
                break;
            default:
                Log.d(TAG, "CAS event " + event + " arg " + arg);
        }
    }

    /** Sends the request to the provisioning or licence server off the event thread and hands the answer back. */
    private void answer(final int responseEvent, final byte[] request, final boolean provisioning) {
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; ; attempt++) {
                    try {
                        byte[] response = provisioning
                                ? callback.executeProvisionRequest(new ExoMediaCas.ProvisionRequest(request, provisionServerUrl))
                                : callback.executeKeyRequest(new ExoMediaCas.KeyRequest(request, null));
                        mediaCas.sendEvent(responseEvent, 0, response);
                        return;
                    } catch (Exception e) {
                        if (attempt >= requestRetryCount) {
                            onError((provisioning ? "Provisioning" : "Licence") + " request failed: " + e.getMessage());
                            return;
                        }
                    }
                }
            }
        });
    }

    private void onError(String message) {
        Log.e(TAG, message);
        if (dispatcher != null) {
            dispatcher.onCasError(message);
        }
    }
}
