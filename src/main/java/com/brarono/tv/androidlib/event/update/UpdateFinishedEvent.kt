package com.brarono.tv.androidlib.event.update

/**
 * Use this to signal that the update (check) process has finished.
 * */
class UpdateFinishedEvent
