package com.branovex.sdk.zenmetor;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.SparseArray;

import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.logutils.Log;

import java.util.HashMap;

import tv.zenmetor.smartlib.SmartLib;

public class ZenmetorPlugin extends Plugin {

    private static final String TAG = "ZenmetorPlugin";

    /**
     * Used when the constructor receives null domain names.
     */
    private static final String BP_DOMAIN_NAMES_DEFAULT = "*";

    // Used to pass Zenmetor custom parameters through PlayerConfig's metadata.
    static final String EXTRA_ZENMETOR_CUSTOM_PARAMETERS = "EXTRA_ZENMETOR_CUSTOM_PARAMETERS";

    /**
     * Key for a serialized HashMap<Integer, Object> of SmartLib options. SessionApi applies only
     * Integer, Boolean and String values.
     */
    static final String EXTRA_ZENMETOR_OPTIONS = "EXTRA_ZENMETOR_OPTIONS";

    /**
     * Retries after the first attempt, so a session start makes this value + 1 attempts in total.
     * It is read each time a session starts.
     */
    public static int SESSION_START_RETRIES = 3;

    private final String zenmetorDomainNames;

    private final String analyticsUrl;
    private final String nanoCDNHost;

    private boolean enabled;

    /**
     * @param analyticsUrl A String that represents the server address from where analytics events
     *                     will be sent.
     */
    public ZenmetorPlugin(String analyticsUrl, String nanoCDNHost,
                        String zenmetorDomainNames) {
        // analyticsUrl is mandatory. nanoCDNHost is passed through as given, null included.
        if (analyticsUrl == null) {
            throw new NullPointerException("Zenmetor's analyticsUrl must not be null.");
        }
        if (zenmetorDomainNames == null) {
            zenmetorDomainNames = BP_DOMAIN_NAMES_DEFAULT;
        }

        this.analyticsUrl = analyticsUrl;
        this.nanoCDNHost = nanoCDNHost;
        this.zenmetorDomainNames = zenmetorDomainNames;
        this.enabled = true;
    }

    @Override
    protected void register() {
        PlayerSDK.register(new ControllerPlugin());
        Log.i(TAG, "Initialized Zenmetor Plugin");
    }

    @Override
    public void init(Context context) {
        Log.d(TAG, "SmartLib init");
        // The thread policy is captured before SmartLib init and restored afterwards, so no policy
        // change made during init remains on this thread.
        StrictMode.ThreadPolicy oldThreadPolicy = StrictMode.getThreadPolicy();

        // Gets the unique instance of SmartLib Context
        SmartLib.getInstance().init(context, analyticsUrl, nanoCDNHost, zenmetorDomainNames);

        // restore StrictMode policies
        StrictMode.setThreadPolicy(oldThreadPolicy);
    }

    /**
     * Creates a new {@link AnalyticsMetaData} carrying the given Zenmetor parameters and options.
     *
     * @param userId               An userId as String.
     * @param zenmetorParameters  The headers which should be used for Zenmetor.
     * @return The configured {@link AnalyticsMetaData}
     */
    public static AnalyticsMetaData createMetadata(boolean shouldCollectAnalytics, String userId,
                                                   Bundle zenmetorParameters,
                                                   SparseArray<Object> options) {

        AnalyticsMetaData metadata = new AnalyticsMetaData(shouldCollectAnalytics, userId);
        return createMetadata(metadata, zenmetorParameters, options);
    }


    /**
     * Adds the given Zenmetor parameters and options to an existing {@link AnalyticsMetaData}.
     *
     * @param baseMetadata      An existing analytics meta data object.
     * @param zenmetorParameters  The headers which should be used for Zenmetor.
     * @return The configured {@link AnalyticsMetaData}
     */
    public static AnalyticsMetaData createMetadata(AnalyticsMetaData baseMetadata,
                                                   Bundle zenmetorParameters,
                                                   SparseArray<Object> options) {
        // A null argument leaves the matching extra untouched, so values written earlier are kept.
        if (zenmetorParameters != null) {
            baseMetadata.extra.putBundle(EXTRA_ZENMETOR_CUSTOM_PARAMETERS, zenmetorParameters);
        }
        if (options != null) {
            // SparseArray is not Serializable, so its entries are copied into a HashMap with boxed
            // int keys.
            HashMap<Integer, Object> map = new HashMap<>(options.size());
            for (int i = 0; i < options.size(); i++) {
                int key = options.keyAt(i);
                Object option = options.valueAt(i);
                map.put(key, option);
            }
            baseMetadata.extra.putSerializable(EXTRA_ZENMETOR_OPTIONS, map);
        }
        return baseMetadata;
    }

    @Override
    public String getId() {
        return "zenmetor";
    }

    /**
     * Affects only controllers created after the call, since create() reads the flag each time.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private class ControllerPlugin implements PlayerControllerPlugin {

        @Override
        public Component create(PlayerController controller) {
            // Returning null attaches no Zenmetor component to this controller.
            if (!enabled) {
                return null;
            }
            return new ZenmetorComponent(controller);
        }
    }
}
