/*
 * Shows a sample caption in an ExoPlayer SubtitleView so that a subtitles style can be previewed.
 * The constructor only stores the text. getView builds the view lazily and shows that text as one
 * cue, later setText calls replace the cue, and onStyleChange turns the style into a
 * CaptionStyleCompat.
 */
package com.branovex.android.subtitles;

import android.content.Context;
import android.view.View;

import com.branovex.subtitles.presentation.SubtitlesStyle;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.Collections;

class ExoSubtitlesPreview implements SubtitlesPreview {

    private SubtitleView view;

    private String text;

    public ExoSubtitlesPreview() {
        setText("Captions will look like this");
    }

    /**
     * Precondition: getView must have run first because view is used without a null check, and
     * style must be non-null.
     */
    @Override
    public void onStyleChange(SubtitlesStyle style) {
        CaptionStyleCompat captionStyle = new CaptionStyleCompat(style.foregroundColor, style.backgroundColor,
                style.windowColor, style.edgeType, style.edgeColor, style.typeface);
        view.setStyle(captionStyle);
    }

    @Override
    public View getView(Context context) {
        if (view == null) {
            view = new SubtitleView(context);
            view.setCues(Collections.singletonList(new Cue(text)));
        }
        return view;
    }

    @Override
    public void setText(String text) {
        this.text = text;
        if (view != null) {
            view.setCues(Collections.singletonList(new Cue(this.text)));
        }
    }
}
