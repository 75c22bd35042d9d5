/*
 * Builds an IPTV media source whose data passes through a cache-backed factory over an IPTV data
 * source, and attaches a CAS session manager that is rebuilt on each createMediaSource call. That
 * call stores the CAS configuration. It closes any FrameworkMediaCas left from the previous call
 * before opening a new one. It returns null, after telling the dispatcher if one is set, when the
 * API level is below 26 or the CAS system is unsupported. The download cache, its directory and
 * its database provider are created lazily once and reused. Renderers come from
 * BasePlayerModelBuilder: video and audio with the CAS configuration, subtitles with none.
 */
package com.branovex.android.player;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.UserAgent;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.analytics.IptvAnalyticsListener;
import com.google.android.exoplayer2.cas.FrameworkMediaCas;
import com.google.android.exoplayer2.cas.FrameworkMediaDescrambler;
import com.google.android.exoplayer2.cas.HttpMediaCasCallback;
import com.google.android.exoplayer2.cas.UnsupportedCasException;
import com.google.android.exoplayer2.cas.WvCasSessionManager;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.iptv.IptvDataSourceFactory;
import com.google.android.exoplayer2.source.iptv.IptvMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AmLogicPlayerPlugin implements PlayerPlugin {
    private CasConfiguration casCfg;
    /**
     * CAS system id used when the player config carries no CAS configuration.
     */
    private static final int WIDEVINE_CAS_ID = 19156;
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";

    /**
     * May be null; every use here is null-checked except the hand-off to the session manager,
     * which gets it as is.
     */
    private IptvAnalyticsListener.EventDispatcher dispatcher;

    /**
     * Passed to each new IptvDataSourceFactory, so a change through setRtpQueueSizeInPackets only
     * affects media sources created afterwards.
     */
    private int rtpQueueSizeInPackets = 2000;
    private ExoDatabaseProvider databaseProvider;
    private File downloadDirectory;
    private Cache downloadCache;
    /**
     * With no dispatcher, CAS errors go unreported until setDispatcher is called.
     */
    public AmLogicPlayerPlugin() {
        this(null);
    }

    public AmLogicPlayerPlugin(IptvAnalyticsListener.EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * this method is used to remove
     * a Widevine product its provided license
     *
     * @param productId - the product id to remove the provided license
     */
    public void removeWVCASLicense(String productId) {
        // Does nothing until createMediaSource has built a session manager, or when the product id
        // is the empty string.
        if (casSessionManager !=null && !"".equals(productId)){
            casSessionManager.removeLicense(productId);
        }
    }

    @Override
    public MediaSource createMediaSource(PlayerConfig playerConfig, PlayerController playerController) {
        this.casCfg = playerConfig.casConfiguration;
        Context context = playerController.getContext();
        String userAgent = new UserAgent().toString();
        String userAgentVal = Util.getUserAgent(context, userAgent);
        userAgentVal = Util.getUserAgent(context, userAgentVal);

        // The queue size comes from the field; the other numeric arguments are fixed here.
        IptvDataSourceFactory rootDataSourceFactory = new IptvDataSourceFactory(
                context,
                userAgentVal,
                null,
                dispatcher,
                rtpQueueSizeInPackets,
                1480,
                2*1024 * 1024,
                8000);
        // Requests go through the shared download cache: cached data is read by a FileDataSource
        // and misses are served by the IPTV factory.
        CacheDataSourceFactory dataSourceFactory = new CacheDataSourceFactory(getDownloadCache(context), rootDataSourceFactory, new FileDataSource.Factory(), null, 2, /* cacheWriteDataSinkFactory= */ null);

        // Eth0 use follows the player config while hardware demux is always on; the config is also
        // set as the tag of sources built from this factory.
        IptvMediaSource.Factory sourceFactory = new IptvMediaSource.Factory(dataSourceFactory).setToUseEth0(playerConfig.useEth0).setToUseHWDMX(true);
        sourceFactory.setTag(playerConfig);
        try {
            // FrameworkMediaCas wraps android.media.MediaCas, which exists from API 26, so older
            // devices get no media source at all.
            if (Build.VERSION.SDK_INT < 26) {
                if (dispatcher != null) {
                    dispatcher.onCasError("CAS unsupported on API Level below 26");
                }
                return null;
            }
            // The session manager is replaced on every call, so a later license removal goes to
            // the newest one.
            if (casCfg != null) {
                casSessionManager = buildCasSessionManagerV26(casCfg.casID, casCfg.url, casCfg.googleProvisionURL, casCfg.requestProperties, casCfg.provisioningBytes, casCfg.ecmDelayStart, casCfg.ageRestriction);
            } else {
                // Without a CAS configuration, the default id is used with empty server URLs, no
                // request properties or provisioning bytes, and zero ECM delay and age
                // restriction.
                casSessionManager = buildCasSessionManagerV26(WIDEVINE_CAS_ID, "", "", null, null, 0, 0);
            }
        } catch (UnsupportedCasException e) {
            // A failure to create the CAS instance also makes this call return null, so callers
            // must handle a null source.
            if (dispatcher != null) {
                dispatcher.onCasError(e.getMessage());
            }
            e.printStackTrace();
            return null;
        }

        WvCasSessionManager<FrameworkMediaDescrambler> wvCasSessionManager = casSessionManager;
        wvCasSessionManager.setAnalyticsListnerDispatcher(dispatcher);

        sourceFactory.setCasSessionManager(casSessionManager);
        // The source is created only after the session manager is attached to the factory.
        MediaSource mediaSource = sourceFactory.createMediaSource(Uri.parse(playerConfig.contentUrl));

        return mediaSource;
    }

    @Override
    public List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(PlayerController playerController, DrmConfiguration drmConfiguration) throws BranovexPlayerException {
        // A new builder per call, so the renderer builders are fetched from PlayerSDK afresh each
        // time.
        BasePlayerModelBuilder playerModelBuilder = new BasePlayerModelBuilder();

        List<TrackRendererPlugin.TrackRendererContainer> containers = new ArrayList<>();
        // Read from the controller's config rather than casCfg, so this does not depend on
        // createMediaSource having run.
        CasConfiguration localCasCfg = playerController.getPlayerConfig().casConfiguration;
        // Each createRenderer throws when no builder fits, so one missing type fails the whole
        // list.
        containers.add(playerModelBuilder.createRenderer(playerController, localCasCfg, TrackRendererPlugin.Type.Video));
        containers.add(playerModelBuilder.createRenderer(playerController, localCasCfg, TrackRendererPlugin.Type.Audio));
        // The cast selects the DRM overload, so subtitles are chosen with neither a CAS nor a DRM
        // configuration.
        containers.add(playerModelBuilder.createRenderer(playerController, (DrmConfiguration)null, TrackRendererPlugin.Type.Subtitle));

        return containers;
    }

    /**
     * Synchronized so concurrent callers share one SimpleCache, since the library allows only one
     * SimpleCache per folder; with NoOpCacheEvictor entries are never evicted automatically.
     */
    private synchronized Cache getDownloadCache(Context context) {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(context), DOWNLOAD_CONTENT_DIRECTORY);
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor(), getDatabaseProvider(context));
        }
        return downloadCache;
    }

    /**
     * Prefers app-specific external storage and falls back to internal files when
     * getExternalFilesDir returns null, as when external storage is not mounted; the choice is
     * remembered.
     */
    private File getDownloadDirectory(Context context) {
        if (downloadDirectory == null) {
            downloadDirectory = context.getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = context.getFilesDir();
            }
        }
        return downloadDirectory;
    }

    /**
     * Created once and reused as the index store of the download cache.
     */
    private DatabaseProvider getDatabaseProvider(Context context) {
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(context);
        }
        return databaseProvider;
    }


    /**
     * Package-visible and replaced on each createMediaSource; removeWVCASLicense reads it.
     */
    WvCasSessionManager<FrameworkMediaDescrambler> casSessionManager = null;

    /**
     * Builds an HTTP callback for license requests at the given URL and copies each request
     * property onto it. It then opens a fresh FrameworkMediaCas for the id and wraps both in a
     * session manager with the provisioning data, ECM delay and age restriction.
     */
    private WvCasSessionManager<FrameworkMediaDescrambler> buildCasSessionManagerV26(
            int casID,
            String licenseServerUrl,
            String provisionServerUrl,
            Bundle requestProperties,
            byte[] provisioningBytes,
            int ecmDelayStart,
            int ageRestriction) throws UnsupportedCasException {

        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("ExoCasLicenseRequest");
        HttpMediaCasCallback httpMediaCasCallback = new HttpMediaCasCallback(licenseServerUrl, dataSourceFactory);
        if (requestProperties != null) {
            Set<String> keys = requestProperties.keySet();
            for (String key : keys) {
                // Values are read with getString, so entries that are not strings arrive as null.
                httpMediaCasCallback.setKeyRequestProperty(key, requestProperties.getString(key));
            }
        }

        // Closing first keeps at most one framework CAS instance open per plugin.
        releaseMediaCas();

        mediaCas = FrameworkMediaCas.newInstance(casID);

        WvCasSessionManager<FrameworkMediaDescrambler> wvCasSessionManager =
                new WvCasSessionManager<>(casID, mediaCas, httpMediaCasCallback, provisionServerUrl, provisioningBytes, 0, 1, ecmDelayStart, ageRestriction);
        return wvCasSessionManager;
    }

    private FrameworkMediaCas mediaCas;
    /**
     * Repeated calls do nothing once the field is null.
     */
    private void releaseMediaCas() {
        if (mediaCas != null) {
            mediaCas.close();
            mediaCas = null;
        }
    }

    @Override
    public PlayerPlugin.DrmInitDataProvider createDrmInitDataProvider(ManifestModifier manifestModifier) {
        // No DRM init data provider is offered; callers get null.
        return null;
    }

    @Override
    public RendererCapabilities[] getRendererCapabilities(Context context, DrmConfiguration drmConfiguration) {
        // Reports no renderer capabilities: an empty array, not null.
        return new RendererCapabilities[0];
    }

    @Override
    public boolean isFormatSupported(int trackType, DrmConfiguration drmConfiguration) {
        // Only track type 4 is reported as supported; the DRM configuration is ignored.
        return trackType == 4;
    }

    /**
     * Used from the next createMediaSource call on.
     */
    public void setDispatcher(IptvAnalyticsListener.EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setRtpQueueSizeInPackets(int rtpQueueSizeInPackets) {
        this.rtpQueueSizeInPackets = rtpQueueSizeInPackets;
    }
}
