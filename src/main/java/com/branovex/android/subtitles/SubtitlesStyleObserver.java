package com.branovex.android.subtitles;

import com.branovex.subtitles.presentation.SubtitlesStyle;

/**
 * Receives changes of the subtitles style.
 */
public interface SubtitlesStyleObserver {

    /**
     * ExoSubtitlesStyleObserver treats a null style as the default caption style.
     */
    void onStyleChange(SubtitlesStyle style);
}
