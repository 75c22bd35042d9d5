/*
 * Wraps a handle to a record of playback and download figures that abrJNI reads and writes one
 * field at a time: time, formats, buffer sizes, bitrate indices, counters, timings and a keyed
 * statistics table. CommonAbr.evaluate and abortDownload receive a State's handle. Statistics can
 * be read as a whole, as a key list, or by count and index. Ownership follows the same delete and
 * finalize rule as Format.
 */
package com.branovex.abr.gen;

public class State {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected State(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null State maps to 0, so it reaches abrJNI as a zero handle.
   */
  protected static long getCPtr(State obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * The owner flag is cleared before delete_State, so a second call, or finalize after an explicit
   * delete, cannot release the handle twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        abrJNI.delete_State(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setNowMs(long value) {
    abrJNI.State_nowMs_set(swigCPtr, this, value);
  }

  public long getNowMs() {
    return abrJNI.State_nowMs_get(swigCPtr, this);
  }

  public void setFormats(SWIGTYPE_p_std__vectorT_abr__Format_t value) {
    abrJNI.State_formats_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_abr__Format_t.getCPtr(value));
  }

  /**
   * A zero handle yields null; otherwise the returned wrapper gets false as its second argument,
   * unlike getChunkSizeBytes and getStatistics, which pass true.
   */
  public SWIGTYPE_p_std__vectorT_abr__Format_t getFormats() {
    long cPtr = abrJNI.State_formats_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__vectorT_abr__Format_t(cPtr, false);
  }

  /**
   * Passes both the handle and the Format object; a null Format sends handle 0.
   */
  public void setMaxDesiredFormat(Format value) {
    abrJNI.State_maxDesiredFormat_set(swigCPtr, this, Format.getCPtr(value), value);
  }

  /**
   * Returns null for a zero handle, otherwise a Format that does not own its handle, so calling
   * delete on it only zeroes that wrapper's handle and never calls delete_Format.
   */
  public Format getMaxDesiredFormat() {
    long cPtr = abrJNI.State_maxDesiredFormat_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Format(cPtr, false);
  }

  /**
   * Sends only the vector wrapper's handle, which is 0 when value is null.
   */
  public void setChunkSizeBytes(SWIGTYPE_p_std__vectorT_long_t value) {
    abrJNI.State_chunkSizeBytes_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_long_t.getCPtr(value));
  }

  public SWIGTYPE_p_std__vectorT_long_t getChunkSizeBytes() {
    // There is no zero check here: the handle from abrJNI is always wrapped, with true as the
    // second constructor argument.
    return new SWIGTYPE_p_std__vectorT_long_t(abrJNI.State_chunkSizeBytes_get(swigCPtr, this), true);
  }

  public void setIsSeeking(boolean value) {
    abrJNI.State_isSeeking_set(swigCPtr, this, value);
  }

  public boolean getIsSeeking() {
    return abrJNI.State_isSeeking_get(swigCPtr, this);
  }

  public void setIsPlaying(boolean value) {
    abrJNI.State_isPlaying_set(swigCPtr, this, value);
  }

  public boolean getIsPlaying() {
    return abrJNI.State_isPlaying_get(swigCPtr, this);
  }

  public void setPlaybackSpeed(double value) {
    abrJNI.State_playbackSpeed_set(swigCPtr, this, value);
  }

  public double getPlaybackSpeed() {
    return abrJNI.State_playbackSpeed_get(swigCPtr, this);
  }

  /**
   * Two buffer limits are kept apart, an int size and a long size in milliseconds, and each is set
   * on its own.
   */
  public void setMaxBufferSize(int value) {
    abrJNI.State_maxBufferSize_set(swigCPtr, this, value);
  }

  public int getMaxBufferSize() {
    return abrJNI.State_maxBufferSize_get(swigCPtr, this);
  }

  public void setMaxBufferSizeMs(long value) {
    abrJNI.State_maxBufferSizeMs_set(swigCPtr, this, value);
  }

  public long getMaxBufferSizeMs() {
    return abrJNI.State_maxBufferSizeMs_get(swigCPtr, this);
  }

  public void setSeekRangeEndMs(long value) {
    abrJNI.State_seekRangeEndMs_set(swigCPtr, this, value);
  }

  public long getSeekRangeEndMs() {
    return abrJNI.State_seekRangeEndMs_get(swigCPtr, this);
  }

  public void setQualitySwitchCount(int value) {
    abrJNI.State_qualitySwitchCount_set(swigCPtr, this, value);
  }

  public int getQualitySwitchCount() {
    return abrJNI.State_qualitySwitchCount_get(swigCPtr, this);
  }

  public void setAbortedDownloadCount(int value) {
    abrJNI.State_abortedDownloadCount_set(swigCPtr, this, value);
  }

  public int getAbortedDownloadCount() {
    return abrJNI.State_abortedDownloadCount_get(swigCPtr, this);
  }

  /**
   * The current buffer size is a double while its millisecond counterpart below is a long; the two
   * are stored separately.
   */
  public void setCurrentBufferSize(double value) {
    abrJNI.State_currentBufferSize_set(swigCPtr, this, value);
  }

  public double getCurrentBufferSize() {
    return abrJNI.State_currentBufferSize_get(swigCPtr, this);
  }

  public void setCurrentBufferSizeMs(long value) {
    abrJNI.State_currentBufferSizeMs_set(swigCPtr, this, value);
  }

  public long getCurrentBufferSizeMs() {
    return abrJNI.State_currentBufferSizeMs_get(swigCPtr, this);
  }

  public void setLastBufferSizeMs(long value) {
    abrJNI.State_lastBufferSizeMs_set(swigCPtr, this, value);
  }

  public long getLastBufferSizeMs() {
    return abrJNI.State_lastBufferSizeMs_get(swigCPtr, this);
  }

  public void setLastSegmentDownloadMs(long value) {
    abrJNI.State_lastSegmentDownloadMs_set(swigCPtr, this, value);
  }

  public long getLastSegmentDownloadMs() {
    return abrJNI.State_lastSegmentDownloadMs_get(swigCPtr, this);
  }

  public void setSafeBufferSizeMs(long value) {
    abrJNI.State_safeBufferSizeMs_set(swigCPtr, this, value);
  }

  public long getSafeBufferSizeMs() {
    return abrJNI.State_safeBufferSizeMs_get(swigCPtr, this);
  }

  public void setCurrentBitrateIdx(int value) {
    abrJNI.State_currentBitrateIdx_set(swigCPtr, this, value);
  }

  public int getCurrentBitrateIdx() {
    return abrJNI.State_currentBitrateIdx_get(swigCPtr, this);
  }

  public void setPreviousBitrateIdx(int value) {
    abrJNI.State_previousBitrateIdx_set(swigCPtr, this, value);
  }

  public int getPreviousBitrateIdx() {
    return abrJNI.State_previousBitrateIdx_get(swigCPtr, this);
  }

  public void setTriggerReason(String value) {
    abrJNI.State_triggerReason_set(swigCPtr, this, value);
  }

  public String getTriggerReason() {
    return abrJNI.State_triggerReason_get(swigCPtr, this);
  }

  public void setChunkLengthMs(long value) {
    abrJNI.State_chunkLengthMs_set(swigCPtr, this, value);
  }

  public long getChunkLengthMs() {
    return abrJNI.State_chunkLengthMs_get(swigCPtr, this);
  }

  public void setDurationMs(long value) {
    abrJNI.State_durationMs_set(swigCPtr, this, value);
  }

  public long getDurationMs() {
    return abrJNI.State_durationMs_get(swigCPtr, this);
  }

  public void setPlayheadMs(long value) {
    abrJNI.State_playheadMs_set(swigCPtr, this, value);
  }

  public long getPlayheadMs() {
    return abrJNI.State_playheadMs_get(swigCPtr, this);
  }

  public void setLoadDelayMs(long value) {
    abrJNI.State_loadDelayMs_set(swigCPtr, this, value);
  }

  public long getLoadDelayMs() {
    return abrJNI.State_loadDelayMs_get(swigCPtr, this);
  }

  public void setDownloadTimeFactor(double value) {
    abrJNI.State_downloadTimeFactor_set(swigCPtr, this, value);
  }

  public double getDownloadTimeFactor() {
    return abrJNI.State_downloadTimeFactor_get(swigCPtr, this);
  }

  /**
   * The evaluation counter is a plain field here; this wrapper never increments it, so any
   * counting is left to whoever sets it.
   */
  public void setEvaluationCounter(long value) {
    abrJNI.State_evaluationCounter_set(swigCPtr, this, value);
  }

  public long getEvaluationCounter() {
    return abrJNI.State_evaluationCounter_get(swigCPtr, this);
  }

  public void setStatistics(SWIGTYPE_p_std__mapT_std__string_double_t value) {
    abrJNI.State_statistics_set(swigCPtr, this, SWIGTYPE_p_std__mapT_std__string_double_t.getCPtr(value));
  }

  public SWIGTYPE_p_std__mapT_std__string_double_t getStatistics() {
    // Always wraps the returned handle with true as the second argument, with no check for 0.
    return new SWIGTYPE_p_std__mapT_std__string_double_t(abrJNI.State_statistics_get(swigCPtr, this), true);
  }

  public SWIGTYPE_p_std__vectorT_std__string_t getStatisticsKeys() {
    return new SWIGTYPE_p_std__vectorT_std__string_t(abrJNI.State_getStatisticsKeys(swigCPtr, this), true);
  }

  /**
   * Together with getStatisticsKey(idx) and getStatisticsValue(key), this lets a caller walk the
   * statistics table by index instead of fetching the whole key vector.
   */
  public long getStatisticsCount() {
    return abrJNI.State_getStatisticsCount(swigCPtr, this);
  }

  public String getStatisticsKey(long idx) {
    return abrJNI.State_getStatisticsKey(swigCPtr, this, idx);
  }

  public double getStatisticsValue(String key) {
    return abrJNI.State_getStatisticsValue(swigCPtr, this, key);
  }

  /**
   * One abrJNI call with no return value; the fields it resets are decided there, not in this
   * wrapper.
   */
  public void clear() {
    abrJNI.State_clear(swigCPtr, this);
  }

  /**
   * The chunk stats arrive as a single long and are passed through unchanged.
   */
  public void putChunkStats(long stats) {
    abrJNI.State_putChunkStats(swigCPtr, this, stats);
  }

  public void clearFormats() {
    abrJNI.State_clearFormats(swigCPtr, this);
  }

  /**
   * Passes the Format's handle together with the Format object; a null format sends handle 0.
   */
  public void addFormat(Format format) {
    abrJNI.State_addFormat(swigCPtr, this, Format.getCPtr(format), format);
  }

  /**
   * Requests a fresh record from new_State and owns it, so delete or finalize ends in
   * delete_State.
   */
  public State() {
    this(abrJNI.new_State(), true);
  }

}
