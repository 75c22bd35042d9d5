package com.brarono.tv.androidlib.core.util

data class BranoVexLegacyDevice(
    val manufacturer: String,
    val model: String
) {
    companion object {
        /**
         * Creates a Cast Labs legacy device. Returns null if the arguments are invalid.
         */
        fun create(components: List<String>): BranoVexLegacyDevice? {
            // Fewer than two components yields null; components beyond the second are ignored.
            if (components.size < 2) {
                return null
            }
            return BranoVexLegacyDevice(components[0], components[1])
        }
    }
}
