/*
 * Holds the fields of a play command; all six are nullable and start as null, so any may stay
 * unset after decoding.
 */
package com.brarono.tv.androidlib.data.stun

import be.brarono.models.AssetType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class DeviceCommandActionPlay : DeviceCommandAction() {
  public var bookmark: Int? = null

  public var catalogId: String? = null

  public var id: String? = null

  public var initiator: String? = null

  public var profileId: String? = null

  public var type: AssetType? = null
}
