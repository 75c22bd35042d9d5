package com.brarono.tv.androidlib.event.boot

/**
 * Event fired to notify the application the user has been logged out.
 */
class LogoutEvent
