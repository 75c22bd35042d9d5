/*
 * Wraps a native record of a bitrate and whether it is a default value; the getters and setters
 * read and write the native fields directly, and delete frees the record only when this wrapper
 * owns it.
 */
package com.branovex.abr.gen;

public class BitrateInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected BitrateInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(BitrateInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        abrJNI.delete_BitrateInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBitrate(long value) {
    abrJNI.BitrateInfo_bitrate_set(swigCPtr, this, value);
  }

  public long getBitrate() {
    return abrJNI.BitrateInfo_bitrate_get(swigCPtr, this);
  }

  public void setIsDefault(boolean value) {
    abrJNI.BitrateInfo_isDefault_set(swigCPtr, this, value);
  }

  public boolean getIsDefault() {
    return abrJNI.BitrateInfo_isDefault_get(swigCPtr, this);
  }

  /**
   * Allocates a new native record that this wrapper owns and later frees.
   */
  public BitrateInfo() {
    this(abrJNI.new_BitrateInfo(), true);
  }
}
