/*
 * Builds the matching ActionExtra either from an asset type plus a model page extra, or from
 * recording and program data. Every unsupported or incomplete input yields null.
 */
package com.brarono.tv.androidlib.data.asset.extra

import be.brarono.models.AssetType

import com.brarono.tv.androidlib.data.epg.ProgramInfo
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingGroup

object ActionExtraProvider {

	fun provide(type: AssetType?, extra: be.brarono.models.ActionExtraPage?): ActionExtra? {
		when (type) {
			// Only PAGE assets produce an extra. Any other type, including null, returns null.
			AssetType.PAGE -> {
				return ActionExtraPage.fromActionExtraPage(extra)
			}
			else -> {
				return null
			}
		}
	}

	/**
	 * Returns a recording extra only when pageType, the group and its recording are all non-null.
	 * The title prefers the program's text title and falls back to the group title.
	 */
	fun provide(recordingGroup: RecordingGroup?, programInfo: ProgramInfo?, pageType: PageType?): ActionExtra? {
		if (pageType == null) return null

		if (recordingGroup != null) {
			val recording = recordingGroup.recording

			if (recording != null) {
				return ActionExtraRecording(
					series = recording.series,
					channel = recording.channel,
					title = programInfo?.program?.text?.title ?: recordingGroup.title,
					pageType = pageType,
					recordingGroup = recordingGroup
				)
			}
		}

		return null
	}
}
