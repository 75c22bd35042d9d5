package com.branovex.sdk.thumbs;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.downloader.Downloadable;
import com.branovex.android.downloader.DownloadableResource;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerListener;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.android.player.PlayerListener;
import com.branovex.android.player.PlayerView;
import com.branovex.android.player.PlayerViewPlugin;
import com.branovex.android.player.TrackRendererPlugin;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.SideloadedTrack;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.android.utils.ViewScanner;
import com.branovex.logutils.Log;
import com.branovex.sdk.R;
import com.google.android.exoplayer2.RendererCapabilities;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ThumbsPlugin extends Plugin {
  private static final String TAG = "ThumbsPlugin";
  /**
   * Thumbnail index to display the current thumbnail.
   */
  public static final int THUMBNAIL_INDEX_CURRENT = 0;
  /**
   * Thumbnail index to display the next available thumbnail.
   */
  public static final int THUMBNAIL_INDEX_NEXT = 1;
  /**
   * Thumbnail index to display the closest thumbnail.
   */
  public static final int THUMBNAIL_INDEX_CLOSEST = 2;

  /**
   * Key of the intent parcelable with the thumbnail data used by the
   * downloader to resolve thumbnail resources.
   */
  public static final String INTENT_THUMBNAILS_DATA = "com.branovex.thumbnail.data";

  /**
   * Default loading strategy. Loads thumbnails in a 1 minute wave, then a
   * 15 seconds wave, and finally every remaining thumbnail.
   */
  public static final LoadingStrategy DEFAULT_LOADING_STRATEGY =
      new LoadingStrategy.Builder().loadStartDelayMs(-9223372036854775807L)
      .addTimeWave(1, TimeUnit.MINUTES)
      .addTimeWave(15, TimeUnit.SECONDS)
      .addStepWave(1).get();

  /**
   * Sequential loading strategy. Loads thumbnails sequentially from start
   * to the end of the index. (Useful for downloads)
   */
  public static final LoadingStrategy SEQUENTIAL_LOADING_STRATEGY =
      new LoadingStrategy.Builder()
          .loadStartDelayMs(0L)
          .addStepWave(1)
          .get();

  public static final int PRESTO_DEFAULT_THUMBNAIL_VIEW = R.id.presto_default_thumbnail_view;

  private LoadingStrategy loadingStrategy = DEFAULT_LOADING_STRATEGY;
  private final boolean useDefaultView;

  /**
   * Creates a new ThumbsPlugin
   *
   * @param defaultView If a {@link DefaultThumbnailView} should be used automatically.
   *                    If true then the {@link DefaultThumbnailView} will be automatically
   *                    added to your player view.
   *                    If you are adding your own view implementation, you should set this to false.
   *                    In order to show the thumbnails use {@link PlayerController#getComponent(Class)} with
   *                    {@link ThumbnailProvider} and then call {@link ThumbnailProvider#getThumbnail(long, int, long)}  or {@link ThumbnailProvider#getThumbnail(long, ThumbnailProvider.Callback, int, long)}
   */
  public ThumbsPlugin(boolean defaultView) {
    this.useDefaultView = defaultView;
  }

  @Override
  protected void register() {
    // The strategy is handed over at registration time. Calling setLoadingStrategy after
    // register() does not reach the controller plugin already registered.
    PlayerSDK.register(new ThumbnailPlayerControllerPlugin(loadingStrategy));
    PlayerSDK.register(new ThumbnailsDownloaderPlugin());
    PlayerSDK.register(new ThumbnailsTrackRendererPlugin());
    if (useDefaultView) {
      PlayerSDK.register(new ThumbnailViewPlugin());
    }
  }

  /**
   * Sets a custom loading strategy, used by the thumbnail providers
   * created by the player components of this plugin once it is registered.
   *
   * @param loadingStrategy The new loading strategy.
   *                        It shouldn't be null and should have at least 1 {@link LoadingStrategy.Wave}
   *                        otherwise it will throw {@link IllegalArgumentException}.
   */
  public void setLoadingStrategy(LoadingStrategy loadingStrategy) {
    if (loadingStrategy == null) {
      throw new IllegalArgumentException("LoadingStrategy must be non-null");
    }
    // An empty strategy is detected by its iterator having no first element.
    if (!loadingStrategy.iterator().hasNext()) {
      throw new IllegalArgumentException("LoadingStrategy must have at least 1 Wave");
    }
    this.loadingStrategy = loadingStrategy;
  }

  @Override
  public String getId() {
    return "thumbnails";
  }

  /**
   * Creates a thumbnail provider for a specific thumbnail data track and content url.
   *
   * @param pc              PlayerController instance. The plugin can be registered
   *                        or not to the player.
   *                        The download and processing will happen through this PlayerController.
   * @param thumbnailsData  Thumbnail data with the type (or auto guessing) and the path/url of the
   *                        thumbnail index.
   *                        The path/url can be an absolute(starting with http:// or https://)
   *                        or relative to the <code>contentUrl</code>.
   * @param loadingStrategy Loading strategy for the thumbnail provider. Use {@link #DEFAULT_LOADING_STRATEGY}
   *                        to use the default strategy
   * @param contentUrl      The absolute url of the HLS or DASH content that is being played, used to resolve
   *                        relative thumbnails path/url
   * @return {@link ThumbnailProvider} instance or null. The returned {@link ThumbnailProvider} should be disposed
   * when it's not used anymore with {@link ThumbnailProvider#destroy()}.
   * @see ThumbnailProvider
   */
  public static ThumbnailProvider createProvider(PlayerController pc,
                                                 ThumbnailDataTrack thumbnailsData,
                                                 LoadingStrategy loadingStrategy,
                                                 String contentUrl) {
    return createProvider(pc, thumbnailsData, loadingStrategy, contentUrl, null);
  }

  /**
   * Creates a thumbnail provider for a specific thumbnail data track and content url.
   *
   * @param pc              PlayerController instance. The plugin can be registered
   *                        or not to the player.
   *                        The download and processing will happen through this PlayerController.
   * @param thumbnailsData  Thumbnail data with the type (or auto guessing) and the path/url of the
   *                        thumbnail index.
   *                        The path/url can be an absolute(starting with http:// or https://)
   *                        or relative to the <code>contentUrl</code>.
   * @param loadingStrategy Use {@link #DEFAULT_LOADING_STRATEGY} to use the default strategy
   * @param contentUrl      The absolute url of the HLS or DASH content that is being played, used to resolve
   *                        relative thumbnails path/url
   * @param factory         The loader factory that will be used to create the loaders. Use null to use the default
   *                        {@link DataSourceThumbnailLoader}
   * @return {@link ThumbnailProvider} instance or  null. The returned {@link ThumbnailProvider} should be disposed
   * when it's not used anymore with {@link ThumbnailProvider#destroy()}.
   * @see ThumbnailProvider
   */
  public static ThumbnailProvider createProvider(PlayerController pc,
                                                 ThumbnailDataTrack thumbnailsData,
                                                 LoadingStrategy loadingStrategy,
                                                 String contentUrl,
                                                 ThumbnailLoader.Factory factory) {
    // Relative track urls are resolved against contentUrl; absolute http or https urls are used as
    // they are.
    String dataUrl = thumbnailsData.getAbsoluteUrl(contentUrl);
    ThumbnailProvider provider = null;
    Uri uri = Uri.parse(dataUrl);
    if (factory == null) {
      // When no factory is given, caching follows the enableCache and preserveCache flags of the
      // data track.
      factory = new LoaderFactory(pc.getDataSourceFactory(), thumbnailsData.isEnableCache(), thumbnailsData.isPreserveCache());
    }
    int type = ThumbsPlugin.getThumbnailType(thumbnailsData.getType(), uri);
    if (type == 0) {
      throw new IllegalArgumentException("Unable to infer the type of thumbnails from " + dataUrl + ". Please specify the ThumbnailData.type explicitly");
    }
    // Only types 1 to 3 build a provider; any other non-zero value returns null, which callers
    // must handle.
    switch (type) {
      case 1: // JPG sprite
        Point gridSize = new Point(thumbnailsData.getGridWidth(), thumbnailsData.getGridHeight());
        provider = new JpgThumbnailProvider(factory, pc, loadingStrategy, dataUrl, thumbnailsData.getTimeMs(), gridSize);
        break;
      case 2: // WebVTT index
        provider = new VttThumbnailProvider(factory, pc, loadingStrategy, uri);
        break;
      case 3: // BIF
        provider = new BifThumbnailProvider(factory, pc, uri);
        break;
    }
    return provider;
  }

  /**
   * Sets the number of threads to use when loading thumbnails in parallel.
   *
   * @param count The number of threads to use for thumbnails loading. It should be strict positive integer
   * @throws IllegalArgumentException when <code>count <= 0</code>
   * @see ThumbnailProvider
   */
  public static void setThumbnailLoadThreads(int count) {
    if (count <= 0) {
      throw new IllegalArgumentException("Thread count must be positive, it is: " + count);
    }
    // Counts above 10 are allowed; they only produce a warning. The value is static and shared by
    // the whole process.
    if (count > 10) {
      Log.w(TAG, "Using " + count + " threads for thumbnail loading.");
    }
    loadThreadCount = count;
  }

  /**
   * Returns the number of threads used for thumbnail loading
   *
   * @return the number of threads used for thumbnail loading
   * @see #setThumbnailLoadThreads(int)
   */
  public static int getThumbnailLoadThreads() {
    return loadThreadCount;
  }

  private static int loadThreadCount = 2;

  /**
   * Makes an inference about the type of thumbnails from the file extension
   * when the type is unknown (0).
   */
  static int getThumbnailType(int type, Uri dataUri) {
    if (type == 0) {
      String lastPathSegment = dataUri.getLastPathSegment().toLowerCase();
      if (lastPathSegment.endsWith(".bif")) {
        type = 3;
      } else if (lastPathSegment.endsWith(".vtt")) {
        type = 2;
      } else if (lastPathSegment.endsWith(".jpg")) {
        type = 1;
      }
    }
    return type;
  }

  static ThumbnailDataTrack getThumbnailDataTrack(SideloadedTrack track) {
    ThumbnailDataTrack td = new ThumbnailDataTrack();
    td.setType(track.thumbnailFormat);
    td.setUrl(track.url);
    // Grid sizes are narrowed to int here.
    td.setGridWidth((int) track.gridWidth);
    td.setGridHeight((int) track.gridHeight);
    td.setTimeMs(track.intervalMs);
    // Marks the track as sideloaded so it can be told apart from tracks found in the manifest.
    td.setSideloaded(true);
    return td;
  }

  private static class ThumbnailPlayerControllerPlugin implements PlayerControllerPlugin {
    private final LoadingStrategy loadingStrategy;

    public ThumbnailPlayerControllerPlugin(LoadingStrategy loadingStrategy) {
      this.loadingStrategy = loadingStrategy;
    }

    @Override
    public Component create(PlayerController pc) {
      return new ThumbnailPlayerControllerComponent(pc, loadingStrategy);
    }
  }

  private static class ThumbnailsDownloaderPlugin implements Downloadable {
    @Override
    public DownloadableResource[] getResources(String contentId, File dataDir, Bundle extras) {
      ThumbnailDataTrack td = (ThumbnailDataTrack) extras.getParcelable(ThumbsPlugin.INTENT_THUMBNAILS_DATA);
      String contentUrl = extras.getString("INTENT_URL");
      // Without the thumbnail data or the content url under "INTENT_URL" there is nothing to
      // download, and null is returned.
      if (td == null || contentUrl == null) {
        return null;
      }
      // A new PlayerController is created for each call because downloads run without a playing
      // player; it only provides the data source factory here.
      PlayerController pc = new PlayerController(PlayerSDK.getContext());
      try {
        // The sequential strategy makes the download resources follow the index from start to end.
        ThumbnailProvider provider = ThumbsPlugin.createProvider(pc, td, SEQUENTIAL_LOADING_STRATEGY, contentUrl);
        return provider != null ? provider.getDownloadableResources(contentId, dataDir, extras) : null;
      } catch (Exception e) {
        Log.e(TAG, "Error while creating thumbnail download resource: " + e.getMessage());
      }
      return null;
    }
  }

  private static class ThumbnailsTrackRendererPlugin implements TrackRendererPlugin {
    @Override
    public TrackRendererBuilder create() {
      return new Builder();
    }

    private static class Builder implements TrackRendererBuilder {
      @Override
      public boolean isTypeSupported(Type type, DrmConfiguration configuration) {
        return type == Type.Image;
      }

      @Override
      public boolean isTypeSupported(Type type, CasConfiguration configuration) {
        return type == Type.Image;
      }

      @Override
      public RendererCapabilities getRendererCapabilities(Context context, Type type, DrmConfiguration configuration) {
        return isTypeSupported(type, configuration) ? ThumbnailsTrackRenderer.RENDERER_CAPABILITIES : null;
      }

      @Override
      public TrackRendererContainer createRenderer(Type type, PlayerController pc, DrmConfiguration configuration) throws BranovexPlayerException {
        return isTypeSupported(type, configuration) ? new TrackRendererContainer(new ThumbnailsTrackRenderer(), null) : null;
      }

      @Override
      public TrackRendererContainer createRenderer(Type type, PlayerController pc, CasConfiguration configuration) throws BranovexPlayerException {
        // No renderer is created for a CAS configuration, even for the image type accepted by
        // isTypeSupported.
        return null;
      }

      @Override
      public boolean isDefault() {
        return true;
      }
    }
  }

  private static class ThumbnailViewPlugin implements PlayerViewPlugin {

    @Override
    public PlayerViewComponent create() {
      return new ThumbnailViewComponent();
    }
  }

  public static class ThumbnailViewComponent extends PlayerViewPlugin.SingleViewPlayerViewComponent<DefaultThumbnailView> {

    @Override
    protected int getViewId() {
      return ThumbsPlugin.PRESTO_DEFAULT_THUMBNAIL_VIEW;
    }

    @Override
    protected DefaultThumbnailView createView(PlayerView playerView) {
      return new DefaultThumbnailView(playerView.getContext());
    }

    @Override
    protected void attachView(PlayerView playerView, DefaultThumbnailView view) {
      // The view is added to the root view of the player view rather than to the player view
      // itself.
      playerView.getRootView().addView(view);
    }

    public void show(long positionMs, DefaultThumbnailView.Callback thumbnailDispatcher, int thumbnailIndex) {
      DefaultThumbnailView thumbnailView = getView();
      if (thumbnailView != null) {
        // Made visible before show so the view is on screen when the thumbnail is delivered.
        thumbnailView.setVisibility(View.VISIBLE);
        thumbnailView.show(positionMs, thumbnailDispatcher, thumbnailIndex);
      } else {
        Log.w(TAG, "show() called but no ThumbnailView set");
      }
    }

    public void show(long positionMs, DefaultThumbnailView.Callback thumbnailDispatcher) {
      show(positionMs, thumbnailDispatcher, ThumbsPlugin.THUMBNAIL_INDEX_CURRENT);
    }

    public void hide() {
      if (getView() != null) {
        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        getView().setVisibility(View.GONE);
      } else {
        Log.w(TAG, "hide() called but no ThumbnailView set");
      }
    }

    public void clear() {
      if (getView() != null) {
        getView().clear();
      } else {
        Log.w(TAG, "clear() called but no ThumbnailView set");
      }
    }

    @Override
    public int getViewElevation() {
      return 100;
    }
  }

  /**
   * A wrapper {@link ThumbnailProvider} registered as a {@link PlayerController} component.
   * It delegates to a {@link DASHThumbnailProvider} when the player model contains thumbnail
   * tracks, or to a provider created from the first sideloaded thumbnail track when the
   * player is opened.
   */
  private static class ThumbnailPlayerControllerComponent implements PlayerControllerPlugin.VisualComponent, ThumbnailProvider, PlayerControllerListener {

    private final com.branovex.android.player.PlayerController pc;
    private ThumbnailProvider delegate;
    private final PlayerListener playerModelChangedListener = new AbstractPlayerListener() {
      @Override
      public void onPlayerModelChanged() {
        updateDelegateFromPlayerModel();
      }
    };
    private DefaultThumbnailView viewBridge;
    private LoadingStrategy loadingStrategy;

    ThumbnailPlayerControllerComponent(com.branovex.android.player.PlayerController pc, LoadingStrategy loadingStrategy) {
      this.pc = pc;
      pc.addPlayerControllerListener(this);
      pc.addPlayerListener(playerModelChangedListener);
      this.viewBridge = null;
      this.loadingStrategy = loadingStrategy;
    }

    /**
     * Once a delegate exists it is kept, so a provider built from a sideloaded track in
     * onOpenState is not replaced when the model later reports thumbnail tracks, including the one
     * added right after it is created.
     */
    private void updateDelegateFromPlayerModel() {
      if (delegate != null) {
        return;
      }
      if (pc.getThumbnailTracks().size() > 0) {
        // Providers built from model tracks always cache their loads and never preserve the cache,
        // whatever the track flags say.
        delegate = new DASHThumbnailProvider(new LoaderFactory(pc.getDataSourceFactory(), true, false), pc, loadingStrategy);
      }
    }

    @Override
    public Class id() {
      return ThumbnailProvider.class;
    }

    @Override
    public void onRelease(PlayerController pc) {
      if (viewBridge != null) {
        viewBridge.clear();
      }
      if (delegate != null) {
        delegate.destroy();
        delegate = null;
      }
    }

    @Override
    public void onDestroy(PlayerController pc) {
      if (delegate != null) {
        delegate.destroy();
        delegate = null;
      }
      // Unregistering here ends all callbacks to this component; nothing re-adds the listeners
      // afterwards.
      pc.removePlayerControllerListener(this);
      pc.removePlayerListener(playerModelChangedListener);
    }

    @Override
    public void onOpenBundle(PlayerController pc, Bundle config) {
    }

    @Override
    public void onOpenState(PlayerController pc, PlayerConfig config) {
      List<SideloadedTrack> sideloadedTracks = config.sideloadedTracks;
      String contentUrl = config.contentUrl;

      for (SideloadedTrack track : sideloadedTracks) {
        if (track.trackType == SideloadedTrack.Type.THUMBNAIL) {
          ThumbnailDataTrack thumbnailsData = ThumbsPlugin.getThumbnailDataTrack(track);
          // Only the first THUMBNAIL track is used. createProvider throws IllegalArgumentException
          // when the type is 0 and cannot be inferred from the extension, and that exception
          // leaves this method.
          delegate = ThumbsPlugin.createProvider(pc, thumbnailsData, loadingStrategy, contentUrl);
          // The track is registered after the delegate is assigned; if this fires
          // onPlayerModelChanged, the early return in updateDelegateFromPlayerModel keeps the
          // sideloaded provider.
          pc.addThumbnailTrack(thumbnailsData);
          break;
        }
      }
    }

    @Override
    public void getThumbnail(long positionMs, Callback callback, int thumbnailIndex) {
      // With no delegate the request is dropped and the callback is never invoked.
      if (delegate != null) {
        delegate.getThumbnail(positionMs, callback, thumbnailIndex);
      }
    }

    @Override
    public Future<ThumbnailResult> getThumbnail(long positionMs, int thumbnailIndex) {
      // Callers get a null Future, not a failed one, while no delegate exists.
      return delegate != null ? delegate.getThumbnail(positionMs, thumbnailIndex) : null;
    }

    @Override
    public Future<ThumbnailResult> getThumbnail(long playbackTimeMs, int thumbnailIndex, long nanoTime) {
      return delegate != null ? delegate.getThumbnail(playbackTimeMs, thumbnailIndex, nanoTime) : null;
    }

    @Override
    public void getThumbnail(long playbackTimeMs, Callback callback, int thumbnailIndex, long nanoTime) {
      if (delegate != null) {
        delegate.getThumbnail(playbackTimeMs, callback, thumbnailIndex, nanoTime);
      }
    }

    @Override
    public void destroy() {
      if (delegate != null) {
        delegate.destroy();
        delegate = null;
      }
    }

    @Override
    public void setLoadingStrategy(LoadingStrategy loadingStrategy) {
      if (loadingStrategy == null) {
        throw new IllegalArgumentException("LoadingStrategy can't be null!");
      }
      // Forwarded to the current delegate and also stored, so a delegate created later in
      // onOpenState or from the player model uses it too.
      if (delegate != null) {
        delegate.setLoadingStrategy(loadingStrategy);
      }
      this.loadingStrategy = loadingStrategy;
    }

    @Override
    public void cancelPendingRequests() {
      if (delegate != null) {
        delegate.cancelPendingRequests();
      }
    }

    @Override
    public DownloadableResource[] getDownloadableResources(String contentId, File dataDir, Bundle extras) {
      return delegate != null ? delegate.getDownloadableResources(contentId, dataDir, extras) : null;
    }

    @Override
    public void onComponentViewsChanged(PlayerController pc) {
      setView((DefaultThumbnailView) pc.getComponentView(PRESTO_DEFAULT_THUMBNAIL_VIEW));
    }

    @Override
    public Collection<Pair<Integer, View>> scanComponentViews(ViewGroup root) {
      return ViewScanner.scanComponentView(root, PRESTO_DEFAULT_THUMBNAIL_VIEW, DefaultThumbnailView.class);
    }

    private void setView(DefaultThumbnailView tlpView) {
      // Same view: return early so the provider link is not dropped and set again.
      if (tlpView == this.viewBridge) return;
      if (this.viewBridge != null) {
        // The previous view is detached from this provider before the new one is linked, so only
        // one view is bound at a time.
        this.viewBridge.setThumbnailProvider(null);
      }
      this.viewBridge = tlpView;
      if (tlpView != null) {
        tlpView.setThumbnailProvider(this);
      }
    }
  }

  static class LoaderFactory implements ThumbnailLoader.Factory {
    private final DataSourceFactory dataSourceFactory;
    private final boolean enableCache;
    private final boolean preserveCache;

    LoaderFactory(DataSourceFactory dataSourceFactory, boolean enableCache, boolean preserveCache) {
      this.dataSourceFactory = dataSourceFactory;
      this.enableCache = enableCache;
      this.preserveCache = preserveCache;
    }

    @Override
    public ThumbnailLoader create() {
      ThumbnailLoader loader = new DataSourceThumbnailLoader(dataSourceFactory.createDataSource(7));
      // With caching on, the plain loader is wrapped; CachedThumbnailLoader receives the inverse
      // of preserveCache.
      return enableCache ? new CachedThumbnailLoader(loader, !preserveCache) : loader;
    }
  }
}
