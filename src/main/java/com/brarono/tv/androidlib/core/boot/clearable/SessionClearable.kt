package com.brarono.tv.androidlib.core.boot.clearable

/**
 * Interface to use when an object is to be cleared together with the session.
 */
interface SessionClearable {
    /**
     * Invoked for each registered instance by SessionClearableList.clearAll.
     */
    fun clear()
}
