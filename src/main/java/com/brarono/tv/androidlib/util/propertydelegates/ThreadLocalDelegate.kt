package com.brarono.tv.androidlib.util.propertydelegates

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A property with one value per thread, made by [initializer] on the thread's first read
 * (for objects that are not thread-safe, such as SimpleDateFormat).
 */
fun <T> threadLocal(initializer: () -> T): ReadOnlyProperty<Any?, T> = object : ReadOnlyProperty<Any?, T> {
    private val local = ThreadLocal.withInitial(initializer)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = local.get()
}
