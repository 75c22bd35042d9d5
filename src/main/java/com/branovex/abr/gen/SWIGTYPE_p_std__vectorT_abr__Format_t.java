/*
 * Opaque handle to a native vector of formats: it only carries the pointer, never frees it, and
 * ignores its second constructor argument.
 */
package com.branovex.abr.gen;

public class SWIGTYPE_p_std__vectorT_abr__Format_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_std__vectorT_abr__Format_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__vectorT_abr__Format_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__vectorT_abr__Format_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
