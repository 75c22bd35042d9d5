/*
 * Declares the renderer plugin contract. create returns a builder that reports whether it is the
 * default and which Types it supports under a DRM or CAS configuration. The builder then creates
 * renderers wrapped with an optional view id and reports their capabilities.
 */
package com.branovex.android.player;

import android.content.Context;

import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.RendererCapabilities;

/**
 * Represents a plugin that allows the creation of required renderers
 */
public interface TrackRendererPlugin {
  TrackRendererBuilder create();

  /**
   * Kinds of renderer a builder may be asked to support or create.
   */
  enum Type {
    Video,
    Audio,
    Subtitle,
    DtsAudio,
    Other,
    Image
  }

  interface TrackRendererBuilder {
    boolean isDefault();
    /**
     * The DRM and CAS overloads let a builder answer differently for each kind of protection
     * configuration.
     */
    boolean isTypeSupported(TrackRendererPlugin.Type type, DrmConfiguration drmConfiguration);
    boolean isTypeSupported(TrackRendererPlugin.Type type, CasConfiguration castConfiguration);

    @SuppressWarnings("unused")
    TrackRendererContainer createRenderer(TrackRendererPlugin.Type type, PlayerController playerController, DrmConfiguration drmConfiguration)
            throws BranovexPlayerException;

    @SuppressWarnings("unused")
    TrackRendererContainer createRenderer(Type type, PlayerController playerController, CasConfiguration castConfiguration)
            throws BranovexPlayerException;
    
    RendererCapabilities getRendererCapabilities(Context context, Type type, DrmConfiguration drmConfiguration);
  }

  /**
   * Pairs a created renderer with a view id, which may be null.
   */
  final class TrackRendererContainer {

        public final BaseRenderer renderer;
        public final Integer viewId;

        public TrackRendererContainer(BaseRenderer trackRenderer, Integer viewId) {
            this.renderer = trackRenderer;
            this.viewId = viewId;
        }
    }

}
