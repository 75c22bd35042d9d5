/*
 * Integer ids for bindable properties; 0 stands for every property at once.
 */
package com.brarono.andrometv.view.common;

public class BR {
  public static final int _all = 0;

  public static final int data = 1;
}
