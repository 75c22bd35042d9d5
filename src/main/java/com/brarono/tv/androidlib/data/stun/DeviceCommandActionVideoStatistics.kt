/*
 * Video statistics command whose overlay flag is false unless set.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class DeviceCommandActionVideoStatistics : DeviceCommandAction() {
  public var overlay: Boolean = false
}
