/*
 * Callbacks for video controls, touch hiding and ad skip clicks.
 */
package brarono.be.nebula.ui.player.advertisement

interface AdvertisementListener {
    fun disableVideoControlsForBreakvertisement()
    fun enableVideoControlsForAdvertisement()
    fun delayHideTouch()
    fun clickedAdvSkipButton()
}
