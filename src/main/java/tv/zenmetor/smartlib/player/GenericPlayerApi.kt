package tv.zenmetor.smartlib.player

import tv.zenmetor.smartlib.engine.manager.LoggerManager
import tv.zenmetor.smartlib.engine.player.PlayerAdapterHandler

/**
 * This class is used to send events to app controller in order to trigger specific behaviours. It can be considered as a polymorphism layer between the SmartLib and any player.
 */

abstract class GenericPlayerApi: IGenericPlayerApi {

    companion object {
        private const val TAG = "BpkGenericPlayerApi"
    }

    /**
     * Adapter used to send events from this API to smartlib
     * This object is initialized when attachPlayer is called on smartlib session
     */
    var playerAdapterHandler: PlayerAdapterHandler? = null

     /**
     * First image was displayed
     */
    fun notifyFirstImage() {
        // Every notify method forwards only after attachPlayer has set playerAdapterHandler.
        // Before attach, or after detachPlayer clears it, the event is dropped and an error is
        // logged rather than thrown.
        if (playerAdapterHandler != null)
            playerAdapterHandler?.notifyFirstImage()
        else
            LoggerManager.getInstance().printErrorLogs(
                TAG,
                "Implementation error: session.attachPlayer(...) should be called prior to notifyFirstImage. This event is called when the first image is displayed.")}

    /**
     * Bitrate switch
     */
    fun notifyLayerSwitch(bitrate: Int){
        if (playerAdapterHandler != null)
            playerAdapterHandler?.notifyLayerSwitch(bitrate = bitrate)
        else
            LoggerManager.getInstance().printErrorLogs(
                TAG,
                "Implementation error: session.attachPlayer(...) should be called prior to notifyLayerSwitch."
            )
    }


    /**
     * Pause event
     */
    fun notifyPause(){
        if (playerAdapterHandler != null)
            playerAdapterHandler?.notifyPause()
        else
            LoggerManager.getInstance().printErrorLogs(
                TAG,
                "Implementation error: session.attachPlayer(...) should be called prior to notifyPause."
            )
    }


    /**
     * on PrecachedEnded should be called when the player finished to buffer at start.
     */
    fun notifyPrecacheEnded() {
        if (playerAdapterHandler != null)
            playerAdapterHandler?.notifyPrecacheEnded()
        else
            LoggerManager.getInstance().printErrorLogs(
                TAG,
                "Implementation error: session.attachPlayer should be called prior to onPrecachedEnded event. This event is called when the player starts buffering chunks.",
            )
    }

    /**
     * Resume event
     */
    fun notifyResume(){
        if (playerAdapterHandler != null)
            playerAdapterHandler?.notifyResume()
        else
            LoggerManager.getInstance().printErrorLogs(
                TAG,
                "Implementation error: session.attachPlayer(...) should be called prior to notifyResume."
            )
    }

    /**
     * Seek event
     */
    fun notifySeek(start: Long, end: Long){
        // start and end are forwarded in the same order, with no check that end follows start.
        if (playerAdapterHandler != null)
            playerAdapterHandler?.notifySeek(start, end)
        else
            LoggerManager.getInstance().printErrorLogs(
                TAG,
                "Implementation error: session.attachPlayer(...) should be called prior to notifySeek."
            )
    }


    /**
     * Stall end event.
     *
     * @param isPlaying if player was playing when stall started.
     */
    fun notifyStallEnd(isPlaying: Boolean){
        // isPlaying is passed through unchanged.
        if (playerAdapterHandler != null)
            playerAdapterHandler?.notifyStallEnd(isPlaying)
        else
            LoggerManager.getInstance().printErrorLogs(
                TAG,
                "Implementation error: session.attachPlayer(...) should be called prior to notifyStallEnd."
            )
    }


    /**
     * Stall start event
     */
    fun notifyStallStart(){
        if (playerAdapterHandler != null)
            playerAdapterHandler?.notifyStallStart()
        else
            LoggerManager.getInstance().printErrorLogs(
                TAG,
                "Implementation error: session.attachPlayer(...) should be called prior to notifyStallStart."
            )
    }

    /**
     * Records the player error code on the attached handler. The log text below requires this to
     * be called before stopStreamingSession.
     */
    fun setPlayerErrorCode(playerErrorCode: String?){
        if (playerAdapterHandler != null) {
            // A null code is sent as an empty string, so the handler never receives null.
            playerAdapterHandler?.setPlayerErrorCode(playerErrorCode.orEmpty())
        } else {
            LoggerManager.getInstance().printErrorLogs(
                TAG,"Implementation error: session.attachPlayer(...) should be called prior to setPlayerErrorCode. This has to be called before stopStreamingSession when the player error code as a string."
            )
        }
    }
}
