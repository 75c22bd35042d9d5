/*
 * Exposes LogManager.notBelowZero as an IntUnaryOperator, the form taken by atomic integer update
 * methods.
 */
package com.brarono.tv.androidlib.core.log

import java.util.function.IntUnaryOperator

class LogManagerNotBelowZero : IntUnaryOperator {
  override fun applyAsInt(count: Int): Int = LogManager.notBelowZero(count)
}
