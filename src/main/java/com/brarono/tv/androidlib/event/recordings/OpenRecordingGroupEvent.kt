package com.brarono.tv.androidlib.event.recordings

import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingsFolder

/**
 * Open the recording group
 * */
class OpenRecordingGroupEvent(
    val page: PageType? = null,
    val folder: RecordingsFolder
)
