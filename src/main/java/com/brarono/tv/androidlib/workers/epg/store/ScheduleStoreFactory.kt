package com.brarono.tv.androidlib.workers.epg.store

import com.brarono.tv.androidlib.workers.epg.store.memory.MemoryScheduleStore
import com.brarono.tv.androidlib.workers.epg.store.memory.PriorityMemoryScheduleStore
import com.brarono.tv.androidlib.workers.epg.store.room.RoomScheduleStore

public class ScheduleStoreFactory {

    /**
     * Indicator what type of store will be created.
     */
    public enum class Type {

        /**
         * Creates a store that provides long term stability for loaded Epg data.
         */
        PERSISTENT,

        /**
         * Creates a temporary store that keeps all Epg Data in memory.
         */
        MEMORY
    }

    /**
     * Creates a new store.
     */
    public fun create(type: Type): ScheduleStore {
        // The when is exhaustive over Type, so adding a Type value needs a new branch here.
        return when (type) {
            Type.PERSISTENT -> {
                createPersistent()
            }
            Type.MEMORY -> {
                createMemory()
            }
        }
    }

    private fun createPersistent(): ScheduleStore {
        return RoomScheduleStore()
    }

    /**
     * Typed as MemoryScheduleStore so reset() stays reachable here. Create() hands it out only as
     * ScheduleStore.
     */
    private fun createMemory(): MemoryScheduleStore {
        return PriorityMemoryScheduleStore()
    }

}
