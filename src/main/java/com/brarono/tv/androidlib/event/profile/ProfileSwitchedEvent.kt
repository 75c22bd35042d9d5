package com.brarono.tv.androidlib.event.profile

/**
 * Use this event to clean up what you need to clean up when the user switches profiles
 *
 */
class ProfileSwitchedEvent
