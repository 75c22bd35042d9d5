/*
 * Holds a subtitle track that is either embedded in the content or loaded from a URL. The language
 * is normalized from the format. A display name, when set, takes precedence over the format label.
 * The embedded track group index is kept separately from the track's own group and track indices.
 */
package com.branovex.android.player.models;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.Util;

/**
 * A subtitle track of the player model: an embedded text track or a side-loaded subtitle file.
 */
public class SubtitleTrack extends Track {
    private String url;
    private String name;
    /**
     * Starts at -1 and keeps that value until setEmbeddedTrackGroupIndex is called.
     */
    private int embeddedTrackGroupIndex = -1;

    public SubtitleTrack(Format format) {
        super(format);
    }

    @Override
    public String getLanguage() {
        // A null language is returned as null without calling Util.normalizeLanguageCode.
        return format.language == null ? null : Util.normalizeLanguageCode(format.language);
    }

    @Override
    public String getLabel() {
        // A name set by setName replaces the format label, and the format label is used only when
        // the name is null.
        return name != null ? name : format.label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEmbeddedTrackGroupIndex() {
        return embeddedTrackGroupIndex;
    }

    public void setEmbeddedTrackGroupIndex(int embeddedTrackGroupIndex) {
        this.embeddedTrackGroupIndex = embeddedTrackGroupIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SubtitleTrack)) return false;
        SubtitleTrack that = (SubtitleTrack) o;
        // The URL, name and embedded group index are not compared, so two tracks that differ only
        // in those fields are equal.
        return getOriginalGroupIndex() == that.getOriginalGroupIndex()
                && getOriginalTrackIndex() == that.getOriginalTrackIndex()
                && format.equals(that.format);
    }

    @Override
    public int hashCode() {
        // The hash mixes group index, track index and format the same way AudioTrack does, which
        // keeps it consistent with equals.
        return 31 * (31 * getOriginalGroupIndex() + getOriginalTrackIndex()) + format.hashCode();
    }

    @Override
    public String toString() {
        // Uses getLabel(), so the printed label is the name when one is set.
        return "SubtitleTrack{language=" + format.language + ", label=" + getLabel() + ", mime=" + format.sampleMimeType + "}";
    }
}
