/*
 * Holds a handle that every method passes to abrJNI along with the wrapper itself. create sets the
 * object up from a name and a Configuration, and middleware can be added at either end. evaluate
 * and abortDownload return a long worked out from a State and a BandwidthMeter. delete releases
 * the handle at most once, and finalize calls delete as a fallback.
 */
package com.branovex.abr.gen;

public class CommonAbr {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected CommonAbr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to 0, so callers pass a zero handle instead of throwing.
   */
  protected static long getCPtr(CommonAbr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, so two callers cannot both act on a nonzero handle; the owner flag is cleared
   * before delete_CommonAbr so it runs once, and a wrapper that does not own its handle only
   * forgets it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        abrJNI.delete_CommonAbr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CommonAbr() {
    this(abrJNI.new_CommonAbr(), true);
  }

  public boolean create(String name, Configuration config) {
    return abrJNI.CommonAbr_create(swigCPtr, this, name, Configuration.getCPtr(config), config);
  }

  public void prependMiddleware(SWIGTYPE_p_std__unique_ptrT_abr__middleware__Middleware_t m) {
    abrJNI.CommonAbr_prependMiddleware(swigCPtr, this, SWIGTYPE_p_std__unique_ptrT_abr__middleware__Middleware_t.getCPtr(m));
  }

  public void appendMiddleware(SWIGTYPE_p_std__unique_ptrT_abr__middleware__Middleware_t m) {
    abrJNI.CommonAbr_appendMiddleware(swigCPtr, this, SWIGTYPE_p_std__unique_ptrT_abr__middleware__Middleware_t.getCPtr(m));
  }

  public long abortDownload(State state, BandwidthMeter bw, long chunkSizeBytes, long position, long quality) {
    return abrJNI.CommonAbr_abortDownload(swigCPtr, this, State.getCPtr(state), state, BandwidthMeter.getCPtr(bw), bw, chunkSizeBytes, position, quality);
  }

  public long evaluate(State state, BandwidthMeter bw) {
    return abrJNI.CommonAbr_evaluate(swigCPtr, this, State.getCPtr(state), state, BandwidthMeter.getCPtr(bw), bw);
  }

}
