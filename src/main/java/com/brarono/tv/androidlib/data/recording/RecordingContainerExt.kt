package com.brarono.tv.androidlib.data.recording

import be.brarono.models.RecordingContainer

/**
 * Maps the container to a RecordingList, wrapping every recording in its own ungrouped RecordingGroup.
 */
fun RecordingContainer.toRecordingList(): RecordingList {
  val recordingList = RecordingList()
  recordingList.status = status
  recordingList.subscriptions = subscriptions
  // The order of recordings is kept, and an empty list gives an empty list.
  recordingList.recordings = recordings.map { RecordingGroup(it, 0, null) }
  return recordingList
}
