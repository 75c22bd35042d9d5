package com.brarono.tv.androidlib.event.boot

/**
 * Event fired to notify user of incorrect time on device.
 */
class ShowIncorrectTimeErrorEvent(var force: Boolean)
