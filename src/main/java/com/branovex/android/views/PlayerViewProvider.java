package com.branovex.android.views;

import com.branovex.android.player.IPlayerView;

/**
 * Something (usually an activity) that shows a player view.
 */
public interface PlayerViewProvider {
    /**
     * The player view this provider shows.
     */
    IPlayerView getPlayerView();
}
