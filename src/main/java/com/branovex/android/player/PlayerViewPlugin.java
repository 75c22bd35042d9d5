package com.branovex.android.player;

import android.view.View;

import com.branovex.logutils.Log;

import java.util.Collection;
import java.util.Collections;

public interface PlayerViewPlugin {
    public PlayerViewComponent create();

    /**
     * The POSITION_ values are elevations. Lower values are attached first, so their views are
     * added earlier.
     */
    public interface PlayerViewComponent {
        /**
         * The position of the subtitles  in the layout
         */
        int POSITION_SUBTITLES = 0;
        /**
         * The position of the thumbnails in the layout
         */
        int POSITION_THUMBNAILS = 100;
        /**
         * The position of a debug view in the layout
         */
        int POSITION_DEBUG = 1000;

        /**
         * Returns a list with view elements to change visual elements on a {@link PlayerView}.
         *
         * @return list of components to be added the view
         */
        Collection<? extends View> attachToPlayerView(PlayerView playerView);

        /**
         * An identifier for this Component
         */
        Class id();

        /**
         * Specifies the layout position of the view within the PlayerView layout.
         * Components are attached in ascending order of this value.
         *
         * @return the view position to be used
         */
        int getViewElevation();
    }

    /**
     * The view is created once and reused on every later attach. id() defaults to the concrete
     * class.
     */
    public static abstract class SingleViewPlayerViewComponent<ViewType extends View> implements PlayerViewComponent {

        protected ViewType view;

        @Override
        public Class id() {
            return this.getClass();
        }

        @Override
        public Collection<? extends View> attachToPlayerView(PlayerView playerView) {
            if (view == null) {
                view = createView(playerView);
            }
            // When createView returns null nothing is attached, and the next attach calls
            // createView again.
            if (view == null) {
                Log.w(getClass().getSimpleName(), "Could not create " + getGenericTypeName());
                return Collections.emptyList();
            }
            // The id must be set before attaching, because PlayerView registers each component
            // view with the controller under getId().
            view.setId(getViewId());
            attachView(playerView, view);
            return Collections.singletonList(view);
        }

        private String getGenericTypeName() {
            // Reads the runtime class's own type variables, so a subclass that declares none logs
            // "view".
            return getClass().getTypeParameters().length > 0 ? getClass().getTypeParameters()[0].getName() : "view";
        }

        protected abstract void attachView(PlayerView playerView, ViewType view);

        protected abstract int getViewId();

        protected abstract ViewType createView(PlayerView playerView);

        public ViewType getView() {
            return view;
        }
    }

}
