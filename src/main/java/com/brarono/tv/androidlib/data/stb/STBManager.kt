package com.brarono.tv.androidlib.data.stb

import com.brarono.tv.androidlib.core.boot.clearable.SessionClearable
import com.brarono.tv.androidlib.core.boot.clearable.SessionClearableList
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.data.database.DatabaseManager

/**
 * Main interface to get STB related information.
 * Class will fetch the stb list initially from the database using the Room component.
 */
object STBManager : SessionClearable {

    /**
     * Get the STB that is a NPVR.
     */
    var npvrstb: STB? = null
        private set

    /**
     * Get a list of all STB objects that are NPVR, or that record locally when not running on an Android TV OTT or STB.
     */
    var allRecordingSTBs: List<STB> = listOf()
        private set

    /**
     * Get a list of all STB objects of type STB.
     */
    var nonNPVRSTBs: List<STB> = listOf()
        private set

    /**
     * Get a list of all STB objects.
     */
    var allSTBs: List<STB> = DatabaseManager.getDatabase().stbDao().getAll()
        private set

    /**
     * Indicates if a non-NPVR STB records locally.
     */
    var LOCAL = false

    /**
     * Indicates if a NPVR exists.
     */
    var NPVR = false

    // first set
    init {
        // The live app rewrites the loaded list, which re-sorts the table by display name.
        // Otherwise only the derived values are computed.
        if (EnvironmentConfig.isLiveApp) {
            store(allSTBs)
        } else {
            updateValues(allSTBs)
        }

        // Registered so that clear() runs when the session is cleared.
        SessionClearableList.add(this)
    }

    /**
     * Stores list of STB in the database, sorted by display name
     */
    fun store(inputList: List<STB>?) {
        // The table is always emptied first, so the given list fully replaces what was stored.
        DatabaseManager.getDatabase().stbDao().deleteAll()

        inputList?.toMutableList()?.let {
            // sort by display name
            it.sortWith(Comparator<STB> { stb1, stb2 -> stb1.displayName.compareTo(stb2.displayName) })

            DatabaseManager.getDatabase().stbDao().addAll(it)
            allSTBs = it
            updateValues(it)
        }
    }

    /**
     * Updates internal values based on the given list
     */
    private fun updateValues(input: List<STB>) {
        var local = false
        var npvr = false
        // An NPVR never sets LOCAL, even when its recording value is LOCAL.
        input.forEach {
            if (it.isNpvr) {
                npvr = true
            } else if (it.isRecordingLocal) {
                local = true
            }
        }
        LOCAL = local
        NPVR = npvr
        npvrstb = input.find { it.isNpvr }
        nonNPVRSTBs = input.filter { it.isSTB }
        allRecordingSTBs = input.filter {
            // Local recorders count only when not running on an Android TV OTT or STB.
            it.isNpvr || (!EnvironmentConfig.isAndroidTvOttOrStb && it.isRecordingLocal)
        }
    }

    /**
     * Clears the variables cache an local persistence
     */
    private fun clearAll() {
        // Storing an empty list empties the table and resets all derived values to empty, null or
        // false.
        store(emptyList())
    }

    /**
     * Get the STB for a given id.
     */
    fun getSTB(id: String?): STB? {
        id ?: return null
        return allSTBs.find { it.id == id }
    }

    /**
     * Get the device type (PVR or NPVR) for the passed in device string.
     */
    fun getDeviceType(device: String?): String? {
        device ?: return null

        allSTBs.forEach {
            if (it.id == device) {
                // Anything that is not an NPVR, including a null or UNKNOWN type, is reported as
                // "PVR".
                return if (it.isNpvr) {
                    "NPVR"
                } else {
                    "PVR"
                }
            }
        }

        return null
    }

    /**
     * Clear all data from cache
     */
    override fun clear() {
        clearAll()
    }

}
