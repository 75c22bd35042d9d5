package com.branovex.android.player;

import android.content.Context;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmInitDataContainer;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;

import java.util.List;

/**
 * Plays a family of content formats (see {@link com.branovex.android.SdkConsts} CONTENT_TYPE_*):
 * builds the media source and, if it needs its own, the renderers.
 */
public interface PlayerPlugin {
    /** Whether this plugin plays the given content type with the given DRM. */
    boolean isFormatSupported(int contentType, DrmConfiguration drmConfiguration);

    MediaSource createMediaSource(PlayerConfig config, PlayerController controller);

    /**
     * @return the renderers to play with, or null to use the player's default renderers.
     */
    List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(PlayerController controller, DrmConfiguration drmConfiguration)
            throws BranovexPlayerException;

    /** @return the capabilities of the renderers, or null if unknown. */
    RendererCapabilities[] getRendererCapabilities(Context context, DrmConfiguration drmConfiguration);

    /** @return a provider that reads the DRM init data of a content ahead of playback, or null. */
    DrmInitDataProvider createDrmInitDataProvider(ManifestModifier manifestModifier);

    /**
     * Reads the DRM init data of a content from its manifest.
     *
     * @param <T> the manifest type
     */
    abstract class DrmInitDataProvider<T> {
        private final ManifestModifier<T> manifestModifier;

        protected DrmInitDataProvider(ManifestModifier<T> manifestModifier) {
            this.manifestModifier = manifestModifier;
        }

        protected T onManifest(T manifest) {
            return manifestModifier != null ? manifestModifier.onManifest(manifest) : manifest;
        }

        public abstract DrmInitDataContainer loadDrmInitData(String url, boolean saveRequest, DataSourceFactory dataSourceFactory,
                                                             InternalSourceSelector.Factory sourceSelectorFactory) throws Exception;
    }
}
