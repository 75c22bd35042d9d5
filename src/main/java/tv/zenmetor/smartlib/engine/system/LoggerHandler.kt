package tv.zenmetor.smartlib.engine.system

import com.hippo.quickjs.android.JSObject
import com.hippo.quickjs.android.Method
import tv.zenmetor.motorjs.JSContext
import tv.zenmetor.smartlib.engine.manager.LoggerManager

/**
 * Exposes the [LoggerManager] to the JS engine: an object whose functions
 * (printVerboseLogs, printDebugLogs, printInfoLogs, printWarnLogs, printErrorLogs) take a tag and a message.
 */
class LoggerHandler(private val loggerManager: LoggerManager) {

  fun createJSObject(jsContext: JSContext): JSObject {
    val jsHandler = jsContext.createJSObject()
    for (name in arrayOf("printVerboseLogs", "printDebugLogs", "printInfoLogs", "printWarnLogs", "printErrorLogs")) {
      val method = LoggerManager::class.java.getMethod(name, String::class.java, String::class.java)
      jsHandler.setProperty(name, jsContext.createJSFunction(loggerManager, Method.create(Void::class.java, method)))
    }
    return jsHandler
  }
}
