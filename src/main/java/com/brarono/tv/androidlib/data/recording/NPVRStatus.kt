package com.brarono.tv.androidlib.data.recording

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NPVRStatus {
  /**
   * The configured retention period for NPVR recordings in days.
   */
  internal var maximumDays: Int = 0

  /**
   * The total available disk space
   */
  var maximumHours: Float? = null
    internal set

  /**
   * The used disk space
   */
  var usedHours: Float? = null
    internal set
}
