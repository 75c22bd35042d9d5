package com.branovex.android.subtitles;

import com.branovex.subtitles.presentation.SubtitlesStyle;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.SubtitleView;

/**
 * Applies subtitles style changes to a SubtitleView, falling back to the
 * default style when no style is given.
 */
public class ExoSubtitlesStyleObserver implements SubtitlesStyleObserver {

    private final SubtitleView view;

    public ExoSubtitlesStyleObserver(final SubtitleView view) {
        this.view = view;
    }

    @Override
    public void onStyleChange(SubtitlesStyle style) {
        // A null style resets the view to CaptionStyleCompat.DEFAULT instead of keeping the
        // previous style. Otherwise each style field maps directly onto the compat style.
        CaptionStyleCompat appCompatStyle = style != null ?
                new CaptionStyleCompat(style.foregroundColor, style.backgroundColor,
                        style.windowColor, style.edgeType, style.edgeColor, style.typeface)
                : CaptionStyleCompat.DEFAULT;
        view.setStyle(appCompatStyle);
    }
}
