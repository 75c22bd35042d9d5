/*
 * Sends messages to android.util.Log through one shared instance and drops any whose priority is
 * below logLevel. The five print methods differ only in the priority they pass. The handler built
 * here exposes those same methods to JS, so native and JS logs share one threshold.
 */
package tv.zenmetor.smartlib.engine.manager

import android.util.Log
import tv.zenmetor.smartlib.engine.system.LoggerHandler

/**
 * Log sink of the SmartLib (native side and, through [LoggerHandler], the JS engine).
 * Messages below [logLevel] (an android.util.Log priority) are dropped.
 */
class LoggerManager private constructor() {
  companion object {
    @JvmField
    val instance = LoggerManager()

    @JvmStatic
    fun getInstance(): LoggerManager = instance
  }

  @Volatile
  var logLevel: Int = Log.INFO

  private val loggerHandler = LoggerHandler(this)

  fun getLoggerHandler(): LoggerHandler = loggerHandler

  fun printVerboseLogs(tag: String, message: String) = print(Log.VERBOSE, tag, message)

  fun printDebugLogs(tag: String, message: String) = print(Log.DEBUG, tag, message)

  fun printInfoLogs(tag: String, message: String) = print(Log.INFO, tag, message)

  fun printWarnLogs(tag: String, message: String) = print(Log.WARN, tag, message)

  fun printErrorLogs(tag: String, message: String) = print(Log.ERROR, tag, message)

  private fun print(priority: Int, tag: String, message: String) {
    // Log priorities rise from VERBOSE to ERROR, so with the default INFO a debug call is skipped
    // while warn and error pass.
    if (priority >= logLevel) {
      Log.println(priority, tag, message)
    }
  }
}
