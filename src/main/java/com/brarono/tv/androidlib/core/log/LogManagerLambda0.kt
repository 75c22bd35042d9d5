package com.brarono.tv.androidlib.core.log

import java.util.function.IntUnaryOperator

class LogManagerLambda0 : IntUnaryOperator {
  override fun applyAsInt(number: Int): Int = LogManager.transformInt(number)
}
