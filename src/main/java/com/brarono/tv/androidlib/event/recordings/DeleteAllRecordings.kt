package com.brarono.tv.androidlib.event.recordings

/**
 * Use this to delete all recordings
 * */
class DeleteAllRecordings
