/*
 * Native string key-value store wrapped for Java: put, get and has go straight to the native
 * object through abrJNI, and the wrapper frees that object once, only if it allocated it.
 */
package com.branovex.abr.gen;

public class Configuration {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Configuration(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Configuration obj) {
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
        abrJNI.delete_Configuration(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The public constructor always owns the native store it allocates.
   */
  public Configuration() {
    this(abrJNI.new_Configuration(), true);
  }

  public void put(String key, String value) {
    abrJNI.Configuration_put(swigCPtr, this, key, value);
  }

  public String get(String key) {
    return abrJNI.Configuration_get(swigCPtr, this, key);
  }

  public boolean has(String key) {
    return abrJNI.Configuration_has(swigCPtr, this, key);
  }
}
