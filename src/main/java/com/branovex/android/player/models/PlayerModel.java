/*
 * Collects the video, audio, subtitle and thumbnail tracks the player offers for the current
 * content, plus the current video Format. Tracks are appended one at a time and read back through
 * read-only views. Thumbnail tracks change only through updateEmbeddedThumbnailTracks, which swaps
 * manifest thumbnails and keeps side-loaded ones.
 */
package com.branovex.android.player.models;

import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tracks the player offers for the current content, as built by the track selection.
 */
public class PlayerModel {
    private final List<VideoTrack> videoTracks = new ArrayList<>();
    private final List<AudioTrack> audioTracks = new ArrayList<>();
    private final List<SubtitleTrack> subtitleTracks = new ArrayList<>();
    private final List<ThumbnailDataTrack> thumbnailTracks = new ArrayList<>();
    /**
     * Null until setVideoFormat is called.
     */
    private Format videoFormat;

    public void addVideoTrack(VideoTrack track) { videoTracks.add(track); }
    public void addAudioTrack(AudioTrack track) { audioTracks.add(track); }
    public void addSubtitleTrack(SubtitleTrack track) { subtitleTracks.add(track); }

    /**
     * These are read-only views over the live lists, so tracks added later also appear in a list
     * obtained earlier.
     */
    public List<VideoTrack> getVideoTracks() { return Collections.unmodifiableList(videoTracks); }
    public List<AudioTrack> getAudioTracks() { return Collections.unmodifiableList(audioTracks); }
    public List<SubtitleTrack> getSubtitleTracks() { return Collections.unmodifiableList(subtitleTracks); }
    public List<ThumbnailDataTrack> getThumbnailTracks() { return Collections.unmodifiableList(thumbnailTracks); }

    /** Replaces the thumbnail tracks found in the manifest (side-loaded ones are kept). */
    public void updateEmbeddedThumbnailTracks(List<ThumbnailDataTrack> tracks) {
        // The loop walks backwards so that removing by index does not shift entries it has not
        // checked yet. For [embedded A, side-loaded B, embedded C], C and then A are removed, and
        // B stays.
        for (int i = thumbnailTracks.size() - 1; i >= 0; i--) {
            if (!thumbnailTracks.get(i).getSideloaded()) {
                thumbnailTracks.remove(i);
            }
        }
        // The new tracks go after the kept side-loaded ones.
        thumbnailTracks.addAll(tracks);
    }

    public Format getVideoFormat() { return videoFormat; }
    public void setVideoFormat(Format videoFormat) { this.videoFormat = videoFormat; }
}
