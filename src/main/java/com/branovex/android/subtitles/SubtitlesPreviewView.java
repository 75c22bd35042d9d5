/*
 * A frame layout that hosts a subtitles preview built by the global
 * PlayerSDK.SUBTITLE_PREVIEW_BUILDER and fills its parent. If no builder is set when the layout is
 * constructed, it stays empty and setSubtitlesStyle and setText do nothing. Otherwise both calls
 * go to the built preview.
 */
package com.branovex.android.subtitles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.branovex.android.PlayerSDK;
import com.branovex.subtitles.presentation.SubtitlesStyle;

public class SubtitlesPreviewView extends FrameLayout {
    private final SubtitlesPreview subtitlesPreview;

    public SubtitlesPreviewView(Context context) {
        this(context, null);
    }

    public SubtitlesPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitlesPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (PlayerSDK.SUBTITLE_PREVIEW_BUILDER != null) {
            subtitlesPreview = PlayerSDK.SUBTITLE_PREVIEW_BUILDER.build();
            // Index 0 puts the preview's view beneath any children added later, filling the frame
            // and centred.
            addView(subtitlesPreview.getView(context), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            subtitlesPreview.setText("Captions will look like this");
        } else {
            // The field is final, so both branches must assign it. Null marks the no-builder case
            // that both setters check.
            subtitlesPreview = null;
        }
    }

    public void setSubtitlesStyle(SubtitlesStyle style) {
        if (subtitlesPreview != null) {
            subtitlesPreview.onStyleChange(style);
        }
    }

    public void setText(String text) {
        if (subtitlesPreview != null) {
            subtitlesPreview.setText(text);
        }
    }
}
