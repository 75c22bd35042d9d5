package com.branovex.android.player;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

/**
 * A plugin that adds a {@link Component} to every {@link PlayerController}.
 */
public interface PlayerControllerPlugin {
    /** @return the component for this controller, or null. */
    Component create(PlayerController playerController);

    interface Component {
        Class id();

        void onDestroy(PlayerController playerController);

        void onOpenBundle(PlayerController playerController, Bundle bundle);

        void onOpenState(PlayerController playerController, PlayerConfig playerConfig);
    }

    /** A component with views in the player's layout. */
    interface VisualComponent extends Component {
        void onComponentViewsChanged(PlayerController playerController);

        Collection<Pair<Integer, View>> scanComponentViews(ViewGroup rootView);
    }
}
