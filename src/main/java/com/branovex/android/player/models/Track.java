/*
 * Base type for every track in the player model. It holds the ExoPlayer Format the track was built
 * from, its group and track index in the player's track groups, a side-loaded flag and the DASH
 * descriptors of its adaptation set. Getters that read the format return null or 0 when there is
 * none, because the no-argument constructor leaves the format null.
 */
package com.branovex.android.player.models;

import com.branovex.android.player.DashDescriptor;
import com.google.android.exoplayer2.Format;

import java.util.Collections;
import java.util.List;

/**
 * Base of the tracks of the player model: where the track sits in the player's track groups,
 * the format it was built from and the DASH descriptors of its adaptation set.
 */
public abstract class Track {
    /**
     * Null when the no-argument constructor is used, which is why the getters below check it.
     */
    protected Format format;
    /**
     * Both indices start at -1 until set, and subclasses compare them in equals.
     */
    private int originalGroupIndex = -1;
    private int originalTrackIndex = -1;
    private boolean sideloaded;
    private List<DashDescriptor> descriptors = Collections.emptyList();

    protected Track() {
    }

    protected Track(Format format) {
        this.format = format;
    }

    public Format getFormat() {
        return format;
    }

    public String getId() {
        return format != null ? format.id : null;
    }

    public String getLanguage() {
        return format != null ? format.language : null;
    }

    public String getLabel() {
        return format != null ? format.label : null;
    }

    public String getMimeType() {
        return format != null ? format.sampleMimeType : null;
    }

    public String getCodecs() {
        return format != null ? format.codecs : null;
    }

    public int getSelectionFlags() {
        // Returns 0, meaning no selection flags, when there is no format.
        return format != null ? format.selectionFlags : 0;
    }

    public int getOriginalGroupIndex() {
        return originalGroupIndex;
    }

    public void setOriginalGroupIndex(int originalGroupIndex) {
        this.originalGroupIndex = originalGroupIndex;
    }

    public int getOriginalTrackIndex() {
        return originalTrackIndex;
    }

    public void setOriginalTrackIndex(int originalTrackIndex) {
        this.originalTrackIndex = originalTrackIndex;
    }

    /**
     * Returns the same flag as isSideloaded(); PlayerModel uses this form to decide which
     * thumbnail tracks to keep.
     */
    public boolean getSideloaded() {
        return sideloaded;
    }

    public boolean isSideloaded() {
        return sideloaded;
    }

    public void setSideloaded(boolean sideloaded) {
        this.sideloaded = sideloaded;
    }

    public List<DashDescriptor> getDescriptors() {
        // Returns the list exactly as it was set, without a copy, and never returns null.
        return descriptors;
    }

    public void setDescriptors(List<DashDescriptor> descriptors) {
        // A null argument is stored as an empty list, so getDescriptors() never returns null.
        this.descriptors = descriptors == null ? Collections.<DashDescriptor>emptyList() : descriptors;
    }
}
