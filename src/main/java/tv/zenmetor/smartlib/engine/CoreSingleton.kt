/*
 * Wraps the JS module object and creates its singletons lazily by name, caching each one.
 * getSingleton reads the named holder, calls its getInstance with the holder as this and stores
 * the result. initSingleton and attachHandler both fetch through getSingleton, then call the
 * singleton's own method with Kotlin arguments converted by QuickJSUtils.toJSValueArray.
 */
package tv.zenmetor.smartlib.engine

import com.hippo.quickjs.android.JSFunction
import com.hippo.quickjs.android.JSObject
import tv.zenmetor.motorjs.QuickJSUtils

/**
 * QuickJS singleton loader
 */
class CoreSingleton(private val module: JSObject) {
  /**
   * No entries are ever removed.
   */
  private val singletons = HashMap<String, JSObject>()

  fun attachHandler(name: String, vararg parameters: Any?) {
    val singleton = getSingleton(name)
    val init = singleton.getProperty("attachHandler").cast(JSFunction::class.java)
    init.invoke(singleton, *QuickJSUtils.toJSValueArray(*parameters))
  }

  /**
   * Get a singleton
   */
  fun getSingleton(name: String): JSObject {
    var singleton = singletons[name]
    if (singleton == null) {
      val holder = module.getProperty(name).cast(JSObject::class.java)
      val constructor = holder.getProperty("getInstance").cast(JSFunction::class.java)
      singleton = constructor.invoke(holder).cast(JSObject::class.java)
      singletons[name] = singleton
    }
    return singleton
  }

  /**
   * Init a singleton
   */
  fun initSingleton(name: String, vararg parameters: Any?) {
    val singleton = getSingleton(name)
    val init = singleton.getProperty("init").cast(JSFunction::class.java)
    init.invoke(singleton, *QuickJSUtils.toJSValueArray(*parameters))
  }
}
