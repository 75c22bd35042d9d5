/*
 * Chart that can be attached to and detached from a player controller.
 */
package com.branovex.sdk.debug.view;

import com.branovex.android.player.PlayerController;

public interface PlayerChart {

    void setPlayerController(PlayerController playerController);

    void unsetPlayerController();


}
