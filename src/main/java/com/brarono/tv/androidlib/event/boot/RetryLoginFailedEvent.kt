package com.brarono.tv.androidlib.event.boot

/**
 * Event fired if all attempts to retry a login have failed.
 */
class RetryLoginFailedEvent
