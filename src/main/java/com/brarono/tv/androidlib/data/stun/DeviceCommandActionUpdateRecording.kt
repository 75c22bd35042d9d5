/*
 * Holds three nullable string lists for program, season and series subscriptions, all null until
 * set.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class DeviceCommandActionUpdateRecording : DeviceCommandAction() {
  public var programSubscriptions: List<String>? = null

  public var seasonSubscriptions: List<String>? = null

  public var seriesSubscriptions: List<String>? = null
}
