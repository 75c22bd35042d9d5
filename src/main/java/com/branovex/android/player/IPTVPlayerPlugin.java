/*
 * Builds an IPTV media source and the renderer containers that play it, as a PlayerPlugin.
 * createMediaSource stacks an IptvDataSourceFactory, configured from this plugin's settable fields
 * and the player config, behind a cache-backed factory and hands that to IptvMediaSource.Factory
 * for the config's content URL. The cache, its directory and its database provider are created
 * lazily on first use and then reused by every later media source from this instance.
 * createRendererContainers chooses CAS-based or DRM-based renderers according to the constructor
 * flag.
 */
package com.branovex.android.player;

import android.content.Context;
import android.net.Uri;

import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.UserAgent;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.analytics.IptvAnalyticsListener;
import com.google.android.exoplayer2.cas.FrameworkMediaCas;
import com.google.android.exoplayer2.cas.FrameworkMediaDescrambler;
import com.google.android.exoplayer2.cas.WvCasSessionManager;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.iptv.IptvDataSourceFactory;
import com.google.android.exoplayer2.source.iptv.IptvMediaSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This {@link com.branovex.android.player.PlayerPlugin} is used for creating an IPTV
 * MediaSource and its renderer containers.
 */
public class IPTVPlayerPlugin implements PlayerPlugin {
    private final static String DOWNLOAD_CONTENT_DIRECTORY = "downloads";
    /**
     * 10 * 1000 * 1000 = 10,000,000, passed unchanged to setPeriodDiscontinuityThreshold unless
     * replaced through setDiscontiniuityThreshold.
     */
    private static final long DEFAULT_DISCONTINIUITY_THRESHOLD = 10*1000*1000;
    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes, handed to the data source factory as its receive buffer
     * size.
     */
    private static final int DEFAULT_RECEIVE_BUFFER_SIZE = 4 * 1024 * 1024;
    private static final int DEFAULT_PACKET_SIZE = 1480;
    private IptvAnalyticsListener.EventDispatcher dispatcher;

    private com.google.android.exoplayer2.upstream.cache.Cache downloadCache;
    private File downloadDirectory;
    private ExoDatabaseProvider databaseProvider;
    private int rtpQueueSizeInPackets = 2000;
    private long discontinuityThreshold = DEFAULT_DISCONTINIUITY_THRESHOLD;

    WvCasSessionManager<FrameworkMediaDescrambler> casSessionManager = null;

    /**
     * The field is copied to a local so the null check and the call see the same manager; nothing
     * happens while no manager is set or when contentId is empty, but a null contentId still
     * reaches removeLicense.
     */
    public void removeWVCASLicense(String contentId){
        WvCasSessionManager<FrameworkMediaDescrambler> casSessionManager = this.casSessionManager;
        if(casSessionManager != null) {
            if (!"".equals(contentId)) {
                casSessionManager.removeLicense(contentId);
            }
        }
    }

    /**
     * Set to true when only IPTV formats are played which are not encrypted.
     * NOTE: For encrypted IPTV with CAS/clearkey leave this at false.
     */
    private boolean playsClearWithExo = false;
    private FrameworkMediaCas mediaCas;
    private TransferListener transferListener;
    private boolean ignoreDataTillVideoKeyframe = true;

    /**
     * @param playsClearWithExo whether renderers are created with the DRM configuration
     *                          instead of the CAS configuration
     */
    public IPTVPlayerPlugin(boolean playsClearWithExo) {
        this.playsClearWithExo = playsClearWithExo;
    }

    /**
     * A null literal cannot bind to the boolean overload, so this goes to the dispatcher
     * constructor, leaving no dispatcher and playsClearWithExo false.
     */
    public IPTVPlayerPlugin() {
        this(null);
    }

    /**
     * Leaves playsClearWithExo false, so renderers are built from the CAS configuration.
     */
    public IPTVPlayerPlugin(IptvAnalyticsListener.EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public PlayerPlugin.DrmInitDataProvider createDrmInitDataProvider(ManifestModifier context) {
        return null;
    }

    @Override
    public MediaSource createMediaSource(PlayerConfig config, PlayerController context) {
        CasConfiguration casConfiguration = config.casConfiguration;
        Context c = context.getContext();


        // All plugin settings used here are read from the fields at call time, so a setter affects
        // only media sources created after it is called.
        IptvDataSourceFactory defaultDataSourceFactory =
                new IptvDataSourceFactory(c,
                        Util.getUserAgent(c, Util.getUserAgent(c, new UserAgent().toString())),
                        transferListener,
                        dispatcher,
                        rtpQueueSizeInPackets,
                        DEFAULT_PACKET_SIZE,
                        DEFAULT_RECEIVE_BUFFER_SIZE,
                        config.networkConfiguration.readTimeoutMs(6)
                        );

        // Without a cache write sink factory the download cache is only read from: data it lacks
        // comes from the IPTV factory and is not stored.
        CacheDataSourceFactory cacheDataSourceFactory =
                new CacheDataSourceFactory(getDownloadCache(c), defaultDataSourceFactory, new FileDataSource.Factory(), null, 2, null);

        // Hardware demuxing is always off here, while eth0 use comes from the player config.
        IptvMediaSource.Factory mediaSourceFactory = new IptvMediaSource.Factory(cacheDataSourceFactory).setToUseEth0(config.useEth0).setToUseHWDMX(false)
                .setIgnoreDataTillKeyFrame(ignoreDataTillVideoKeyframe)
                .setPeriodDiscontinuityThreshold(discontinuityThreshold);
        // The config becomes the source's tag, which ExoPlayer exposes on the timeline window, so
        // the config can be recovered from playback state.
        mediaSourceFactory.setTag(config);
        MediaSource mediaSource = mediaSourceFactory.createMediaSource(Uri.parse(config.contentUrl));

        return mediaSource;
    }


    @Override
    public RendererCapabilities[] getRendererCapabilities(Context context, DrmConfiguration drmConfiguration) {
        return new RendererCapabilities[0];
    }



    @Override
    public List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(PlayerController context, DrmConfiguration drmConfiguration) throws BranovexPlayerException {
        BasePlayerModelBuilder builder = new BasePlayerModelBuilder();
        List<TrackRendererPlugin.TrackRendererContainer> list = new ArrayList<>();
        // The CAS branch yields three containers (video, audio, subtitle); the clear branch yields
        // four, adding a metadata renderer.
        if(!playsClearWithExo) {
            CasConfiguration cas = context.getPlayerConfig().casConfiguration;

            list.add(builder.createRenderer(context, cas, TrackRendererPlugin.Type.Video));
            list.add(builder.createRenderer(context, cas, TrackRendererPlugin.Type.Audio));
            // The cast selects the overload; subtitles get no protection configuration in either
            // branch.
            list.add(builder.createRenderer(context, (DrmConfiguration) null, TrackRendererPlugin.Type.Subtitle));
        }else{
            list.add(builder.createRenderer(context, drmConfiguration, TrackRendererPlugin.Type.Video));
            list.add(builder.createRenderer(context, drmConfiguration, TrackRendererPlugin.Type.Audio));
            list.add(builder.createRenderer(context, (CasConfiguration) null, TrackRendererPlugin.Type.Subtitle));

            // Metadata output is delivered on the looper of the controller's main handler.
            MetadataRenderer metadata = new MetadataRenderer(new MetadataRendererOutput(context), context.getMainHandler().getLooper());
            list.add(new TrackRendererPlugin.TrackRendererContainer(metadata, null));
        }
        return list;
    }


    /**
     * Synchronized so concurrent callers share one SimpleCache; the no-op evictor never removes
     * entries, so the cache only grows. The two helpers below are called only from here and so run
     * under this lock.
     */
    private synchronized com.google.android.exoplayer2.upstream.cache.Cache getDownloadCache(Context c) {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(c), DOWNLOAD_CONTENT_DIRECTORY);
            downloadCache =
                    new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor(), getDatabaseProvider(c));
        }
        return downloadCache;
    }


    /**
     * getExternalFilesDir returns null when external storage is unavailable, in which case
     * internal app storage is used; the result is kept for later calls.
     */
    private File getDownloadDirectory(Context c) {
        if (downloadDirectory == null) {
            downloadDirectory = c.getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = c.getFilesDir();
            }
        }
        return downloadDirectory;
    }

    /**
     * Created once and reused so the cache index keeps using the same database.
     */
    private DatabaseProvider getDatabaseProvider(Context c) {
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(c);
        }
        return databaseProvider;
    }

    /**
     * Only type 4 is reported as supported, whatever DRM configuration is given.
     */
    @Override
    public boolean isFormatSupported(int type, DrmConfiguration drmConfiguration) {
        return type == 4;
    }

    public void setDiscontiniuityThreshold(long discontiniuityThreshold) {
        this.discontinuityThreshold = discontiniuityThreshold;
    }

    public void setDispatcher(IptvAnalyticsListener.EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setIgnoreDataTillVideoKeyframe(boolean ignoreDataTillVideoKeyframe) {
        this.ignoreDataTillVideoKeyframe = ignoreDataTillVideoKeyframe;
    }

    /**
     * Takes effect for media sources created after this call, as the value is read in
     * createMediaSource.
     */
    public void setRtpQueueSizeInPackets(int rtpQueueSizeInPackets) {
        this.rtpQueueSizeInPackets = rtpQueueSizeInPackets;
    }

    public void setTransferListener(TransferListener transferListener) {
        this.transferListener = transferListener;
    }
}
