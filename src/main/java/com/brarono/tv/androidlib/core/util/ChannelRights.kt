/*
 * Holds two flags, recordable and watchable, both false unless set.
 */
package com.brarono.tv.androidlib.core.util

class ChannelRights(val isRecordable: Boolean = false, val isWatchable: Boolean = false)
