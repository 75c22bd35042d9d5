/*
 * Event carrying the optional device and change type of a recordings update.
 */
package com.brarono.tv.androidlib.event.recordings

import com.brarono.tv.androidlib.data.asset.RecordingChangedType

class RecordingsChanged(
    var device: String? = null,
    var type: RecordingChangedType? = null
)
