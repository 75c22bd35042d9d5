/*
 * Carries remote-control settings for mute, skip, speed, power and volume; each is nullable and
 * null by default, so a command may set any subset.
 */
package com.brarono.tv.androidlib.data.stun

import com.brarono.tv.androidlib.data.util.Mute
import com.brarono.tv.androidlib.data.util.PlaySpeed
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class DeviceCommandActionRemote : DeviceCommandAction() {
  public var mute: Mute? = null

  public var playSkip: Int? = null

  public var playSpeed: PlaySpeed? = null

  public var power: Boolean? = null

  public var volume: Int? = null
}
