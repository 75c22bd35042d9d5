/*
 * Expanded Cast controller screen that extends the framework activity. After the base layout is
 * created, it binds a CustomExpendedUIController to the play/pause view so that control reflects
 * linear streams. When the options menu is built, it adds the Cast route button and makes the
 * background artwork fit inside its view.
 */
package brarono.be.nebula.ui.chromecast

import android.os.Bundle
import android.os.PersistableBundle
import android.view.Menu
import android.widget.ImageView

import brarono.be.nebula.R

import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

class CustomExpandedControlsActivity : ExpandedControllerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val playPauseView = findViewById<ImageView>(R.id.button_play_pause_toggle)
        val uiController = CustomExpendedUIController(playPauseView)
        uiMediaController.bindViewToUIController(playPauseView, uiController)
    }

    /**
     * Repeats the binding from the one-argument onCreate, so the controller is attached whichever
     * creation overload the system invokes.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        val playPauseView = findViewById<ImageView>(R.id.button_play_pause_toggle)
        val uiController = CustomExpendedUIController(playPauseView)
        uiMediaController.bindViewToUIController(playPauseView, uiController)
    }

    private fun setBackgroundCenterFit() {
        val v = findViewById<ImageView>(R.id.background_image_view)
        v?.scaleType = ImageView.ScaleType.FIT_CENTER
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.expanded_controller, menu)
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item)
        // findViewById can return null, so the scale-type assignment in setBackgroundCenterFit is
        // skipped when the background view is absent.
        setBackgroundCenterFit()
        return true
    }
}
