/*
 * Wraps a handle that abrJNI reads and writes for a bitrate, a height and a width. The public
 * constructor takes a new handle from new_Format and owns it, while the protected one can wrap a
 * handle it does not own.
 */
package com.branovex.abr.gen;

public class Format {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Format(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Format obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Only an owning wrapper calls delete_Format; in both cases the handle becomes 0, so later calls
   * to delete do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        abrJNI.delete_Format(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBitrate(long value) {
    abrJNI.Format_bitrate_set(swigCPtr, this, value);
  }

  public long getBitrate() {
    return abrJNI.Format_bitrate_get(swigCPtr, this);
  }

  public void setHeight(long value) {
    abrJNI.Format_height_set(swigCPtr, this, value);
  }

  public long getHeight() {
    return abrJNI.Format_height_get(swigCPtr, this);
  }

  public void setWidth(long value) {
    abrJNI.Format_width_set(swigCPtr, this, value);
  }

  public long getWidth() {
    return abrJNI.Format_width_get(swigCPtr, this);
  }

  public Format() {
    this(abrJNI.new_Format(), true);
  }

}
