/*
 * Serializable holder of a series name with optional channel, device and title.
 */
package com.brarono.tv.androidlib.data.recording

import java.io.Serializable

class RecordingsFolder(val series: String, val channel: String?, val device: String?, val title: String?) : Serializable
