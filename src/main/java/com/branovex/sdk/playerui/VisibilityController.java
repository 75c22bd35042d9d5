/*
 * Contract for showing and hiding a view, and for holding off automatic hiding while the user
 * interacts.
 */
package com.branovex.sdk.playerui;

public interface VisibilityController {

    void show(boolean animate);

    void hide(boolean animate);

    void interactionStarted();

    void interactionStopped();

    boolean isVisible();
}
