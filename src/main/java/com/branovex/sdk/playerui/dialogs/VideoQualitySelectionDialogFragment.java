/*
 * Dialog that lists the player's video qualities and sets the chosen one on the player's
 * controller. newInstance collects the current and available qualities into labels and a selected
 * index, and stores them with the title and the auto-item flag in the arguments bundle. By default
 * an extra item is added, and the converter is built with "Auto". getCurrent reports no current
 * quality while the controller's quality mode is -1, even though the controller still returns a
 * quality.
 */
package com.branovex.sdk.playerui.dialogs;

import android.os.Bundle;

import com.branovex.android.player.IPlayerView;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.utils.Converter;

import java.util.List;

public class VideoQualitySelectionDialogFragment extends AbstractSelectionDialog<VideoTrackQuality> {

    public static VideoQualitySelectionDialogFragment newInstance(IPlayerView playerView, String title) {
        return newInstance(playerView, title, true);
    }

    public static VideoQualitySelectionDialogFragment newInstance(IPlayerView playerView, String title, boolean addAutoQualityItem) {
        return newInstance(playerView, title, addAutoQualityItem, new ToStringConverter("Auto"));
    }

    public static VideoQualitySelectionDialogFragment newInstance(IPlayerView playerView, String title, boolean addAutoQualityItem, Converter<VideoTrackQuality, String> mapper) {
        VideoQualitySelectionDialogFragment frag = new VideoQualitySelectionDialogFragment();
        // The qualities are read through the view argument before setPlayerView runs, so this step
        // does not depend on the fragment's stored view.
        final Items currentItems = frag.collectItems(frag.getCurrent(playerView), frag.getAll(playerView), mapper, addAutoQualityItem);
        frag.setPlayerView(playerView);

        Bundle args = new Bundle();
        args.putString("title", title);
        // The auto-item flag goes under the same allowDisable key that the subtitle dialog uses
        // for its none item.
        args.putBoolean("allowDisable", addAutoQualityItem);
        args.putStringArray("items", currentItems.items);
        args.putInt("selected", currentItems.selectedItem);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected VideoTrackQuality getCurrent(IPlayerView playerView){
        PlayerController playerController = playerView.getPlayerController();
        VideoTrackQuality quality = playerController.getVideoQuality();
        // A quality mode of -1 yields no current selection
        if (playerController.getVideoQualityMode() == -1) {
            // The quality the controller reported is dropped in this mode.
            return null;
        } else {
            return quality;
        }
    }

    @Override
    protected List<VideoTrackQuality> getAll(IPlayerView playerView){
        return playerView.getPlayerController().getVideoQualities();
    }

    @Override
    protected void applySelection(IPlayerView playerView, VideoTrackQuality selectedItem) {
        // Hands the chosen quality straight to the controller.
        playerView.getPlayerController().setVideoQuality(selectedItem);
    }
}
