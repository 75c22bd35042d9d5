/*
 * Holds the per-type adapters, plain adapter objects and adapter factories that MoshiProvider
 * registers when it builds a Moshi instance. Each collection is mutable and created lazily, so
 * callers can add entries before handing the registrar to MoshiProvider.reconstruct.
 */
package be.brarono.infrastructure

import com.squareup.moshi.JsonAdapter
import java.lang.reflect.Type
import java.time.Instant
import java.util.Date

class MoshiAdapterRegistrar {
    @Suppress("MemberVisibilityCanBePrivate")
    val typedAdapters: MutableMap<Type, JsonAdapter<*>> by lazy { mutableMapOf<Type, JsonAdapter<*>>().apply {
        put(Date::class.java, DateAdapter())
        put(Instant::class.java, InstantAdapter())
    }}

    @Suppress("MemberVisibilityCanBePrivate")
    val adapters by lazy { mutableListOf<Any>() }

    @Suppress("MemberVisibilityCanBePrivate")
    val factories by lazy { mutableListOf<JsonAdapter.Factory>(
        EnumAdapter.Factory(FALLBACK_ENUM_NAME),
        EnumListJsonAdapter.FACTORY
    )}

    companion object {
        private const val FALLBACK_ENUM_NAME = "UNKNOWN"
    }
}
