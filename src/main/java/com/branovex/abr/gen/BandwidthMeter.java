/*
 * Java handle to a native bandwidth meter: every call hands the stored native pointer to abrJNI,
 * and the native meter is freed once, through delete or finalization, and only if this wrapper
 * created it.
 */
package com.branovex.abr.gen;

public class BandwidthMeter {
  /**
   * Address of the native object; 0 once deleted.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected BandwidthMeter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(BandwidthMeter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: ownership is cleared before the native delete, so a second call
   * or a later finalize never frees twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        abrJNI.delete_BandwidthMeter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public BandwidthMeter(long defaultBitrateEstimate, double estimateFraction, int percentileWeight, double percentile,
                        long bytesThreshold, long timeThresholdMs, long minSampledBytes) {
    this(abrJNI.new_BandwidthMeter(defaultBitrateEstimate, estimateFraction, percentileWeight, percentile,
        bytesThreshold, timeThresholdMs, minSampledBytes), true);
  }

  public void addSample(long bytes, long elapsedMs) {
    abrJNI.BandwidthMeter_addSample(swigCPtr, this, bytes, elapsedMs);
  }

  public BitrateInfo getEstimate() {
    // The returned wrapper owns its native record, so the record is freed when that wrapper is
    // deleted or finalized.
    return new BitrateInfo(abrJNI.BandwidthMeter_getEstimate(swigCPtr, this), true);
  }

  public long getEffectiveEstimate() {
    return abrJNI.BandwidthMeter_getEffectiveEstimate(swigCPtr, this);
  }

  public void reset() {
    abrJNI.BandwidthMeter_reset(swigCPtr, this);
  }
}
