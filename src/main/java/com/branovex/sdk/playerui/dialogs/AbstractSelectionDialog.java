package com.branovex.sdk.playerui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.branovex.android.player.IPlayerView;
import com.branovex.utils.Converter;

import java.util.ArrayList;
import java.util.List;

/**
 * A single choice dialog over a player setting: lists the choices of the player (with an
 * optional null choice first), marks the current one and applies the one picked.
 * Arguments: "title", "allowDisable", "items", "selected".
 */
public abstract class AbstractSelectionDialog<T> extends DialogFragment {

    private IPlayerView playerView;
    private List<T> values = new ArrayList<>();

    protected abstract T getCurrent(IPlayerView playerView);

    protected abstract List<T> getAll(IPlayerView playerView);

    protected abstract void applySelection(IPlayerView playerView, T selectedItem);

    void setPlayerView(IPlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * @return the labels of {@code all} (after a null choice when {@code addNullItem}) and the
     * index of {@code current} among them.
     */
    Items<T> collectItems(T current, List<T> all, Converter<T, String> mapper, boolean addNullItem) {
        List<T> choices = new ArrayList<>();
        if (addNullItem) {
            choices.add(null);
        }
        if (all != null) {
            choices.addAll(all);
        }
        String[] labels = new String[choices.size()];
        int selected = -1;
        for (int i = 0; i < choices.size(); i++) {
            T choice = choices.get(i);
            labels[i] = mapper.convert(choice);
            if (selected < 0 && (choice == null ? current == null : choice.equals(current))) {
                selected = i;
            }
        }
        values = choices;
        return new Items<>(labels, choices, selected);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setSingleChoiceItems(args.getStringArray("items"), args.getInt("selected", -1), (dialog, which) -> {
                    if (playerView != null && which >= 0 && which < values.size()) {
                        applySelection(playerView, values.get(which));
                    }
                    dialog.dismiss();
                })
                .create();
    }
}
