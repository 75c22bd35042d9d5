package tv.zenmetor.smartlib.player

/**
 * Players implement this so GenericPlayerAdapter can poll bitrate, position, duration, name and
 * version. getCapabilities alone has a default, which returns null.
 */
interface IGenericPlayerApi {

    /**
     * Get the current bitrate
     */
    fun getCurrentBitrate(): Int

    /**
     * Get the current position in ms
     */
    fun getCurrentPosition(): Long

    /**
     * Get the player software name
     */
    fun getPlayerName(): String
    /**
     * Get the total duration of the stream
     */
    fun getTotalDuration(): Long

    /**
     * Get the player version
     */
    fun getVersion(): String

    /**
     * Get optional player capabilities
     *
     * @return A HashMap representing a JSON object with optional capabilities key/value pairs
     */
    fun getCapabilities(): HashMap<String, Any>? = null
}
