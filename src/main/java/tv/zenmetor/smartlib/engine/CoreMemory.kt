package tv.zenmetor.smartlib.engine

import tv.zenmetor.smartlib.engine.manager.LoggerManager
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import java.util.Random

/**
 * QuickJS memory reference system
 */
class CoreMemory {
  companion object {
    private val instance = CoreMemory()

    @Synchronized
    @JvmStatic
    fun getInstance(): CoreMemory {
      return instance
    }
  }

  /**
   * Holds only weak references; referents can be collected, and clean() then drops their entries.
   */
  private val references = HashSet<NativeReference<*>>()
  private val referenceQueue = ReferenceQueue<Any>()

  /**
   * Clean references
   */
  fun clean() {
    while (true) {
      // Stops when the queue is empty; NativeReference keeps identity equality, so the polled
      // object matches the stored one.
      val reference = referenceQueue.poll() as NativeReference<*>? ?: return
      if (references.contains(reference)) {
        LoggerManager.getInstance().run { printVerboseLogs("BpkCoreMemory", "id ${reference.id} removed") }
        references.remove(reference)
      }
    }
  }

  /**
   * Retrieve a reference by id
   */
  fun <T> get(id: Int): T? {
    clean()
    for (reference in references) {
      if (reference.id == id) {
        // Null when the id is unknown or its referent was already collected.
        return reference.get() as? T
      }
    }
    return null
  }

  /**
   * Register one native reference
   */
  fun register(referent: Any): Int {
    clean()
    for (reference in references) {
      // Identity match: registering the same object again returns its existing id.
      if (reference.get() === referent) {
        LoggerManager.getInstance().run { printVerboseLogs("BpkCoreMemory", "id ${reference.id} already stored") }
        return reference.id
      }
    }

    // Generate a random id
    val random = Random()
    // Ids range over 111111..999999, always six digits (nextInt 0 gives 111111, 888888 gives
    // 999999).
    var id = random.nextInt(888889) + 111111
    var generate: Boolean
    // Draws again until no stored reference holds the id, so ids are unique within the set.
    do {
      generate = false // Set to false before loop
      for (reference in references) {
        if (reference.id == id) {
          id = random.nextInt(888889) + 111111
          generate = true // Set to true if a collision is found
        }
      }
    } while (generate) // Loop again if a new ID was generated

    LoggerManager.getInstance().run { printVerboseLogs("BpkCoreMemory", "id $id registered") }

    // Store reference
    val reference = NativeReference(referent, id, referenceQueue)
    references.add(reference)
    return id
  }

  /**
   * Release references
   */
  fun release() {
    for (reference in references) {
      LoggerManager.getInstance().run { printVerboseLogs("BpkCoreMemory", "id ${reference.id} removed") }
    }
    // Afterwards get() returns null for every old id, and queued references are ignored by
    // clean().
    references.clear()
  }

  /**
   * Get the total amount of stored references
   */
  fun size(): Int {
    return references.size
  }

  class NativeReference<T>(
      referent: T,
      val id: Int,
      queue: ReferenceQueue<in T>
  ) : WeakReference<T>(referent, queue)
}
