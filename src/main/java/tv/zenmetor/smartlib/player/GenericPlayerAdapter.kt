/*
 * Connects a host player to the SmartLib engine by implementing PlayerAdapterHandler on top of
 * IGenericPlayerApi. attachPlayer stores the player. For a GenericPlayerApi, it also points the
 * player's playerAdapterHandler back to this adapter, so the player's notify calls reach the
 * engine. detachPlayer removes that link. The getters read values from the attached player and
 * fall back to fixed defaults while no player is attached. Registering with
 * CGenericPlayerEventListener lets events sent to that singleton reach this adapter too.
 */
package tv.zenmetor.smartlib.player

import com.hippo.quickjs.android.JSObject
import com.hippo.quickjs.android.JSValue
import tv.zenmetor.motorjs.QuickJSUtils
import tv.zenmetor.smartlib.engine.CoreEngine
import tv.zenmetor.smartlib.engine.manager.LoggerManager
import tv.zenmetor.smartlib.engine.player.PlayerAdapterHandler

/**
 * This class implements [PlayerAdapterHandler] for a generic player.
 */
class GenericPlayerAdapter : PlayerAdapterHandler() {

    /**
     * Set for any accepted player and used by every getter. It is null before attach and after
     * detach.
     */
    private var iPlayer: IGenericPlayerApi? = null
    /**
     * Set only for GenericPlayerApi players, because that is the object whose back-reference must
     * be cleared on detach.
     */
    private var player: GenericPlayerApi? = null

    companion object {
        private const val TAG = "BpkGenericPlayerAdapter"
    }


    /** Methods from [PlayerAdapterHandler] overridden in order to adapt with generic player **/

    override fun checkPlayer(player: Any, listener: Any?): Boolean =
        player is IGenericPlayerApi || player is GenericPlayerApi

    override fun attachPlayer(adapter: JSObject, player: Any, listener: Any?): Boolean {
        if (checkPlayer(player, listener)) {
            super.attachPlayer(adapter, player, listener)
            // A GenericPlayerApi is also an IGenericPlayerApi
            if (player is IGenericPlayerApi) {
                iPlayer = player as IGenericPlayerApi
            }

            if (player is GenericPlayerApi) {
                iPlayer = player as GenericPlayerApi
            }

            if (player is GenericPlayerApi) {
                val localPlayer = player as GenericPlayerApi
                this.player = localPlayer
                // GenericPlayerApi's notify methods use this back-reference. While it is null,
                // they only log an error.
                localPlayer.playerAdapterHandler = this
            }
            return true
        }
        return false
    }

    override fun attachPlayerFromSmartLibSingleton() {
        LoggerManager.getInstance().printDebugLogs(
            TAG, "Attaching generic player to SmartLib singleton"
        )
        CGenericPlayerEventListener.getInstance().addPlayerAdapter(this)
    }

    override fun detachPlayer() {
        // The player's link is cleared before the fields are set to null, because after that
        // nothing can reach the player.
        player?.playerAdapterHandler = null
        player = null
        iPlayer = null
        super.detachPlayer()
    }

    override fun detachPlayerFromSmartLibSingleton() {
        LoggerManager.getInstance().printDebugLogs(
            TAG, "Detaching generic player from SmartLib singleton"
        )
        CGenericPlayerEventListener.getInstance().removePlayerAdapter(this)
    }

    override fun getBitrate(): Int {
        return iPlayer?.getCurrentBitrate() ?: -1
    }

    override fun getCapabilities(): JSValue {
        val jsContext = CoreEngine.getInstance().jsContext
        val capabilitiesObject = jsContext.createJSObject()
        capabilitiesObject.setProperty("adTracking", jsContext.createJSBoolean(false))

        val capabilitiesJs = iPlayer?.getCapabilities()?.let { capabilities ->
            QuickJSUtils.toJS(jsContext, capabilities).cast(JSObject::class.java)
        }

        // A map returned by the player replaces the default object completely. The default
        // adTracking=false object is returned only when no capabilities map is available.
        return capabilitiesJs ?: capabilitiesObject
    }

    override fun getDuration(): Double {
        return iPlayer?.getTotalDuration()?.toDouble() ?: 0.0
    }

    override fun getName(): String {
        return iPlayer?.getPlayerName() ?: "Generic"
    }

    override fun getPosition(): Double {
        return iPlayer?.getCurrentPosition()?.toDouble() ?: 0.0
    }

    override fun getVersion(): String {
        return iPlayer?.getVersion() ?: "0"
    }

    override fun initSessionPlayerObjects() {
        // Do nothing.
    }

    override fun releaseSessionPlayerObjects() {
        // Do nothing.
    }

}
