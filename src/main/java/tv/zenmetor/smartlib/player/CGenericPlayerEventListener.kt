/*
 * Keeps one shared, ordered registry of GenericPlayerAdapter instances and passes player events on
 * to them. Adapters join and leave through addPlayerAdapter and removePlayerAdapter. Each on*
 * method forwards one event to every registered adapter, in the order they were added, while
 * holding the list's lock. The is* queries answer from the most recently added adapter only, and
 * return false when none is registered.
 */
package tv.zenmetor.smartlib.player

class CGenericPlayerEventListener {

    /**
     * All callers of the singleton share this list, and the list itself is the lock object for
     * adding, removing and sending events.
     */
    private val playerAdapters = ArrayList<GenericPlayerAdapter>()

    companion object {
        // This instance is created once, when the companion is first used, so getInstance always
        // returns this same object.
        private val sharedInstance = CGenericPlayerEventListener()

        @JvmStatic
        @Synchronized
        fun getInstance(): CGenericPlayerEventListener {
            return sharedInstance
        }
    }

    fun addPlayerAdapter(playerAdapter: GenericPlayerAdapter) {
        synchronized(playerAdapters) {
            // Duplicates are skipped, so an adapter attached twice still receives each event only
            // once.
            if (playerAdapters.contains(playerAdapter) == false) {
                playerAdapters.add(playerAdapter)
            }
        }
    }

    fun isBuffering(): Boolean {
        // If adapters A and then B were added, B's state is reported here. If no adapter is
        // registered, the result is false.
        return if (playerAdapters.count() > 0) {
            playerAdapters.last().isBuffering
        } else {
            false
        }
    }

    fun isPlaying(): Boolean {
        return if (playerAdapters.count() > 0) {
            playerAdapters.last().isPlaying
        } else {
            false
        }
    }

    fun isStarted(): Boolean {
        return if (playerAdapters.count() > 0) {
            playerAdapters.last().isStarted
        } else {
            false
        }
    }

    fun onLayerSwitch(bitrate: Int) {
        synchronized(playerAdapters) {
            playerAdapters.forEach { playerAdapter ->
                playerAdapter.notifyLayerSwitch(bitrate)
            }
        }
    }

    fun onSeek(begin: Long, end: Long) {
        synchronized(playerAdapters) {
            playerAdapters.forEach { playerAdapter ->
                playerAdapter.notifySeek(begin, end)
            }
        }
    }

    fun onSessionPause() {
        synchronized(playerAdapters) {
            playerAdapters.forEach { playerAdapter ->
                playerAdapter.notifyPause()
            }
        }
    }

    fun onSessionResume() {
        synchronized(playerAdapters) {
            playerAdapters.forEach { playerAdapter ->
                playerAdapter.notifyResume()
            }
        }
    }

    fun onSessionStart() {
        synchronized(playerAdapters) {
            playerAdapters.forEach { playerAdapter ->
                playerAdapter.notifyFirstImage()
            }
        }
    }

    fun onStallEnd(playing: Boolean) {
        synchronized(playerAdapters) {
            playerAdapters.forEach { playerAdapter ->
                playerAdapter.notifyStallEnd(playing)
            }
        }
    }

    fun onStallStart() {
        synchronized(playerAdapters) {
            playerAdapters.forEach { playerAdapter ->
                playerAdapter.notifyStallStart()
            }
        }
    }

    fun removePlayerAdapter(playerAdapter: GenericPlayerAdapter) {
        synchronized(playerAdapters) {
            playerAdapters.remove(playerAdapter)
        }
    }

}
