/*
 * Picks a TrackRendererBuilder for each track type and uses it to build renderers, with one
 * variant for DRM and one for CAS configurations. Builders are made once per instance from the
 * plugins PlayerSDK lists. For a given type and configuration, the last matching builder marked
 * default wins; if none is default, the last match wins. createRenderer turns every way of ending
 * with no renderer (no builder, a builder that throws, or one that returns null) into a
 * BranovexPlayerException with codes 2 and 9. getRendererCapabilities returns null instead.
 */
package com.branovex.android.player;

import android.content.Context;

import com.branovex.android.PlayerSDK;
import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.RendererCapabilities;

import java.util.ArrayList;
import java.util.List;

public class BasePlayerModelBuilder {

    private static final String TAG = "BasePlayerModelBuilder";
    private List<TrackRendererPlugin.TrackRendererBuilder> trackRendererBuilders;

    /**
     * Returns null when no builder supports the type with this DRM configuration.
     */
    public RendererCapabilities getRendererCapabilities(Context context, TrackRendererPlugin.Type type, DrmConfiguration drmConfiguration) {
        TrackRendererPlugin.TrackRendererBuilder builder = getTrackRendererBuilder(type, drmConfiguration);
        RendererCapabilities rv = null;
        if (builder != null) {
            rv = builder.getRendererCapabilities(context, type, drmConfiguration);
        }
        return rv;
    }

    /**
     * Protected DRM variant; the CAS variant below is public.
     */
    protected TrackRendererPlugin.TrackRendererContainer createRenderer(PlayerController playerController, DrmConfiguration drmConfiguration, TrackRendererPlugin.Type type) throws BranovexPlayerException {
        TrackRendererPlugin.TrackRendererBuilder builder = getTrackRendererBuilder(type, drmConfiguration);
        TrackRendererPlugin.TrackRendererContainer rv = null;
        if (builder != null) {
            try {
                rv = builder.createRenderer(type, playerController, drmConfiguration);
            } catch (BranovexPlayerException e) {
                Log.w(TAG, "Unable to create track renderer for builder " + builder + " with drm configuration " + drmConfiguration + ": " + e.getMessage(), e);
            }
        }
        // Also reached when the builder returns null without throwing.
        if (rv == null) {
            String message;
            if (drmConfiguration == null) {
                message = "No builder to playback type " + type + " was found!";
            } else {
                message = "No builder to playback type " + type + " with DRM configuration " + drmConfiguration + " was found!";
            }
            throw new BranovexPlayerException(2, 9, message, null);
        }
        return rv;
    }

    public TrackRendererPlugin.TrackRendererContainer createRenderer(PlayerController playerController, CasConfiguration casConfiguration, TrackRendererPlugin.Type type) throws BranovexPlayerException {
        TrackRendererPlugin.TrackRendererBuilder builder = getTrackRendererBuilder(type, casConfiguration);
        TrackRendererPlugin.TrackRendererContainer rv = null;
        if (builder != null) {
            try {
                rv = builder.createRenderer(type, playerController, casConfiguration);
            } catch (BranovexPlayerException e) {
                Log.w(TAG, "Unable to create track renderer for builder " + builder + " with cas configuration " + casConfiguration + ": " + e.getMessage(), e);
            }
        }
        if (rv == null) {
            String message;
            if (casConfiguration == null) {
                message = "No builder to playback type " + type + " was found!";
            } else {
                message = "No builder to playback type " + type + " with CAS configuration " + casConfiguration + " was found!";
            }
            throw new BranovexPlayerException(2, 9, message, null);
        }
        return rv;
    }


    protected TrackRendererPlugin.TrackRendererBuilder getTrackRendererBuilder(TrackRendererPlugin.Type type, DrmConfiguration drmConfiguration) {
        TrackRendererPlugin.TrackRendererBuilder rv = null;
        TrackRendererPlugin.TrackRendererBuilder altValue = null;
        // Look for a builder explicitly defined to be the default
        for (TrackRendererPlugin.TrackRendererBuilder builder : getTrackRendererBuilders()) {
            if (builder.isTypeSupported(type, drmConfiguration)) {
                if (builder.isDefault()) {
                    rv = builder;
                } else {
                    altValue = builder;
                }
            }
        }
        if (rv == null) {
            rv = altValue;
        }
        return rv;
    }

    protected TrackRendererPlugin.TrackRendererBuilder getTrackRendererBuilder(TrackRendererPlugin.Type type, CasConfiguration casConfiguration) {
        TrackRendererPlugin.TrackRendererBuilder rv = null;
        TrackRendererPlugin.TrackRendererBuilder altValue = null;
        // Look for a builder explicitly defined to be the default
        for (TrackRendererPlugin.TrackRendererBuilder builder : getTrackRendererBuilders()) {
            if (builder.isTypeSupported(type, casConfiguration)) {
                if (builder.isDefault()) {
                    rv = builder;
                } else {
                    altValue = builder;
                }
            }
        }
        if (rv == null) {
            rv = altValue;
        }
        return rv;
    }

    /**
     * Built on first use and unsynchronized; plugins registered with PlayerSDK later are not seen
     * by this instance, and each plugin's create runs once per instance.
     */
    protected List<TrackRendererPlugin.TrackRendererBuilder> getTrackRendererBuilders() {
        if (trackRendererBuilders == null) {
            trackRendererBuilders = new ArrayList<>();
            List<TrackRendererPlugin> plugins = PlayerSDK.getTrackRendererPlugins();
            for (TrackRendererPlugin plugin : plugins) {
                trackRendererBuilders.add(plugin.create());
            }
        }
        return trackRendererBuilders;
    }
}
