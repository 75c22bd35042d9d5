package com.brarono.tv.androidlib.event.application

/**
 * Event fired to notify the application has been sent to background.
 */
class ApplicationBackgroundedEvent
