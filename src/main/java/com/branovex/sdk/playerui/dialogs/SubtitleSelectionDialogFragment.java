/*
 * Dialog that lists the player's subtitle tracks and sets the chosen one on the player's
 * controller. newInstance reads the current and available tracks, has collectItems turn them into
 * labels and a selected index, and stores the title, labels, selection and none-item flag in the
 * arguments bundle. The three overrides supply the base class with the current track, the full
 * list and the way to apply a choice.
 */
package com.branovex.sdk.playerui.dialogs;

import android.os.Bundle;

import com.branovex.android.player.IPlayerView;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.utils.Converter;

import java.util.List;

public class SubtitleSelectionDialogFragment extends AbstractSelectionDialog<SubtitleTrack> {


    public static SubtitleSelectionDialogFragment newInstance(IPlayerView playerView, String title) {
        // Includes the none entry by default.
        return newInstance(playerView, title, true);
    }

    public static SubtitleSelectionDialogFragment newInstance(IPlayerView playerView, String title, boolean addNoneItem) {
        return newInstance(playerView, title, addNoneItem, new ToStringConverter());
    }

    public static SubtitleSelectionDialogFragment newInstance(IPlayerView playerView, String title, boolean addNoneItem, Converter<SubtitleTrack, String> mapper) {
        SubtitleSelectionDialogFragment frag = new SubtitleSelectionDialogFragment();
        // getCurrent and getAll take the view as an argument, so they work here before
        // setPlayerView has stored it.
        final Items currentItems = frag.collectItems(frag.getCurrent(playerView), frag.getAll(playerView), mapper, addNoneItem);
        frag.setPlayerView(playerView);

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("allowDisable", addNoneItem);
        args.putStringArray("items", currentItems.items);
        args.putInt("selected", currentItems.selectedItem);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected SubtitleTrack getCurrent(IPlayerView playerView){
        return playerView.getPlayerController().getSubtitleTrack();
    }

    @Override
    protected List<SubtitleTrack> getAll(IPlayerView playerView){
        return playerView.getPlayerController().getSubtitleTracks();
    }

    @Override
    protected void applySelection(IPlayerView playerView, SubtitleTrack selectedItem) {
        // Hands the chosen track straight to the controller.
        playerView.getPlayerController().setSubtitleTrack(selectedItem);
    }
}
