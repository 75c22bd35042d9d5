/*
 * A serializable recording action extra that can turn itself into an event for opening a
 * recordings folder. The folder is built from the series, channel and title plus the device of the
 * group's recording. When series is null, no folder and so no event is produced.
 */
package com.brarono.tv.androidlib.data.asset.extra

import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.data.recording.RecordingsFolder
import com.brarono.tv.androidlib.event.recordings.OpenRecordingGroupEvent

import java.io.Serializable

class ActionExtraRecording(
		val series: String?,
		val channel: String?,
		val title: String?,
		val pageType: PageType,
		val recordingGroup: RecordingGroup
) : ActionExtra(), Serializable {

	private fun toRecordingFolder(): RecordingsFolder? {
		if (series == null) return null
		val device = recordingGroup.recording.device
		return RecordingsFolder(series = series, channel = channel, device = device, title = title)
	}


	fun toOpenRecordingGroupEvent(): OpenRecordingGroupEvent? {
		val recordingFolder = toRecordingFolder()
		if (recordingFolder == null) return null
		return OpenRecordingGroupEvent(pageType, recordingFolder)
	}
}
