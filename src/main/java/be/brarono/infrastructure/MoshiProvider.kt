/*
 * Keeps one shared Moshi instance, built from a registrar on first use or rebuilt on demand.
 * Registered adapters come first and the Kotlin reflection factory is added last, so it only
 * handles types that nothing else claims.
 */
package be.brarono.infrastructure

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType

object MoshiProvider {
    private var moshi: Moshi? = null

    /**
     * The first call builds from a default registrar and caches the result; later calls return the
     * cached instance until reconstruct replaces it.
     */
    fun provide() = moshi ?: createMoshi(MoshiAdapterRegistrar()).also { moshi = it }
    fun reconstruct(registrar: MoshiAdapterRegistrar) { moshi = createMoshi(registrar) }
    private fun createMoshi(registrar: MoshiAdapterRegistrar): Moshi = Moshi.Builder().apply {
        registrar.typedAdapters.forEach { (type, adapter) -> add(type, adapter.nullSafe()) }
        registrar.adapters.forEach { add(it) }
        registrar.factories.forEach { add(it) }
        addLast(KotlinJsonAdapterFactory())
    }.build()

    fun <T> provideAdapter(classType: Class<T>): JsonAdapter<T> = provide().adapter(classType).nullSafe()

    fun <T> provideAdapter(type: ParameterizedType): JsonAdapter<T> = provide().adapter<T>(type).nullSafe()
}
