/*
 * Registers a player view plugin whose components each build a SubtitlesView with a fixed id and
 * add it to the player view's root view at elevation 50.
 */
package com.branovex.sdk.subtitles;

import com.branovex.android.PlayerSDK;
import com.branovex.sdk.R;
import com.branovex.android.Plugin;
import com.branovex.android.player.PlayerView;
import com.branovex.android.player.PlayerViewPlugin;
import com.branovex.sdk.base.subtitles.SubtitlesView;

/**
 * Adds a {@link SubtitlesView} to every player view, on which side-loaded subtitles are parsed
 * and drawn.
 */
public class SubtitlesPlugin extends Plugin {

    /**
     * createView assigns this id and getViewId reports the same one.
     */
    public static final int SUBTITLES_VIEW_ID = R.id.presto_default_subtitles_view;

    @Override
    protected void register() {
        PlayerSDK.register(new PlayerViewPlugin() {
            @Override
            public PlayerViewComponent create() {
                return new SubtitlesViewComponent();
            }
        });
    }

    @Override
    public String getId() {
        return "subtitles";
    }

    public static class SubtitlesViewComponent extends PlayerViewPlugin.SingleViewPlayerViewComponent<SubtitlesView> {

        @Override
        protected int getViewId() {
            return SUBTITLES_VIEW_ID;
        }

        @Override
        protected SubtitlesView createView(PlayerView playerView) {
            SubtitlesView view = new SubtitlesView(playerView.getContext());
            view.setId(SUBTITLES_VIEW_ID);
            return view;
        }

        @Override
        protected void attachView(PlayerView playerView, SubtitlesView view) {
            // The view goes into the root view, not into the player view itself.
            playerView.getRootView().addView(view);
        }

        /** Above the video, below the thumbnails (100). */
        @Override
        public int getViewElevation() {
            return 50;
        }
    }
}
