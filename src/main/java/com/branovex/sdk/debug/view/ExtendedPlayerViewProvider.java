/*
 * Player view provider that also accepts listeners called when the host reloads.
 */
package com.branovex.sdk.debug.view;

import com.branovex.android.views.PlayerViewProvider;

public interface ExtendedPlayerViewProvider extends PlayerViewProvider {

    interface Listener {
        void onReload();
    }

    void addPlayerViewActivityListener(Listener listener);
}
