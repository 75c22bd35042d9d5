package com.brarono.tv.androidlib.event.boot

/**
 * Notifies that the list of push notification topics has changed.
 */
class PushTopicsChangedEvent
