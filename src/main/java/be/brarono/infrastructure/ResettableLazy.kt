/*
 * Provides a property delegate that caches its value like lazy but can drop it and compute it
 * again. On the first read, the wrapped lazy registers the delegate with its Manager and runs
 * init. Manager.reset gives every registered delegate a fresh lazy and empties its list, so the
 * next read recomputes the value and registers again.
 */
package be.brarono.infrastructure

import java.util.LinkedList
import kotlin.reflect.KProperty

class ResettableLazy<PROPTYPE>(val manager: Manager, val init: () -> PROPTYPE): Resettable
{
    // Volatile so a lazy swapped in by reset on one thread is seen by reads on other threads.
    @Volatile var lazyHolder = makeInitBlock()

    operator fun getValue(thisRef: Any?, property: KProperty<*>) = lazyHolder.value

    override fun reset() { lazyHolder = makeInitBlock() }

    // Registers with the manager on first access so a later reset drops the cached value
    private fun makeInitBlock() = lazy {
        manager.register(this)
        init()
    }

    class Manager {
        private val managedDelegates = LinkedList<Resettable>()
        fun register(managed: Resettable) { synchronized(managedDelegates) { managedDelegates.add(managed) } }
        fun reset() = synchronized(managedDelegates) { managedDelegates.forEach { it.reset() }.also { managedDelegates.clear() } }
        fun reset(resettable: Resettable?) = synchronized(managedDelegates) {
            val indexOf = managedDelegates.indexOf(resettable)
            // A delegate that has not been read since its last reset is not in the list, so this
            // call leaves it unchanged.
            if (indexOf != -1) resettable?.reset().also { managedDelegates.removeAt(indexOf) }
        }
    }
}

fun createResettableManager(): ResettableLazy.Manager = ResettableLazy.Manager()

fun <PROPTYPE> resettableLazy(manager: ResettableLazy.Manager, init: () -> PROPTYPE): ResettableLazy<PROPTYPE> =
    ResettableLazy(manager, init)
