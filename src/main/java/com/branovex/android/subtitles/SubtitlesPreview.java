package com.branovex.android.subtitles;

import android.content.Context;
import android.view.View;

/**
 * A view that shows a sample caption in the current subtitles style.
 */
public interface SubtitlesPreview extends SubtitlesStyleObserver {
    /**
     * The preview view, built with the given context.
     */
    View getView(Context context);

    void setText(String text);
}
