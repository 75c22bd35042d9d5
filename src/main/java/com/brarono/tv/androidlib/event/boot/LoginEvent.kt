package com.brarono.tv.androidlib.event.boot

/**
 * Event published when login is successful.
 */
class LoginEvent
