package com.branovex.android.subtitles;

/**
 * Creates the {@link SubtitlesPreview} of {@link SubtitlesPreviewView}s (see PlayerSDK.SUBTITLE_PREVIEW_BUILDER).
 */
public interface SubtitlesPreviewBuilder {
    /**
     * Builds the preview that a SubtitlesPreviewView shows.
     */
    SubtitlesPreview build();
}
