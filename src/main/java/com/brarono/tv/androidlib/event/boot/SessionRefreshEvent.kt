package com.brarono.tv.androidlib.event.boot

/**
 * Event fired after a successful session refresh.
 */
class SessionRefreshEvent
